package com.ixsanex.minioption

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import dalvik.system.CloseGuard
import android.view.View
import android.widget.EditText
import com.ixsanex.minioption.activity.LoginActivity
import com.ixsanex.minioption.activity.MainActivity
import com.ixsanex.minioption.db.DatabaseUtils
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.Utils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger

/**
 * The app's servers on this machine's ports 8100, 8200 and 8300, answering from the stand-in
 * server's documents in stubs/server/data, unless a test sets a reply for a path.
 */
class FakeServer : Dispatcher() {
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val replies = HashMap<String, MockResponse>()
    /**
     * Fixed ports on loopback, so the app's hosts reach them. Starting fails if a port is in use.
     */
    private val servers = listOf(8100, 8200, 8300).map { port ->
        MockWebServer().also { it.dispatcher = this; it.start(InetAddress.getByName("127.0.0.1"), port) }
    }

    fun reply(path: String, body: String) {
        replies[path] = MockResponse().setBody(body)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests.add(request)
        val path = request.requestUrl.encodedPath()
        // A set reply wins over the documents, and it answers every later request to that path.
        replies[path]?.let { return it }
        val name = path.trim('/')
        // /a/b tries a_b.json, then a.json, and gives 404 if neither exists.
        val doc = listOf(name.replace('/', '_'), name.substringBefore('/'))
                .map { File("stubs/server/data/$it.json") }.firstOrNull { it.isFile }
                ?: return MockResponse().setResponseCode(404)
        // The app asks /khinfo again as soon as a reply comes; the real server holds it.
        return MockResponse().setBody(doc.readText()).setBodyDelay(if (path == "/khinfo") 500 else 0, TimeUnit.MILLISECONDS)
    }

    /** The latest request to a path, or null. */
    fun last(path: String): RecordedRequest? = requests.lastOrNull { it.requestUrl.encodedPath() == path }

    fun count(path: String): Int = requests.count { it.requestUrl.encodedPath() == path }

    fun stop() = servers.forEach { it.shutdown() }
}

/** Loggers of the servers and of replies cut off when a test ends. */
private val quiet = listOf(MockWebServer::class.java.name, "okhttp3.OkHttpClient").map { Logger.getLogger(it) }

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: FakeServer
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh driver.
     */
    val driver = AppDriver()

    @Before
    fun startServer() {
        quiet.forEach { it.level = Level.WARNING }
        CloseGuard.setEnabled(false)
        // The database singleton is cleared so each test opens its own.
        DatabaseUtils::class.java.getDeclaredField("dbUtils").apply { isAccessible = true }.set(null, null)
        // Static session state would otherwise carry over from one test to the next.
        Utils.loginSrv = null
        Utils.veripassModel = null
        Utils.khInfoData = null
        Utils.cckhModel = null
        ApiUtils.path = null
        // Started after the reset, so no request reaches the servers with old state.
        server = FakeServer()
    }

    /** Lets the main screen's account polling end against the stopped server within this test. */
    @After
    fun stopServer() {
        server.stop()
        if (driver.started.any { it is MainActivity }) {
            // 1500 ms gives pending requests time to fail against the stopped servers.
            driver.runUntil(1500)
        }
    }

    /** Runs the main looper until the app has asked the server for a path. */
    fun await(path: String, times: Int = 1) = assertTrue("no request for $path in ${server.requests.map { it.path }}", driver.runUntil { server.count(path) >= times })

    fun <T : Activity> await(type: Class<T>): T {
        // A fixed-time wait, so a screen that never opens fails with its name.
        assertTrue("${type.simpleName} did not open", driver.runUntil { type.isInstance(driver.current) })
        return type.cast(driver.current)!!
    }

    fun click(id: Int, activity: Activity = driver.current) = activity.findViewById<View>(id).performClick()

    fun type(id: Int, text: String, activity: Activity = driver.current) = activity.findViewById<EditText>(id).setText(text)

    /** Types an account and password on the login screen and taps login. */
    fun submit(id: String, password: String) {
        type(R.id.met_id, id)
        type(R.id.met_password, password)
        click(R.id.btn_login)
    }

    /** From the launcher through the start screen to the login screen. */
    fun start(): LoginActivity {
        driver.launch()
        driver.grantStorage()
        return await(LoginActivity::class.java)
    }

    /** Logs in as the stand-in data's user and waits for the main screen and its first account info. */
    fun login(): MainActivity {
        var informed = false
        // Registered before start, so the first account broadcast is not missed.
        LocalBroadcastManager.getInstance(driver.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                informed = true
            }
        }, IntentFilter("com.ixsanex.action.khinfo"))
        start()
        submit("123456", "secret")
        val main = await(MainActivity::class.java)
        // Local broadcasts arrive on the main looper, which runUntil keeps running.
        assertTrue(driver.runUntil { informed })
        return main
    }
}
