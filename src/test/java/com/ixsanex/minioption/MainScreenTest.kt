/*
 * Drives the logged-in main screen through its four tabs against scripted server replies, and
 * checks what each tab shows, requests and opens. Every test starts from login(), which yields the
 * MainActivity. tab() pulls a tab's fragment out of that activity's fragment manager, and text()
 * and open() read a view in it or tap it and wait for the next screen. Replies are set in
 * server.replies or with server.reply before the action that triggers them. driver.runUntil
 * returns whether its condition came true, so most checks assert on a wait rather than on an
 * immediate read.
 */
package com.ixsanex.minioption

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.TransitionDrawable
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.ixsanex.minioption.activity.BuyOpenActivity
import com.ixsanex.minioption.activity.ContractActivity
import com.ixsanex.minioption.activity.ContractSearchActivity
import com.ixsanex.minioption.activity.EntrustActivity
import com.ixsanex.minioption.activity.LoginActivity
import com.ixsanex.minioption.activity.MainActivity
import com.ixsanex.minioption.activity.MyDealActivity
import com.ixsanex.minioption.activity.MyInterestsActivity
import com.ixsanex.minioption.activity.MyPositionActivity
import com.ixsanex.minioption.activity.UserInfoActivity
import com.ixsanex.minioption.enum_.Market
import com.ixsanex.minioption.fragment.DealFragment
import com.ixsanex.minioption.fragment.MarketFragment
import com.ixsanex.minioption.fragment.OptionalFragment
import com.ixsanex.minioption.fragment.UserFragment
import com.ixsanex.minioption.model.KhInfoModel
import com.ixsanex.minioption.model.TimeStatItem
import com.ixsanex.minioption.table.ContractTable
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.Utils
import com.ixsanex.minioption.view.MonthDatePopup
import net.szrobot.jfgj.utils.SdcardUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class MainScreenTest : AppTest() {

    /**
     * Returns the first attached fragment of the given class. first() throws if the activity holds
     * none, and cast turns a mismatch into an exception instead of a null.
     */
    private fun <T : Fragment> MainActivity.tab(type: Class<T>): T = type.cast(supportFragmentManager.fragments.first { type.isInstance(it) })!!

    /**
     * Reads a text view inside a fragment. view!! requires the fragment's view to exist, so call
     * it only after the tab has been created.
     */
    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /** Taps a view and returns the screen the app opens for it. */
    private fun open(view: View): Class<*> {
        // Counting screens before the tap lets the wait detect a new one even if the same class
        // was opened earlier. If nothing starts, the assertion fails instead of returning a screen
        // from before the tap.
        val before = driver.started.size
        view.performClick()
        assertTrue(driver.runUntil { driver.started.size > before })
        return driver.started.last().javaClass
    }

    @Test
    fun bottomButtonsAndPagesFollowEachOtherAndBackTwiceCloses() {
        val main = login()
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // Checking rb_jiaoyi must move the pager to page 2, and setting the pager to page 3 must
        // check rb_my, so the two stay in sync in both directions.
        main.findViewById<RadioButton>(R.id.rb_jiaoyi).isChecked = true
        assertEquals(2, pager.currentItem)
        pager.currentItem = 3
        assertTrue(main.findViewById<RadioButton>(R.id.rb_my).isChecked)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only shows the press-again toast and keeps the activity open. The
        // second press, with nothing between them, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun theQrPictureResumesAPartialDownloadAndItsPathIsSaved() {
        // The server is given the real picture bytes, while the file on disk is seeded with only
        // the first 100 of them, so the app finds a partial download.
        val picture = File("stubs/server/data/qrpic.png").readBytes()
        val path = SdcardUtils().getSdCardPath() + "/mini/avatar/qrcode1001.jpg"
        File(path).apply { parentFile.mkdirs() }.writeBytes(picture.copyOf(100))
        // A 206 reply carrying only bytes 100 to the end means the app must append rather than
        // overwrite: the 100 stored bytes plus the remainder must equal the whole picture.
        server.replies["/qrpic"] = MockResponse().setResponseCode(206)
                .setBody(Buffer().write(picture.copyOfRange(100, picture.size)))
        val main = login()
        // The saved path preference is awaited as the sign that the download has finished.
        assertTrue(driver.runUntil { PreferencesUtils.getString(driver.app, "path") == path })
        // The resume offset travels as the query: with 100 bytes already on disk, the request is
        // /qrpic?100.
        assertEquals("/qrpic?100", server.last("/qrpic")!!.path)
        assertArrayEquals(picture, File(path).readBytes())
        // Pausing and resuming lets the user tab read the saved path and load it into its avatar.
        driver.pauseAndResume(main)
        assertTrue(driver.runUntil { glidePicture(main.tab(UserFragment::class.java).view!!.findViewById(R.id.iv_avatar)) })
        // The llCy entry opens a screen whose ivImage must show the same downloaded picture.
        open(main.tab(UserFragment::class.java).view!!.findViewById(R.id.llCy))
        assertTrue(driver.runUntil { glidePicture(driver.current.findViewById(R.id.ivImage)) })
    }

    /** Whether an image view shows the picture Glide loaded, not its placeholder. */
    private fun glidePicture(view: ImageView): Boolean {
        // Glide may wrap the result in a cross-fade TransitionDrawable whose last layer is the
        // loaded image. Without unwrapping it, the check would see only the wrapper.
        val drawable = view.drawable.let { if (it is TransitionDrawable) it.getDrawable(it.numberOfLayers - 1) else it }
        // A null drawable, or one that still shows the placeholder, gives false, so runUntil keeps
        // waiting.
        return drawable?.current is GlideBitmapDrawable
    }

    @Test
    fun accountInfoIsBroadcastAndAskedAgain() {
        val received = ArrayList<KhInfoModel>()
        login()
        // The receiver is registered after login, so only broadcasts sent from then on are
        // counted.
        LocalBroadcastManager.getInstance(driver.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent.getSerializableExtra("data") as KhInfoModel)
            }
        }, IntentFilter("com.ixsanex.action.khinfo"))
        // Two broadcasts prove the account info is asked for again after the first reply rather
        // than fetched once. The latest one must carry the 48000.00 balance.
        assertTrue(driver.runUntil { received.size >= 2 })
        assertEquals("48000.00", received.last().bal)
    }

    @Test
    fun aLostAccountConnectionLogsInAgainAndAFailedLoginReturnsToLoginScreen() {
        val main = login()
        // A failing account query makes the app log in again, which shows up as a second /veripass
        // request.
        server.replies["/khinfo"] = MockResponse().setResponseCode(500)
        await("/veripass", 2)
        // The next login is refused with id 0, and the account query now drops the connection, so
        // the third login attempt is the one that fails.
        server.reply("/veripass", "{\"id\":0}")
        server.replies["/khinfo"] = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        await("/veripass", 3)
        // The relogin sends the account number stored by the first login.
        assertTrue(server.last("/veripass")!!.body.readUtf8().contains("\"uid\":123456"))
        // A failed relogin must close the main screen and land on the login screen with the
        // timeout toast.
        assertTrue(driver.runUntil { driver.current is LoginActivity })
        assertTrue(main.isFinishing)
        assertEquals("连接超时，重新登录失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun watchlistPollsItsContractsPricesAndOpensThem() {
        val main = login()
        for (id in listOf("10000001", "10000002")) {
            // Two contracts are written straight into the database. up is true only for 10000001,
            // and both start with pc 0.1000 and fd 0.0.
            main.dbUtils.saveOrUpdate(ContractTable().apply {
                this.id = id; name = "c$id"; exec = "2.900"; cPrice = "0.1"; pc = "0.1000"; fd = 0.0; up = id.endsWith("1"); ym = "203012"; vm = "10000"
            })
        }
        // Resuming makes the watchlist reload from the database and start polling prices for the
        // stored ids.
        driver.pauseAndResume(main)
        // Both ids go out in one request path, joined with &.
        await("/bmd/10000001&10000002")
        // The polled price is written back to the table. fd then becomes -79.0, which equals the
        // change from pc 0.1000 to 0.0210 in percent: (0.0210 - 0.1000) / 0.1000 × 100.
        assertTrue(driver.runUntil { main.dbUtils.findById(ContractTable::class.java, "10000002")!!.cPrice == "0.0210" })
        assertEquals(-79.0, main.dbUtils.findById(ContractTable::class.java, "10000002")!!.fd!!, 0.0)
        val list = main.tab(OptionalFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rv_optional)
        // Gives the RecyclerView time to lay out, so view holders exist for the tap.
        driver.runUntil(100)
        // Row 1 holds 10000002. Opening it passes a TimeStatItem whose down side carries that id,
        // since the contract's up flag is false.
        assertEquals("contract", ContractActivity::class.java, open(list.findViewHolderForAdapterPosition(1)!!.itemView))
        val side = driver.current.intent.getSerializableExtra("data") as TimeStatItem
        assertEquals(false to "10000002", side.isUp to side.downId)
        driver.current.finish()
        // iv_right opens the contract search screen.
        assertEquals(ContractSearchActivity::class.java, open(main.tab(OptionalFragment::class.java).view!!.findViewById(R.id.iv_right)))
    }

    @Test
    fun marketBuildsTheChainAndMarksEachQuote() {
        val broadcast = ArrayList<Any?>()
        val main = login()
        LocalBroadcastManager.getInstance(driver.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcast.add(intent.getSerializableExtra("data"))
            }
        }, IntentFilter("com.ixsanex.action.md"))
        val market = main.tab(MarketFragment::class.java)
        // After login, the market tab shows the first target and its first month.
        assertEquals("50ETF" to "203012", market.text(R.id.ivItem) to market.text(R.id.ivDate))
        // The request log must show /exec before /stat, so strikes are known before quote
        // statistics arrive.
        assertTrue(server.requests.indexOf(server.last("/exec")) < server.requests.indexOf(server.last("/stat")))
        val list = market.view!!.findViewById<RecyclerView>(R.id.rcvListData)
        assertTrue(driver.runUntil { broadcast.isNotEmpty() })
        @Suppress("UNCHECKED_CAST")
        val rows = (list.adapter as com.ixsanex.minioption.adapter.StatAdapter<TimeStatItem>).dataList
        // Rows follow ascending strikes: 2.900, 3.000, 3.100.
        assertEquals(listOf("2.900", "3.000", "3.100"), rows.map { it.exec })
        assertEquals("0.1510", rows[0].upPrice)
        // Each side's quote is marked with a Market direction and a change figure, here UP and
        // 5.96 for row 0's up side.
        assertEquals(Market.UP to 5.96, rows[0].upMarketType to rows[0].upFD)
        // Market data is polled per target and month.
        assertEquals("tg=510050&date=203012", server.last("/md/")!!.requestUrl.encodedQuery())
        driver.runUntil(100)
        // Tapping row 0's down-price cell opens the contract screen for that row's down side,
        // keeping the row's month.
        assertEquals(ContractActivity::class.java, open(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tvDownCurrent)))
        val side = driver.current.intent.getSerializableExtra("data") as TimeStatItem
        assertEquals(listOf(false, "10000002", "203012"), listOf(side.isUp, side.downId, side.ym))
        // After the activity is recreated, at most 4 /md/ polls may happen in the next 3000 ms. A
        // second polling loop running next to the new one would push the count higher.
        driver.recreate(main)
        val polls = server.count("/md/")
        driver.runUntil(3000)
        assertTrue(server.count("/md/") - polls <= 4)
    }

    @Test
    fun marketPopupsReloadAndAnEmptyChainShowsTheEmptyView() {
        val main = login()
        val market = main.tab(MarketFragment::class.java)
        // An empty stat reply is queued before the switch, so the next chain load comes back with
        // no quotes.
        server.reply("/stat", "{\"stat\":[]}")
        market.view!!.findViewById<View>(R.id.ivItem).performClick()
        // Tapping the target name shows a MonthDatePopup listing two targets.
        val popup = shadowOf(driver.app).latestPopupWindow as MonthDatePopup
        val names = popup.contentView.findViewById<RecyclerView>(R.id.rcvPopList)
        driver.runUntil(100)
        assertEquals(2, names.adapter!!.itemCount)
        // Picking the second target reloads strikes for 510300 and keeps the month 203012.
        names.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await("/exec", 2)
        assertEquals("tg=510300&date=203012", server.last("/exec")!!.requestUrl.encodedQuery())
        // A chain with no quotes must make the empty view visible.
        assertTrue(driver.runUntil { market.view!!.findViewById<View>(R.id.rlEmptyView).visibility == View.VISIBLE })
        assertEquals("300ETF", market.text(R.id.ivItem))
        market.view!!.findViewById<View>(R.id.ivDate).performClick()
        val months = (shadowOf(driver.app).latestPopupWindow as MonthDatePopup).contentView.findViewById<RecyclerView>(R.id.rcvPopList)
        driver.runUntil(100)
        // Both replies are set before the month is picked, so that reload receives them. Strikes
        // arrive in descending order.
        server.reply("/exec", "{\"exec\":[{\"price\":\"10.000\"},{\"price\":\"9.500\"}]}")
        // flatMap builds four stat entries, ot 0 and ot 1 for each of the two strikes.
        server.reply("/stat", "{\"stat\":[" + listOf("10.000", "9.500").flatMap { exec -> (0..1).map { "{\"ot\":$it,\"pc\":\"0.1\",\"exec\":\"$exec\"}" } }.joinToString(",") + "]}")
        months.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await("/exec", 3)
        assertEquals("tg=510300&date=203101", server.last("/exec")!!.requestUrl.encodedQuery())
        @Suppress("UNCHECKED_CAST")
        val rows = market.view!!.findViewById<RecyclerView>(R.id.rcvListData).adapter as com.ixsanex.minioption.adapter.StatAdapter<TimeStatItem>
        // Rows must be ordered by numeric value, 9.500 before 10.000, the reverse of what a string
        // sort would give.
        assertTrue(driver.runUntil { rows.dataList.map { it.exec } == listOf("9.500", "10.000") })
    }

    @Test
    fun tradeTabShowsAndMasksTheAccountAndOpensItsScreens() {
        val main = login()
        val deal = main.tab(DealFragment::class.java)
        // The trade tab shows four account figures from the login data, in this order.
        assertEquals(listOf("123456", "50370.00", "2370.00", "45.00"),
                listOf(R.id.tvAccount, R.id.tvEuity, R.id.tvBMoney, R.id.tvProfitLoss).map { deal.text(it) })
        // cbKai toggles masking. One tap replaces the equity with asterisks, and a second tap
        // shows the figures again.
        deal.view!!.findViewById<View>(R.id.cbKai).performClick()
        assertEquals("****", deal.text(R.id.tvEuity))
        deal.view!!.findViewById<View>(R.id.cbKai).performClick()
        // sendBroadcastSync delivers at once, so the new equity can be read without waiting, even
        // though every other field of the model is null.
        LocalBroadcastManager.getInstance(driver.app).sendBroadcastSync(Intent("com.ixsanex.action.khinfo")
                .putExtra("data", KhInfoModel(null, null, bal = "100.00", khcc = null)))
        assertEquals("100.00", deal.text(R.id.tvEuity))
        // Each of the four entries opens its own screen, in this order.
        assertEquals(listOf(BuyOpenActivity::class.java, MyPositionActivity::class.java, EntrustActivity::class.java, MyDealActivity::class.java),
                listOf(R.id.llBuy, R.id.llMyPosition, R.id.llMyEntrust, R.id.llMyDeal).map { open(deal.view!!.findViewById(it)) })
    }

    @Test
    fun userTabShowsTheUserAndOpensItsScreens() {
        val main = login()
        val user = main.tab(UserFragment::class.java)
        // Name, id, version and three money figures come from the login data.
        assertEquals(listOf("张三", "123456", "V1.0", "50370.00", "2370.00", "47000.00"),
                listOf(R.id.tvName, R.id.tvId, R.id.tvVersion, R.id.tvEuity, R.id.tvBMoney, R.id.tvLastEuity).map { user.text(it) })
        // Clearing the cached account info first proves the entries still open without it.
        Utils.khInfoData = null
        // iv_setting and iv_avatar both lead to the user info screen.
        assertEquals(listOf(UserInfoActivity::class.java, UserInfoActivity::class.java, MyInterestsActivity::class.java, MyDealActivity::class.java, EntrustActivity::class.java),
                listOf(R.id.iv_setting, R.id.iv_avatar, R.id.llCy, R.id.llCj, R.id.llWt).map { open(user.view!!.findViewById(it)) })
    }
}
