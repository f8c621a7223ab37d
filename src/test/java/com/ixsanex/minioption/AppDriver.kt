package com.ixsanex.minioption

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app under Robolectric as a user would: starts the manifest's launcher activity, answers
 * the storage prompt, and starts every activity the app asks for, while the main looper runs.
 */
class AppDriver {
    val app = RuntimeEnvironment.getApplication()!!
    val started = ArrayList<Activity>()

    /** The newest started activity that is not finishing. */
    val current: Activity get() = started.last { !it.isFinishing }

    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        started.add(activity)
        return activity
    }

    fun grantStorage(activity: Activity = current) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).grantPermissions(*permissions)
        val request = shadowOf(activity).lastRequestedPermission ?: return
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Runs the main looper, starting what the app starts, until done() or the time is up. */
    fun runUntil(millis: Long = 10000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.packageName == app.packageName) {
                start(next)
                continue
            }
            if (done()) {
                return true
            }
            Thread.sleep(20)
        }
        return false
    }

    /** The texts a user sees on the current screen. */
    fun visibleTexts(view: View = current.window.decorView): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
