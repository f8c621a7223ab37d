/*
 * Starts the app by finding a reachable API server and fetching the target and date data, then
 * opens the login screen. After the permission check, startPage probes candidate servers on a
 * thread pool. The first probe to answer sets host and posts a message to mHandler on the main
 * thread, which stops the pool and calls getTarget. Network replies come back through getNetStr by
 * tag, "/target" first and then "/date", and changeDate ends the chain. host is shared between the
 * probe threads and the main thread.
 */
package com.ixsanex.minioption.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.model.DateItem
import com.ixsanex.minioption.model.DateModel
import com.ixsanex.minioption.model.ServiceModel
import com.ixsanex.minioption.model.TargetModel
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.TimeUtil
import com.ixsanex.minioption.utils.Utils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IntroActivity : BaseActivity() {

    /**
     * Empty until a probe succeeds; the handler and the probe threads use it to tell whether a
     * server has already been chosen.
     */
    private var host: String? = null
    private var dateId: String? = null
    private var executor: ExecutorService? = null
    private var targetId: String? = null


    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and its messages run on the UI thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            hideLoading()
            val what = msg?.what
            if (what == 0) {
                if (!TextUtils.isEmpty(host)) {
                    ApiUtils.path = host
                    // shutdownNow interrupts probes still in flight, so their results are dropped.
                    executor?.shutdownNow()
                    getTarget()
                }
            }
        }
    }

    /**
     * Fallback server list, used only when no server list was saved by an earlier successful
     * probe.
     */
    private val srvList: Array<String> by lazy { resources.getStringArray(R.array.srvlist) }

    // Probes all servers in parallel; the first one that answers becomes the API host.
    private fun check(tempList: List<String>) {
        showLoading("检查服务器", false)
        // One thread per address lets every probe run at once. The list must not be empty, because
        // a pool of zero threads is rejected.
        executor = Executors.newFixedThreadPool(tempList.size)
        for (i in 0 until tempList.size) {
            executor?.execute {
                // ApiUtils.port is appended straight after the address, so it must carry its own
                // separator.
                val path = "http://" + tempList[i] + ApiUtils.port + "/svr"
                var bufr: BufferedReader? = null
                var conn: HttpURLConnection? = null


                try {
                    val url = URL(path)
                    conn = url.openConnection() as HttpURLConnection
                    conn.requestMethod = "GET"
                    // Each timeout is 5000 ms, so a dead server holds its thread for up to about
                    // 10 seconds.
                    conn.connectTimeout = 5000
                    conn.readTimeout = 5000
                    bufr = BufferedReader(InputStreamReader(conn.inputStream))
                    val response = StringBuilder()
                    bufr.forEachLine {
                        response.append(it)
                    }
                    // Locking on the activity makes the check and set of host atomic, so only the
                    // first answering probe posts the message and saves the reply.
                    synchronized(this@IntroActivity) {
                        if (TextUtils.isEmpty(host)) {
                            host = url.host
                            mHandler.sendEmptyMessage(0)
                            Utils.logs("tag", "url = $path  response = $response")
                            Utils.logs("tag", "ip = ${url.host}")
                            // The reply body is stored under "srv", and startPage later parses it
                            // as a ServiceModel whose ip list becomes the next candidates.
                            PreferencesUtils.putString(this@IntroActivity, "srv", response.toString())
                            Utils.logs("tag", "好的可以用的ip $i ip = $host")
                        }
                    }
                } catch (e: Exception) {
                    // Any failure lands here, including HTTP error statuses, because reading
                    // inputStream throws for them.
                    Utils.logs("tag", "坏ip $i")

                } finally {
                    bufr?.apply {
                        try {
                            close()
                        } catch (e: IOException) {
                        }
                    }
                    conn?.disconnect()
                }
            }
        }
        // The threads end once every probe has run.
        executor?.shutdown()
    }

    override fun initData() {
        UMConfigure.init(
            applicationContext,
            "YOUR_UMENG_APP_KEY",
            "mini", UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        UMConfigure.setLogEnabled(false)
        checkPermission()
    }

    private fun startPage() {
        // A saved list from an earlier run takes priority over the bundled resource list.
        val srvStr = PreferencesUtils.getString(this, "srv")
        if (!TextUtils.isEmpty(srvStr)) {
            val temSrv = Gson().fromJson(srvStr!!, ServiceModel::class.java)
            check(temSrv.ip!!)
        } else {
            check(srvList.toList())
        }
    }

    private fun getTarget() {
        // A cached target reply skips the network request and goes straight to the date request.
        val target = PreferencesUtils.getString(this, "target")
        if (TextUtils.isEmpty(target)) {
            showLoading(false)
            getApiInter()?.getTarget(ApiUtils.path!!, "/target", this)
        } else {
            val temTarget: TargetModel = Gson().fromJson(target!!, TargetModel::class.java)
            // Only the first target entry is used.
            targetId = temTarget.target!![0].tg
            getTargetDate(targetId!!)
        }
    }

    private fun getTargetDate(id: String) {
        showLoading(false)
        getApiInter()?.getDate(ApiUtils.path!!, "/date", id, this)
    }

    override fun bindView(): Int = R.layout.activity_intro

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        // Tags match the paths passed to getTarget and getDate, which chain "/target" into
        // "/date".
        when (tag) {
            "/target" -> {
                PreferencesUtils.putString(this, "target", body)
                val temTarget: TargetModel = Gson().fromJson(body, TargetModel::class.java)
                targetId = temTarget.target!![0].tg
                getTargetDate(targetId!!)
            }
            "/date" -> {
                PreferencesUtils.putString(this, "datebody", body)
                val tempDate: DateModel = Gson().fromJson(body, DateModel::class.java)
                changeDate(tempDate)
            }
        }
    }

    override fun netError(tag: String, body: String, e: Exception) {
        super.netError(tag, body, e)
        // This exact body closes the app instead of just showing a toast.
        if (body == "No MD data!") {
            Toast.makeText(this, "暂未开盘", Toast.LENGTH_SHORT).show()
            getMiniapplication()?.exitApp()
            finish()
        } else {
            Toast.makeText(this, body, Toast.LENGTH_SHORT).show()
        }
    }

    private fun changeDate(temDateModel: DateModel) {
        val dayByType = TimeUtil.getDayByType(System.currentTimeMillis(), TimeUtil.DATE_Y_M)

        val temList = arrayListOf<DateItem>()
        for (i in temDateModel.date!!) {
            // Keeps only entries whose ym is not earlier than the current year-month in the
            // DATE_Y_M format.
            if (TimeUtil.compare_date(i.ym, dayByType, TimeUtil.DATE_Y_M) >= 0) {
                temList.add(i)
            }
        }
        // Uses the first remaining entry, so at least one entry must be current or later.
        dateId = temList[0].ym
        startOther(LoginActivity::class.java, true)
        // Clearing host lets a later check choose a server again.
        host = null
    }

    @SuppressLint("CheckResult")
    private fun checkPermission() {
        // On API levels above KITKAT the storage permissions are requested first, and startPage
        // runs only if both are granted. A denial leaves the activity waiting.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            //申请权限
            RxPermissions(this).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe {
                if (it) {
                    startPage()
                }
            }
        } else {
            startPage()
        }
    }
}
