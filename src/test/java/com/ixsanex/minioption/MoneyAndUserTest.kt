/*
 * Exercises the money and account screens after login: equity, deposit, withdrawal, money and
 * trade history, user info, password change and bank card binding. Screens are either started
 * directly with open() or reached with tap(), which waits for a newly started screen. text(),
 * type() and click() act on the current screen unless another one is passed. Requests are checked
 * in the server log, either as JSON bodies parsed by body() or as query strings. Toasts that
 * follow a reply are awaited with toast(), because they only appear after the request completes.
 */
package com.ixsanex.minioption

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.ixsanex.minioption.activity.BindCardActivity
import com.ixsanex.minioption.activity.ChangePassActivity
import com.ixsanex.minioption.activity.LoginActivity
import com.ixsanex.minioption.activity.MoneyHistroyActivity
import com.ixsanex.minioption.activity.MyDealActivity
import com.ixsanex.minioption.activity.MyInterestsActivity
import com.ixsanex.minioption.activity.RechangeActivity
import com.ixsanex.minioption.activity.RechangeInfoActivity
import com.ixsanex.minioption.activity.UserInfoActivity
import com.ixsanex.minioption.activity.WithDrawActivity
import com.ixsanex.minioption.activity.WithDrawListActivity
import com.jzxiang.pickerview.TimePickerDialog
import com.ixsanex.minioption.utils.TimeUtil
import com.ixsanex.minioption.utils.Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

class MoneyAndUserTest : AppTest() {

    /**
     * Defaults to the current screen, which changes whenever a new one starts, so pass the screen
     * explicitly once another one has opened.
     */
    private fun text(id: Int, activity: Activity = driver.current) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Starts the screen directly with an explicit intent, without going through the screens that
     * normally lead to it.
     */
    private fun open(type: Class<out Activity>): Activity = driver.start(Intent(driver.app, type))

    /** Taps a view of a screen and returns the screen the app opens for it. */
    private fun tap(id: Int, activity: Activity = driver.current): Activity {
        // Comparing the count of started screens, not their class, catches a new instance even of
        // a class opened before. If nothing starts, the assertion fails.
        val before = driver.started.size
        click(id, activity)
        assertTrue(driver.runUntil { driver.started.size > before })
        return driver.started.last()
    }

    /**
     * Parses the body of the latest request to that path. It fails if the path was never
     * requested.
     */
    private fun body(path: String) = JSONObject(server.last(path)!!.body.readUtf8())

    /**
     * The expected text doubles as the failure message when the wait runs out.
     */
    private fun toast(text: String) = assertTrue(text, driver.runUntil { ShadowToast.getTextOfLatestToast() == text })

