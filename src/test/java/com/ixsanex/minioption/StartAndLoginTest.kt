/*
 * Covers the start flow from the launcher through the intro screen to login, and the login screen
 * itself. start() brings the app to the login screen. On the way, the intro screen asks for the
 * server list, the targets and the months, and stores what it gets in preferences, which later
 * starts reuse. Tests change server replies or stored preferences before starting, then check
 * requests, preferences, toasts, and which screens are open or finishing.
 */
package com.ixsanex.minioption

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import com.ixsanex.minioption.activity.DownLoadService
import com.ixsanex.minioption.activity.IntroActivity
import com.ixsanex.minioption.activity.LoginActivity
import com.ixsanex.minioption.activity.MainActivity
import com.ixsanex.minioption.model.HysItem
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.PreferencesUtils
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class StartAndLoginTest : AppTest() {

    @Test
    fun launcherStartsTheIntroScreenWhichFindsTheServerSavesTargetAndMonthsThenOpensLogin() {
        start()
        assertTrue(driver.app is AppApplication)
        assertTrue(driver.started.first() is IntroActivity)
        // The first request of all is the server list, and its answer sets ApiUtils.path.
        assertEquals("/svr", server.requests.first().path)
        assertEquals("127.0.0.1", ApiUtils.path)
        // Months are requested for the first target, 510050.
        assertEquals("tg=510050", server.last("/date")!!.requestUrl.encodedQuery())
        // The target list and the month body are both stored in preferences.
        assertTrue(PreferencesUtils.getString(driver.app, "target")!!.contains("300ETF"))
        assertTrue(PreferencesUtils.getString(driver.app, "datebody")!!.contains("203101"))
        assertNotNull(PreferencesUtils.getString(driver.app, "srv"))
    }

    @Test
    fun savedServerListAndTargetSkipTheTargetRequest() {
        // With a server list and targets already stored, the start takes the path from the stored
        // list and asks for months of the stored target, with no /target request.
        PreferencesUtils.putString(driver.app, "srv", "{\"ip\":[\"localhost\"]}")
        PreferencesUtils.putString(driver.app, "target", "{\"target\":[{\"tg\":\"510300\",\"name\":\"300ETF\"}]}")
        start()
        assertEquals("localhost", ApiUtils.path)
        assertEquals("tg=510300", server.last("/date")!!.requestUrl.encodedQuery())
        assertEquals(0, server.count("/target"))
    }

    @Test
    fun noMarketDataClosesTheApp() {
        // A 404 on the month request is treated as a closed market: the toast shows and the intro
        // screen finishes.
        server.replies["/date"] = MockResponse().setResponseCode(404).setBody("No MD data!")
        val intro = driver.launch()
        driver.grantStorage()
        assertTrue(driver.runUntil { intro.isFinishing })
        assertEquals("暂未开盘", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherStartErrorsShowTheirText() {
        // Any other start failure shows the reply body as a toast and keeps the intro screen open.
        server.replies["/target"] = MockResponse().setResponseCode(500).setBody("server busy")
        val intro = driver.launch()
        driver.grantStorage()
        assertTrue(driver.runUntil { ShadowToast.getTextOfLatestToast() == "server busy" })
        assertFalse(intro.isFinishing)
        assertTrue(intro is IntroActivity)
    }

    @Test
    fun loginSendsTheAccountStoresContractsAndOpensMain() {
        // The stored account and password fill the login fields.
        PreferencesUtils.putLong(driver.app, "username", 123456)
        PreferencesUtils.putString(driver.app, "pass", "secret")
        val login = start()
        assertEquals("123456", login.findViewById<EditText>(R.id.met_id).text.toString())
        assertEquals("secret", login.findViewById<EditText>(R.id.met_password).text.toString())
        click(R.id.btn_login)
        await(MainActivity::class.java)
        // A numeric account is checked through /uid, with the account number as the query.
        assertEquals("123456", server.last("/uid")!!.requestUrl.encodedQuery())
        val body = server.last("/veripass")!!.body.readUtf8()
        assertTrue(body, body.contains("\"uid\":123456") && body.contains("\"pass\":\"secret\""))
        // Positions are asked for once, and the contract list is stored in the database by id.
        assertEquals(1, server.count("/cc/kh"))
        assertEquals("50ETF购12月2900", login.dbUtils.findById(HysItem::class.java, "10000001")!!.name)
        // After this login, the falg flag is false and the stored password is empty.
        assertFalse(PreferencesUtils.getBoolean(driver.app, "falg"))
        assertEquals("", PreferencesUtils.getString(driver.app, "pass"))
    }

    @Test
    fun badAccountsAreRefusedWithoutARequestAndPhoneNumbersGoToMobile() {
        start()
        // Empty, non-digit, 5-character and 17-character accounts are each refused with their own
        // toast.
        for ((id, toast) in listOf("" to "用户名或手机号不能为空", "12ab56" to "帐号格式有错误",
                "12345" to "帐号长度有错误", "12345678901234567" to "帐号长度有错误")) {
            type(R.id.met_id, id)
            click(R.id.btn_login)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        driver.runUntil(300)
        // None of the refused accounts reaches either lookup path.
        assertEquals(0, server.count("/uid") + server.count("/mobile"))
        // An 11-digit number goes to /mobile and is sent as mobile in the login body.
        submit("13800000000", "secret")
        await("/veripass")
        assertEquals("13800000000", server.last("/mobile")!!.requestUrl.encodedQuery())
        assertTrue(server.last("/veripass")!!.body.readUtf8().contains("\"mobile\":13800000000"))
    }

    @Test
    fun wrongPasswordStaysOnLogin() {
        server.reply("/veripass", "{\"id\":0}")
        start()
        // An empty password is refused locally, and no dialog is left showing.
        submit("123456", "")
        assertTrue(driver.runUntil { ShadowToast.getTextOfLatestToast() == "密码不能为空" })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A login reply with id 0 shows the wrong-credentials toast, and the contract list is
        // never fetched.
        submit("123456", "wrong")
        assertTrue(driver.runUntil { ShadowToast.getTextOfLatestToast() == "用户名或密码错误，请重新输入" })
        assertEquals(0, server.count("/all/hy"))
        assertTrue(driver.current is LoginActivity)
    }

    @Test
    fun rememberedAccountsAreOfferedAndFillThePassword() {
        val login = start()
        // Checking cbSavePass before login makes the next login screen offer the account.
        login.findViewById<CheckBox>(R.id.cbSavePass).isChecked = true
        submit("123456", "secret")
        await(MainActivity::class.java)
        val again = driver.start(Intent(driver.app, LoginActivity::class.java))
        val id = again.findViewById<AutoCompleteTextView>(R.id.met_id)
        // Clearing the password first proves that the fill comes from picking the account.
        type(R.id.met_password, "", again)
        assertEquals("123456", id.adapter.getItem(0))
        // The listener is called with a null parent and view; position 0 selects the remembered
        // account.
        id.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("secret", again.findViewById<EditText>(R.id.met_password).text.toString())
    }

    @Test
    fun newerVersionDownloadsTheApkAndOnlyAnApkSignedLikeTheAppIsInstalled() {
        // A higher version in the check reply makes the login screen show an update dialog.
        server.reply("/chkapk0", "{\"ver\":2}")
        val login = start()
        assertTrue(driver.runUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        // Here the negative button starts the download service, passing the package address as the
        // url extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        driver.runUntil(200)
        val service = shadowOf(driver.app).nextStartedService
        assertEquals("http://127.0.0.1:8200/apk0?1", service.getStringExtra("url"))
        // Running the service enqueues exactly one DownloadManager request, saved as apk0.apk in
        // the Download folder.
        val download = Robolectric.buildService(DownLoadService::class.java, service).create().startCommand(0, 1).get()
        val downloads = download.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(1, shadowOf(downloads).requestCount)
        val request = (0L..1L).mapNotNull { shadowOf(downloads).getRequest(it) }.single()
        assertEquals("http://127.0.0.1:8200/apk0?1", shadowOf(request).uri.toString())
        assertTrue(shadowOf(request).destination.toString().endsWith("Download/apk0.apk"))

        // The completion broadcast makes the app check the downloaded file. This file fails the
        // check, so an error toast shows and no install activity starts.
        driver.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        driver.runUntil(300)
        assertEquals("安装包校验失败，请重试", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(driver.app).nextStartedActivity)

        // A single back press on the login screen finishes it.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(login.isFinishing)
    }

    @Test
    fun anExpiredSessionTakesTheUserBackToLogin() {
        // An /exec reply with ret -1 is treated as an expired session.
        server.reply("/exec", "{\"ret\":-1,\"msg\":\"请重新登录\"}")
        start()
        submit("123456", "secret")
        // The main screen starts, is then finished, and the login screen returns with the reply's
        // msg as the toast.
        assertTrue(driver.runUntil { driver.started.any { it is MainActivity } && driver.current is LoginActivity })
        assertTrue(driver.started.first { it is MainActivity }.isFinishing)
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
