package com.ixsanex.minioption.activity

import android.app.DownloadManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import com.ixsanex.minioption.R
import java.io.File

/**
 * Downloads the "url" extra to the public Downloads folder as apk0.apk through the system's
 * download manager, whose completion broadcast the login screen waits for.
 */
class DownLoadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (url != null) {
            // Any earlier apk0.apk is removed first so the finished download is the only file
            // under that name.
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "apk0.apk").delete()
            val request = DownloadManager.Request(Uri.parse(url))
                    .setTitle(getString(R.string.app_name))
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "apk0.apk")
            (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        }
        // Enqueueing is the only work here, and the download manager carries on after the service
        // stops. START_NOT_STICKY keeps a killed service from being restarted without an intent.
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