    private fun rowTexts(activity: Activity, position: Int = 0): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rcvListData)
        // Waits until the list is visible and the row is bound, because rows only arrive with the
        // reply.
        assertTrue(driver.runUntil { list.visibility == View.VISIBLE && list.findViewHolderForAdapterPosition(position) != null })
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        // mapNotNull skips ids that a row layout lacks, so different screens return different
        // numbers of texts. The withdrawal row yields two.
        return listOf(R.id.tvName, R.id.tvTypeText, R.id.tvTime, R.id.tvPrice, R.id.tvHy, R.id.tvType)
                .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }
    }

    @Test
    fun equityShowsTheBalanceAndOpensItsFourEntries() {
        login()
        val equity = open(MyInterestsActivity::class.java)
        // The balance is shown with a currency sign and one decimal place.
        assertEquals("￥50000.0", text(R.id.tvMoney, equity))
        // Three entries open, in order, the deposit, withdrawal and money history screens.
        assertEquals(listOf(RechangeInfoActivity::class.java, WithDrawActivity::class.java, MoneyHistroyActivity::class.java),
                listOf(R.id.tvRechange, R.id.tvWithDraw, R.id.rlEquity).map { tap(it, equity).javaClass })
        // tvNetRechange hands an ACTION_VIEW intent to the system instead of opening a screen of
        // the app.
        click(R.id.tvNetRechange, equity)
        driver.runUntil(100)
        assertEquals(Intent.ACTION_VIEW to "http://127.0.0.1:8300/pay", driver.external.last().action to driver.external.last().dataString)
        val opened = driver.external.size
        // Without the login model, the same tap must not send another external intent, so the
        // count stays the same.
        Utils.veripassModel = null
        click(R.id.tvNetRechange, equity)
        driver.runUntil(100)
        assertEquals(opened, driver.external.size)
    }

    @Test
    fun depositSendsTheAmountAndListsItsRecords() {
        login()
        val deposit = open(RechangeInfoActivity::class.java)
        assertEquals("请向公司账户转账后提交入金申请", text(R.id.tvCashInTxt))
        // An empty amount is refused with a toast before any request is sent.
        click(R.id.btnRechange)
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast())
        type(R.id.etValue, "100")
        click(R.id.btnRechange)
        await("/cashinreg")
        // The amount is sent as a JSON number, together with the account id 1001.
        assertEquals("{\"id\":1001,\"value\":100}", body("/cashinreg").toString())
        toast("申请成功")
        val records = tap(R.id.tv_right, deposit)
        assertTrue(records is RechangeActivity)
        // The first three texts are name, time and amount with its unit.
        assertEquals(listOf("张三", "2026-12-10 09:00", "10000元"), rowTexts(records).take(3))
        // The records screen queries the same path with the id in the query, so the latest
        // /cashinreg request here is the list request, not the deposit.
        assertEquals("id=1001", server.last("/cashinreg")!!.requestUrl.encodedQuery())
    }

    @Test
    fun withdrawalSendsTheAmountAndListsItsRecords() {
        login()
        val withdraw = open(WithDrawActivity::class.java)
        click(R.id.btnDrawWith)
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast())
        // A lone dot passes the empty check but fails the format check.
        type(R.id.etValue, ".")
        click(R.id.btnDrawWith)
        assertEquals("金额格式有错误", ShadowToast.getTextOfLatestToast())
        type(R.id.etValue, "200.5")
        click(R.id.btnDrawWith)
        await("/cashoutreq")
        // 200.5 keeps its decimal part in the sent number.
        assertEquals("{\"id\":1001,\"value\":200.5}", body("/cashoutreq").toString())
        toast("申请成功")
        val records = tap(R.id.tv_right, withdraw)
        assertTrue(records is WithDrawListActivity)
        // A withdrawal row holds only a time and an amount among the ids that rowTexts reads.
        assertEquals(listOf("2026-12-11 14:00", "2000元"), rowTexts(records))
    }

    @Test
    fun moneyHistoryQueriesLastWeekThenThePickedDays() {
        login()
        val history = open(MoneyHistroyActivity::class.java) as FragmentActivity
        val now = System.currentTimeMillis()
        // The range defaults to one week back through today, in the display format.
        assertEquals(TimeUtil.getLastWeek(now, TimeUtil.DATE_YMS) to TimeUtil.getDayYYYYTime(now), text(R.id.tvStartDate) to text(R.id.tvEndDate))
        // Nothing has been queried yet, so the empty view shows.
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.rlEmptyView).visibility)
        click(R.id.iv_right)
        driver.runUntil(200)
        // At this point, the iv_right tap sends no query.
        assertEquals(0, server.count("/lszj/kh"))
        click(R.id.tvCheck)
        await("/lszj/kh")
        // The query carries the id and both ends of the range in DATE_Y_M_D format.
        assertEquals("id=1001&day=${TimeUtil.getLastWeek(now, TimeUtil.DATE_Y_M_D)}&to=${TimeUtil.getDayByType(now, TimeUtil.DATE_Y_M_D)}",
                server.last("/lszj/kh")!!.requestUrl.encodedQuery())
        // Each row shows its type, a time split over two lines, and the amount. The second row has
        // the other type.
        assertEquals(listOf("入金", "20261210\n09:00:00", "10000元"), rowTexts(history))
        assertEquals("出金", rowTexts(history, 1)[0])
        click(R.id.tvStartDate)
        driver.runUntil(100)
        // The start date is picked in a TimePickerDialog fragment tagged date, whose dialog is an
        // AlertDialog.
        val dialog = (history.supportFragmentManager.findFragmentByTag("date") as TimePickerDialog).dialog as android.app.AlertDialog
        // Searches the dialog's view tree depth-first and returns the first DatePicker found, or
        // null if there is none.
        fun picker(view: View): DatePicker? = view as? DatePicker ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).mapNotNull { picker(group.getChildAt(it)) }.firstOrNull() }
        // Setting the picker and pressing the positive button writes the picked day into
        // tvStartDate.
        picker(dialog.window!!.decorView)!!.updateDate(2026, Calendar.DECEMBER, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.runUntil(100)
        assertEquals("2026-12-01", text(R.id.tvStartDate))
        // The next history query gets an empty list.
        server.reply("/lszj/kh", "{\"lszj\":[]}")
        click(R.id.iv_right)
        await("/lszj/kh", 2)
        // The new start day is sent in compact form.
        assertTrue(server.last("/lszj/kh")!!.requestUrl.encodedQuery()!!.contains("day=20261201"))
        // An empty reply shows the empty view again.
        assertTrue(driver.runUntil { history.findViewById<View>(R.id.rlEmptyView).visibility == View.VISIBLE })
    }

    @Test
    fun tradeHistoryNamesItsRowsFromTheStoredContracts() {
        login()
        val deals = open(MyDealActivity::class.java)
        click(R.id.tvCheck)
        await("/lscj/kh")
        // The fourth text is the contract name taken from the contracts stored at login.
        assertEquals(listOf("合约买入", "20261211\n09:45:00", "0.1425", "50ETF购12月2900", "买"), rowTexts(deals))
    }

    @Test
    fun userInfoShowsTheUserOpensItsScreensAndLogsOut() {
        val main = login()
        val info = open(UserInfoActivity::class.java)
        // Name, id and mobile come from the login data.
        assertEquals(listOf("张三", "123456", "13800000000"), listOf(R.id.tvName, R.id.tvId, R.id.tvMobile).map { text(it, info) })
        val change = tap(R.id.tvChangePass, info)
        // The change screen receives the account id as its id extra.
        assertEquals(ChangePassActivity::class.java to 1001, change.javaClass to change.intent.getIntExtra("id", 0))
        assertTrue(tap(R.id.tvBindCard, info) is BindCardActivity)
        click(R.id.btnLogout, info)
        await("/logout")
        // Logout posts only the account id.
        assertEquals("{\"id\":1001}", body("/logout").toString())
        assertTrue(driver.runUntil { driver.current is LoginActivity })
        // Logging out must finish both the main screen and the info screen, leaving the login
        // screen.
        assertTrue(main.isFinishing && info.isFinishing)
    }

    @Test
    fun passwordChangeChecksItsFieldsAndReportsTheReply() {
        login()
        driver.start(Intent(driver.app, ChangePassActivity::class.java).putExtra("id", 1001))
        // Each triple fills the old, new and repeat fields. The checks run in this order, so each
        // case trips only the message paired with it.
        for ((fields, message) in listOf(
                listOf("", "abcdef", "abcdef") to "旧密码不能为空",
                listOf("old123", "", "abcdef") to "新密码不能为空",
                listOf("old123", "abcdef", "") to "重复密码不能为空",
                listOf("old123", "abc", "abc") to "新密码长度必须在6-16间",
                listOf("old123", "old123", "old123") to "新旧密码不能相同",
                listOf("old123", "abcdef", "abcdeg") to "两次新密码不一致")) {
            // zip pairs each field id with its value in the triple.
            listOf(R.id.etOldPass, R.id.etNewPass, R.id.etSurePass).zip(fields).forEach { (id, value) -> type(id, value) }
            click(R.id.btnChangePass)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // None of the six refused submissions reached the server.
        assertEquals(0, server.count("/changepass"))
        // The last case left old123, abcdef and abcdeg in the fields, so fixing only the repeat
        // field makes the form valid.
        type(R.id.etSurePass, "abcdef")
        click(R.id.btnChangePass)
        await("/changepass")
        val sent = body("/changepass")
        // Both passwords are sent together with the account id.
        assertEquals(listOf(1001, "abcdef", "old123"), listOf(sent.getInt("id"), sent.getString("newpass"), sent.getString("oldpass")))
        toast("密码修改成功")
        // A reply with id 0 counts as a failure for the same fields.
        server.reply("/changepass", "{\"id\":0}")
        click(R.id.btnChangePass)
        toast("密码修改失败")
    }

    @Test
    fun bankCardIsFilledFromTheLoginCheckedAndBound() {
        login()
        val card = open(BindCardActivity::class.java)
        // Fields are prefilled from the login reply.
        assertEquals(listOf("张三", "工商银行", "6222020000000001"), listOf(R.id.etCardName, R.id.etBankName, R.id.etCardNum).map { text(it) })
        // The fields stay editable while the card is not locked.
        assertTrue(card.findViewById<EditText>(R.id.etCardName).isEnabled)
        type(R.id.etBankName, "")
        click(R.id.btnBindCard)
        assertEquals("开户行不能为空", ShadowToast.getTextOfLatestToast())
        type(R.id.etBankName, "建设银行")
        click(R.id.btnBindCard)
        await("/setbank")
        val sent = body("/setbank")
        // chn goes out as 0, and the typed bank name replaces the prefilled one.
        assertEquals(listOf(1001, 0, "张三", "建设银行", "6222020000000001"),
                listOf(sent.getInt("id"), sent.getInt("chn"), sent.getString("name"), sent.getString("bankid"), sent.getString("account")))
        toast("绑定成功")
        // Without the login model, binding is refused locally: the failure toast shows and there
        // is still only one request.
        Utils.veripassModel = null
        click(R.id.btnBindCard)
        toast("绑定失败，请重试")
        assertEquals(1, server.count("/setbank"))
    }

    @Test
    fun aLockedBankCardCannotBeEdited() {
        // banklock 1 in the login reply locks the card number field against editing and focus.
        server.reply("/veripass", "{\"id\":1001,\"uid\":123456,\"banklock\":\"1\"}")
        login()
        val card = open(BindCardActivity::class.java)
        assertFalse(card.findViewById<EditText>(R.id.etCardNum).isEnabled)
        assertFalse(card.findViewById<EditText>(R.id.etCardNum).isFocusable)
    }
}
