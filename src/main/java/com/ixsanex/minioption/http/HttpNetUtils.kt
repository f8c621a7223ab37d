/*
 * Sends the app's HTTP requests through two clients and keeps a session cookie in preferences
 * under the key "cookie". The OkHttp client runs one request at a time and serves the plain GETs
 * of sendrequest. The xUtils HttpUtils serves requestData, requestJsonBody and the file downloads.
 * Every path reads the stored cookie and adds it as a Cookie header when present, but only
 * responses handled by send write it back from Set-Cookie. Results go to an INetStrListener:
 * getNetStr with the raw body, netError on failure, and reLogin when a JSON body has ret -1.
 */
package com.ixsanex.minioption.http

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.ixsanex.minioption.AppApplication
import com.ixsanex.minioption.iter.INetStrListener
import com.ixsanex.minioption.model.ErrorModel
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.Utils
import com.lidroid.xutils.HttpUtils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.HttpHandler
import com.lidroid.xutils.http.RequestParams
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.apache.http.entity.StringEntity
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class HttpNetUtils {
    /**
     * First set when init reads httpUtils; send and both download methods use it directly.
     */
    private lateinit var utils: HttpUtils
    /**
     * Holds only the handler of the latest send call, since each send overwrites it.
     */
    private var handler: HttpHandler<String>? = null

    /**
     * In seconds, used for the OkHttp connect, read and write timeouts.
     */
    private val time: Long = 90

    private var okClient: OkHttpClient

    init {
        okClient = OkHttpClient()
        // 同一时间只允许一个请求
        val dispatcher = Dispatcher()
        // With one request at a time across all hosts, queued sendrequest calls run in order, so
        // one slow call can hold back the later ones for up to the 90 second timeouts.
        dispatcher.setMaxRequests(1)
        dispatcher.setMaxRequestsPerHost(1)
        // newBuilder keeps the plain client's defaults and swaps in this dispatcher, a pool of at
        // most one idle connection kept for five minutes, and the timeouts.
        okClient = okClient.newBuilder()
                .connectTimeout(time, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
                .connectionPool(ConnectionPool(1, 5, TimeUnit.MINUTES))
                .readTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(time, TimeUnit.SECONDS)
                .build()

        // Reading the getter is what assigns utils; without this line the lateinit field would
        // throw on the first send or download.
        httpUtils
    }

    private val httpUtils: HttpUtils
        get() {
            // Each read builds and configures a fresh HttpUtils and stores it in utils, so the
            // single read in init is enough.
            utils = HttpUtils()
            // One retry, with 10000 ms connect and socket timeouts.
            utils.configRequestRetryCount(1)

            utils.configTimeout(10000)

            utils.configSoTimeout(10000)

            utils.configCurrentHttpCacheExpiry(5)

            return utils
        }

    fun sendrequest(url: String, tag: String, listener: INetStrListener?) {
        // This OkHttp path only sends the cookie; Set-Cookie headers from these responses are
        // never saved.
        val cookie = PreferencesUtils.getString(AppApplication.appContext!!, "cookie")

        val builder = Request.Builder()
                .get()
                .url(url)
                .tag(tag)
        if (cookie != null) {
            builder.addHeader("Cookie", cookie)
        }
        val request = builder.build()

        okClient.newCall(request).enqueue(object : Callback {
            // Only transport failures arrive here, with a fixed message meaning network error;
            // HTTP error statuses arrive in onResponse.
            override fun onFailure(call: Call?, e: IOException) {
                listener?.netError(tag, "网络异常", e)
            }

            override fun onResponse(call: Call?, response: Response?) {
                // A response that is not successful is closed and reported as an error.
                if (response!!.isSuccessful) {
                    // string() reads the whole body and closes it, so the success branch needs no
                    // separate close.
                    val khinfo = response.body()?.string()
                    Utils.logs("tag", "khinfo = $khinfo")
                    if (listener != null) {
                        listener.getNetStr(tag, khinfo!!)
                    }
                } else {
                    response.close()
                    // For example, a 404 reports the status message and an IOException with the
                    // text "HTTP 404".
                    listener?.netError(tag, response.message(), IOException("HTTP " + response.code()))
                }
            }
        })
    }

    fun requestData(method: HttpMethod? = HttpMethod.GET, url: String, tag: String = "", listener: INetStrListener? = null) {
        // Passes null params, and the five-argument overload then substitutes an empty
        // RequestParams.
        requestData(method, url, tag, null, listener)
    }

    fun requestData(method: HttpMethod? = HttpMethod.GET, url: String, tag: String = "", params: RequestParams? = null, listener: INetStrListener? = null) {
        send(method, url, params ?: RequestParams(), tag, listener)
    }

    /**
     * 获取文件data
     */
    fun getFile(url: String, path: String, callBack: RequestCallBack<File>) {
        // Downloads skip send, so no cookie is sent or saved and cancelAll cannot cancel them.
        utils.download(url, path, true, true, callBack)
    }

    /**
     * 携带cookie获取文件data
     */
    fun getFileByCookie(url: String, path: String, callBack: RequestCallBack<File>) {
        val head = PreferencesUtils.getString(AppApplication.appContext!!, "cookie")
        val params = RequestParams()
        // Without a stored cookie the download goes out with no Cookie header.
        if (head != null) {
            params.addHeader("Cookie", head)
        }
        utils.download(url, path, params, true, true, callBack)
    }

    fun cancelAll() {
        // Cancels only the latest send request; earlier xUtils requests and all OkHttp calls keep
        // running.
        if (handler != null) {
            handler!!.cancel()
            handler = null
        }
    }

    /**
     * 以JSON作为请求体发送POST请求
     */
    fun requestJsonBody(apiUrl: String, jsonBody: String, tag: String, listener: INetStrListener?) {
        // Both the params and the entity use UTF-8, so the body bytes match the declared encoding.
        val params = RequestParams("UTF-8")
        val stringEntity = StringEntity(jsonBody, "utf-8")

        params.setBodyEntity(stringEntity)
        params.setContentType("application/json")
        send(HttpMethod.POST, apiUrl, params, tag, listener)
    }

    private fun send(method: HttpMethod?, apiUrl: String, params: RequestParams, tag: String, listener: INetStrListener?) {

        val cookie = PreferencesUtils.getString(AppApplication.appContext!!, "cookie")
        if (cookie != null) {
            params.addHeader("Cookie", cookie)
        }
        params.addHeader("Connection", "keep-alive")

        Utils.logs("tag", "url = " + apiUrl)

        // The tag given to RequestCallBack comes back as userTag, which is what the listener
        // receives.
        handler = utils.send(method, apiUrl, params, object : RequestCallBack<String>(tag) {

            override fun onSuccess(responseInfo: ResponseInfo<String>) {
                val headers = responseInfo.allHeaders
                if (headers != null) {
                    if (headers.isNotEmpty()) {
                        val cookies = ArrayList<String>()
                        for (header in headers) {
                            if (header.name == "Set-Cookie") {
                                // Keeps only the name=value part, so "a=1; Path=/" and "b=2;
                                // HttpOnly" are stored as "a=1; b=2".
                                cookies.add(header.value.substringBefore(';'))
                            }
                        }
                        if (cookies.isNotEmpty()) {
                            // This replaces the stored value instead of merging it, so a response
                            // that sets only b drops a.
                            PreferencesUtils.putString(AppApplication.appContext!!, "cookie", cookies.joinToString("; "))
                        }
                    }
                }

                val result = responseInfo.result
                Utils.logs("tag", result)
                // An empty or unparsable body is reported to netError with its text.
                if (!isGoodJson(result)) {
                    listener?.netError(userTag.toString(), result ?: "", JsonParseException(result))
                    return
                }
                // Parsed only to read ret; the listener always gets the raw string.
                val errorModel = Gson().fromJson(result, ErrorModel::class.java)
                // A ret of -1 goes to reLogin instead of getNetStr.
                if (errorModel.ret == -1) {
                    listener?.reLogin(errorModel)
                } else {
                    listener?.getNetStr(userTag.toString(), result)
                }
            }

            override fun onFailure(error: HttpException, msg: String) {
                Utils.logs("http", "请求失败：" + tag + " | " + msg)
                listener?.netError(userTag.toString(), msg, error)
            }
        })
    }

    private fun isGoodJson(json: String?): Boolean {
        if (TextUtils.isEmpty(json)) {
            return false
        }
        try {
            // Malformed text throws JsonParseException or its subclass. This checks syntax only,
            // not that the body is an object carrying ret.
            JsonParser().parse(json)
            return true
        } catch (e: JsonParseException) {
            return false
        }

    }

    /**
     * Constructing HttpNetUtils directly gives a second OkHttp client with its own one-request
     * dispatcher, so the one-at-a-time limit holds only among callers that use instance.
     */
    companion object {

        /**
         * One HttpNetUtils, built under the lock on first use, so all callers share its OkHttp
         * client and its last handler.
         */
        val instance: HttpNetUtils by lazy { HttpNetUtils() }
    }
}
