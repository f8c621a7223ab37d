/*
 * Keeps one process-wide application reference and a list of opened activities so that exitApp can
 * finish them all together. onCreate stores the instance and creates the list, addActivity appends
 * to it, and exitApp finishes and then drops it.
 */
package com.ixsanex.minioption

import android.app.Activity
import android.content.Context
import android.support.multidex.MultiDexApplication

import java.util.LinkedList

class AppApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        activityList = LinkedList()
    }

    /**
     * 添加到全局Activity集合中
     * @param mActivity
     */
    fun addActivity(mActivity: Activity?) {
        if (mActivity != null && activityList != null) {
            activityList?.add(mActivity)
        }
    }

    /**
     * 遍历所有Activity并finish
     */
    fun exitApp() {
        if (activityList != null) {
            if (!activityList!!.isEmpty()) {
                for (activity in activityList!!) {
                    activity.finish()
                }
                activityList?.clear()
                // After this, addActivity ignores every new activity, because the list stays null
                // until onCreate runs again.
                activityList = null
            }
        }
    }

    private var activityList: LinkedList<Activity>? = null

    companion object {

        private var mInstance: AppApplication? = null

        val instance: AppApplication
            get() {
                if (null == mInstance) {
                    mInstance = AppApplication()
                }
                return mInstance!!

            }

        val appContext: Context?
            get() = mInstance

    }

}
