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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Runs the app under Robolectric as a user would: starts the manifest's launcher activity, answers
 * the storage prompt, and starts every activity the app asks for, while the main looper runs.
 */
class AppDriver {
    val app = RuntimeEnvironment.getApplication()!!
    val started = ArrayList<Activity>()
    /** What the app asked other apps to open. */
    val external = ArrayList<Intent>()
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    /** The newest started activity that is not finishing. */
    val current: Activity get() = started.last { !it.isFinishing }

    /**
     * The manifest must declare a launcher activity, or the !! throws.
     */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through create, start, resume and visible.
        val controller = Robolectric.buildActivity(type, intent).setup()
        started.add(controller.get())
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** The user leaves the screen and comes back to it. */
    fun pauseAndResume(activity: Activity = current) {
        // Works only for activities this driver started or recreated.
        controllers[activity]!!.pause().stop().restart().start().resume()
    }

    /** The screen is built anew, as after a rotation. */
    fun recreate(activity: Activity = current) {
        // The new instance is appended, so current becomes it.
        val controller = controllers[activity]!!.recreate()
        started.add(controller.get())
        controllers[controller.get()] = controller
    }

    fun grantStorage(activity: Activity = current) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Granted at app level first, so permission checks made after the answer pass.
        shadowOf(app).grantPermissions(*permissions)
        // With no pending request there is nothing to answer.
        val request = shadowOf(activity).lastRequestedPermission ?: return
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Runs the main looper, starting what the app starts, until done() or the time is up. */
    fun runUntil(millis: Long = 10000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // The main looper's clock moves on with real time, so delayed work such as polling runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Each started intent is handed out once, so none is started twice.
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.packageName == app.packageName) {
                start(next)
                // Skips the sleep, so a chain of screens opens without delay.
                continue
            }
            // Intents for other packages, such as the installer, are recorded but not run.
            next?.let { external.add(it) }
            if (done()) {
                return true
            }
            // Real time passes so background network threads can reply.
            Thread.sleep(20)
        }
        return false
    }

    /** The texts a user sees on the current screen. */
    fun visibleTexts(view: View = current.window.decorView): List<String> = when {
        // A hidden view hides all its children's texts too.
        !view.isShown -> emptyList()
        // EditText is a TextView, so typed text counts. Blank texts are left out.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
