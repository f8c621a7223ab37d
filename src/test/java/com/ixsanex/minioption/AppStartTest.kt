package com.ixsanex.minioption

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import com.ixsanex.minioption.activity.IntroActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun launcherStartsTheIntroScreenWhichAsksTheServerList() {
        server.start(InetAddress.getByName("127.0.0.1"), 8100)
        server.enqueue(MockResponse().setBody("{\"ip\":[\"127.0.0.1\"]}"))
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AppApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        assertTrue(activity is IntroActivity)

        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).grantPermissions(*permissions)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("/svr", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
    }
}
