/*
 * Robolectric tests that drive the trading screens against the canned server. Each test logs in,
 * starts or reaches an activity and acts on its views. It then checks the text, toasts, chart axes
 * and local database rows, and the JSON bodies the app sent to paths such as /weituo, /stat,
 * /cc/kh and /chedan. The helpers read from whichever activity the driver has in front, let the
 * driver run before touching list rows, and feed broadcasts the way the app's live data arrives.
 * Counts passed to await are running totals of requests to that path, as the choose helper's use
 * of server.count shows.
 */
package com.ixsanex.minioption

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.ixsanex.minioption.activity.BuyOpenActivity
import com.ixsanex.minioption.activity.ContractActivity
import com.ixsanex.minioption.activity.ContractSearchActivity
import com.ixsanex.minioption.activity.EntrustActivity
import com.ixsanex.minioption.activity.MyPositionActivity
import com.ixsanex.minioption.adapter.BaseAdapter
import com.ixsanex.minioption.fragment.EntrustingFragment
import com.ixsanex.minioption.fragment.MarketFragment
import com.ixsanex.minioption.fragment.TradeFragment
import com.ixsanex.minioption.fragment.UndoneFragment
import com.ixsanex.minioption.model.KhInfoModel
import com.ixsanex.minioption.model.MdListModel
import com.ixsanex.minioption.mychart.MyLineChart
import com.ixsanex.minioption.table.ContractTable
import com.ixsanex.minioption.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class TradingTest : AppTest() {

    /**
     * Reads from driver.current, the activity in front, so once a new screen opens it reads that
     * screen rather than the one a test holds.
     */
    private fun text(id: Int) = driver.current.findViewById<TextView>(id).text.toString()

    /**
     * Lets the driver run first so the list lays out its rows; before that
     * findViewHolderForAdapterPosition gives null and row would fail on the !!.
     */
    private fun rows(list: RecyclerView): RecyclerView {
        driver.runUntil(100)
        return list
    }

    private fun row(list: RecyclerView, position: Int) = rows(list).findViewHolderForAdapterPosition(position)!!.itemView

    /** The order the app sent last. */
    private fun order() = JSONObject(server.last("/weituo")!!.body.readUtf8())

    /**
     * sendBroadcastSync runs the registered receivers before it returns, so the assertion right
     * after a broadcast sees the update without running the driver; the payload goes under the
     * "data" extra.
     */
    private fun broadcast(action: String, data: java.io.Serializable?) =
            LocalBroadcastManager.getInstance(driver.app).sendBroadcastSync(Intent(action).putExtra("data", data))

    /** Logs in and opens the contract screen on the first strike's call, as the market tab does. */
    private fun openCall(): ContractActivity {
        val main = login()
        val market = main.supportFragmentManager.fragments.first { it is MarketFragment }
        val list = market.view!!.findViewById<RecyclerView>(R.id.rcvListData)
        // The market list lives in MarketFragment on the main screen; waiting for its adapter to
        // have rows means the quote list has arrived.
        assertTrue(driver.runUntil { (list.adapter?.itemCount ?: 0) > 0 })
        // tvUpCurrent is the call cell of the first row; tapping it opens the contract screen,
        // which await returns.
        row(list, 0).findViewById<View>(R.id.tvUpCurrent).performClick()
        return await(ContractActivity::class.java)
    }

    @Test
    fun contractScreenShowsTheQuoteChartAndLiveUpdates() {
        val contract = openCall()
        // Title, code, contract name and previous close, all taken from the first market row.
        assertEquals(listOf("交易操作", "10000001", "50ETF购12月2900", "昨收：0.1425"),
                listOf(R.id.tv_title, R.id.tvCode, R.id.tvObjectInfo, R.id.tvLeftPrice).map { text(it) })
        // Before any account update the tradable count reads 1; the khinfo broadcast below
        // replaces it with the position's aval.
        assertEquals("1", text(R.id.tvJiaoYiNum))
        await("/hmd/10000001")
        val chart = contract.findViewById<MyLineChart>(R.id.myChart)
        // The chart gets data only after the /hmd reply is handled, hence the wait.
        assertTrue(driver.runUntil { chart.data != null })
        assertEquals(7, chart.data.getDataSetByIndex(0).entryCount)
        // Left axis runs from the previous close 0.1425 to the high 0.151; the right axis is in
        // percent, and 5.96 is (0.151 − 0.1425) / 0.1425 × 100 = 5.9649 rounded to two places.
        assertEquals(0.1425f to 0.151f, chart.axisLeft.axisMinimum to chart.axisLeft.axisMaximum)
        assertEquals(-5.96f to 5.96f, chart.axisRight.axisMinimum to chart.axisRight.axisMaximum)
        // Only the entry whose id matches the open contract may move the price, so 10000002 is
        // ignored, and "0.1600" is shown as sent.
        broadcast("com.ixsanex.action.md", Gson().fromJson("{\"md\":[{\"id\":\"10000002\",\"lp\":\"0.3\"},{\"id\":\"10000001\",\"lp\":\"0.1600\"}]}", MdListModel::class.java).md)
        assertEquals("现价：0.1600", text(R.id.tvCurrentPrice))
        // aval 5 for this instrument becomes the tradable count.
        broadcast("com.ixsanex.action.khinfo", Gson().fromJson("{\"bal\":\"1\",\"khcc\":[{\"inst\":\"10000001\",\"aval\":5}]}", KhInfoModel::class.java))
        assertEquals("5", text(R.id.tvJiaoYiNum))
    }

    @Test
    fun ordersTakeTheSteppedPriceAndQuantityAndAZeroQuantitySendsNothing() {
        openCall()
        // The starting order price is read from the screen so that the expected values below
        // follow whatever the quote gave.
        val price = text(R.id.tvMoneyValue).toDouble()
        // tvNum starts at 0, so opening straight away is refused with a toast and no request.
        click(R.id.btnOpen)
        assertEquals("交易数量不能为0", ShadowToast.getTextOfLatestToast())
        // Lowering the quantity at 0 leaves it at 0.
        click(R.id.tvLeftJianValue)
        assertEquals("0", text(R.id.tvNum))
        // Two price steps up and one down leave the price one step of 0.0001 above the start.
        click(R.id.tvJia)
        click(R.id.tvJia)
        click(R.id.tvLeftJian)
        assertEquals(String.format("%.4f", price + 0.0001), text(R.id.tvMoneyValue))
        click(R.id.tvJiaValue)
        assertEquals("1", text(R.id.tvNum))
        // btnPrice20 sets the quantity to 20, so one step down gives 19.
        click(R.id.btnPrice20)
        click(R.id.tvLeftJianValue)
        assertEquals("19", text(R.id.tvNum))
        click(R.id.btnOpen)
        await("/weituo")
        // Expected: account 1001, the contract, dir 0 and of 0 for buy-to-open, 19 lots, and the
        // price as the four-place text parsed back, which sidesteps float noise in price + 0.0001.
        assertEquals(listOf(1001, "10000001", 0, 0, 19, "%.4f".format(price + 0.0001).toDouble()), order().let { o ->
            listOf(o.getInt("id"), o.getString("inst"), o.getInt("dir"), o.getInt("of"), o.getInt("vol"), o.getDouble("price")) })
        assertTrue(driver.runUntil { ShadowToast.getTextOfLatestToast() == "委托成功" })
        // The next /weituo reply carries oid 0 and a message, and the app must show that message
        // instead of the success toast.
        server.reply("/weituo", "{\"oid\":0,\"msg\":\"资金不足\"}")
        click(R.id.btnClose)
        // The second /weituo request; closing sends dir 1 and of 1.
        await("/weituo", 2)
        assertEquals(1 to 1, order().let { it.getInt("dir") to it.getInt("of") })
        assertTrue(driver.runUntil { ShadowToast.getTextOfLatestToast() == "资金不足" })
    }

    @Test
    fun theContractIsAddedToAndRemovedFromTheWatchlist() {
        val contract = openCall()
        // The button reads "添加自选" while the contract is not in the watchlist.
        assertEquals("添加自选", text(R.id.btnDealAdd))
        click(R.id.btnDealAdd)
        // Adding stores a ContractTable row keyed by the contract code, with name, strike,
        // previous close, month and isUp true because the call side was opened.
        val saved = contract.dbUtils.findById(ContractTable::class.java, "10000001")!!
        assertEquals(listOf("50ETF购12月2900", "2.900", "0.1425", "203012", true), listOf(saved.name, saved.exec, saved.pc, saved.ym, saved.isUp))
        assertEquals("删除自选", text(R.id.btnDealAdd))
        // A second tap deletes the row and restores the label.
        click(R.id.btnDealAdd)
        assertNull(contract.dbUtils.findById(ContractTable::class.java, "10000001"))
        assertEquals("添加自选", text(R.id.btnDealAdd))
    }

    @Test
    fun searchFindsTheMonthsContractsByPartOfTheirCodeAndAddsThemOnce() {
        login()
        val search = driver.start(Intent(driver.app, ContractSearchActivity::class.java)) as ContractSearchActivity
        // Three /stat requests are awaited. The first is left out below, and the other two cover
        // the two underlyings for month 203012, compared as a set because their order is not
        // fixed.
        await("/stat", 3)
        assertEquals(setOf("tg=510050&date=203012", "tg=510300&date=203012"),
                server.requests.filter { it.requestUrl.encodedPath() == "/stat" }.drop(1).map { it.requestUrl.encodedQuery() }.toSet())
        val code = search.findViewById<EditText>(R.id.etContractCode)
        // An empty code is refused with a toast.
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入合约代码", ShadowToast.getTextOfLatestToast())
        // "9999" matches no contract code.
        code.setText("9999")
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("未搜索到合约", ShadowToast.getTextOfLatestToast())
        // "0003" matches exactly one loaded contract, found by part of its code.
        code.setText("0003")
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<RecyclerView>(R.id.rcvContractList)
        assertEquals(1, rows(list).adapter!!.itemCount)
        // The add icon stores the contract; tapping the row afterwards on this screen only reports
        // that it is already in the watchlist.
        row(list, 0).findViewById<View>(R.id.ivAddUser).performClick()
        assertEquals("添加自选成功", ShadowToast.getTextOfLatestToast())
        assertNotNull(search.dbUtils.findById(ContractTable::class.java, "10000003"))
        row(list, 0).performClick()
        assertEquals("已经添加过自选了", ShadowToast.getTextOfLatestToast())
        // Picking the second month in the popup shows 203101 and asks /stat again for that month.
        click(R.id.tvContDate)
        val months = shadowOf(driver.app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rcvPopList)
        row(months, 1).performClick()
        assertEquals("203101", text(R.id.tvContDate))
        assertTrue(driver.runUntil { server.last("/stat")!!.requestUrl.encodedQuery()!!.endsWith("203101") })
    }

    @Test
    fun buyToOpenTakesAContractFromSearchAndChecksTheBalance() {
        login()
        val buy = driver.start(Intent(driver.app, BuyOpenActivity::class.java))
        // Buying before a contract is chosen is refused with a toast.
        click(R.id.btnBuy)
        assertEquals("请先选择合约", ShadowToast.getTextOfLatestToast())
        // Picks a contract on the search screen by part of its code.
        fun choose(code: String) {
            // Counted first so that the wait below is for the one /stat request the newly opened
            // search screen makes.
            val stats = server.count("/stat")
            click(R.id.tvObjectInfo, buy)
            val search = await(ContractSearchActivity::class.java)
            // The search screen is told it was opened for buying, so a row tap picks the contract
            // and finishes the screen, as asserted below.
            assertTrue(search.intent.getBooleanExtra("isBuy", false))
            await("/stat", stats + 1)
            search.findViewById<EditText>(R.id.etContractCode).apply { setText(code) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            row(search.findViewById(R.id.rcvContractList), 0).performClick()
            assertTrue(search.isFinishing)
            // Robolectric does not deliver a finished activity's result on its own, so it is
            // handed to the buy screen here.
            shadowOf(buy).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        }
        choose("0001")
        // The chosen contract fills in name and code, price 0.1500, quantity 1 and the previous
        // close.
        assertEquals(listOf("50ETF购12月2900       10000001", "0.1500", "1", "昨收：0.1425"),
                listOf(R.id.tvObjectInfo, R.id.tvMoneyValue, R.id.tvJiaoYiNum, R.id.tvLeftPrice).map { text(it) })
        // 100 lots is refused with the balance toast and sends no order.
        buy.findViewById<TextView>(R.id.tvJiaoYiNum).text = "100"
        click(R.id.btnBuy)
        assertEquals("当前余额不够", ShadowToast.getTextOfLatestToast())
        await("/hmd/10000001")
        // Once /hmd is handled, the current price reads 0.1510.
        assertTrue(driver.runUntil { text(R.id.tvCurrentPrice) == "现价：0.1510" })
        buy.findViewById<TextView>(R.id.tvJiaoYiNum).text = "2"
        click(R.id.btnBuy)
        await("/weituo")
        // The order takes 0.151, the current price, not the 0.1500 shown when the contract was
        // chosen.
        assertEquals(listOf(0, 0, 2, 0.151), order().let { listOf(it.getInt("dir"), it.getInt("of"), it.getInt("vol"), it.getDouble("price")) })
        assertTrue(driver.runUntil { ShadowToast.getTextOfLatestToast() == "委托成功" })
        val chart = buy.findViewById<MyLineChart>(R.id.myChart)
        // The same 5.96 percent as on the contract screen, from the same /hmd data.
        assertEquals(5.96f, chart.axisRight.axisMaximum)
        // Contract 10000003 gets its own two-point series; once it is chosen, the right axis must
        // move from 5.96 to 1.32, so the axes are worked out again for each contract.
        server.reply("/hmd/10000003", "{\"hmd\":[0.076,0.077]}")
        choose("0003")
        await("/hmd/10000003")
        assertTrue(driver.runUntil { chart.axisRight.axisMaximum == 1.32f })
    }

    @Test
    fun positionsAreListedAndAllSelectedAreClosed() {
        login()
        val positions = driver.start(Intent(driver.app, MyPositionActivity::class.java))
        // Waits for the second /cc/kh request, after which the list holds the two positions.
        await("/cc/kh", 2)
        val list = positions.findViewById<RecyclerView>(R.id.rcvListData)
        assertTrue(driver.runUntil { list.adapter!!.itemCount == 2 })
        // Each row shows the contract name followed by its code.
        assertEquals("50ETF购12月2900   10000001", rows(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvName).text)
        // There are three closing batches: row 0 alone, then after tapping tv_right, then with row
        // 1's box toggled. Each btnSafe is followed by a fresh /cc/kh request, which the counts 3,
        // 4 and 5 track.
        row(list, 0).findViewById<View>(R.id.cbSelect).performClick()
        click(R.id.btnSafe)
        await("/cc/kh", 3)
        click(R.id.tv_right)
        click(R.id.btnSafe)
        await("/weituo", 3)
        await("/cc/kh", 4)
        row(list, 1).findViewById<View>(R.id.cbSelect).performClick()
        click(R.id.btnSafe)
        await("/cc/kh", 5)
        val orders = server.requests.filter { it.path == "/weituo" }.map { JSONObject(it.body.readUtf8()) }
        // The orders of one batch are sent at once, so they may arrive in any order.
        assertEquals(listOf("10000001" to 1, "10000001" to 1, "10000001" to 1, "10000003" to 2), orders.map { it.getString("inst") to it.getInt("vol") }.sortedBy { it.first })
        // Every close order has dir 1 and of 1.
        assertTrue(orders.all { it.getInt("dir") == 1 && it.getInt("of") == 1 })
    }

    @Test
    fun noOpenPositionShowsTheEmptyView() {
        // A position with pos 0 counts as no position, so the empty view shows and the close
        // button is hidden.
        server.reply("/cc/kh", "{\"khcc\":[{\"inst\":\"10000001\",\"pos\":0}]}")
        login()
        val positions = driver.start(Intent(driver.app, MyPositionActivity::class.java))
        assertTrue(driver.runUntil { positions.findViewById<View>(R.id.rlEmptyView).visibility == View.VISIBLE })
        assertEquals(View.GONE, positions.findViewById<View>(R.id.btnSafe).visibility)
    }

    @Test
    fun ordersScreenListsOpenTradedAndCancelledOrdersAndCancelsBySwipe() {
        login()
        val orders = driver.start(Intent(driver.app, EntrustActivity::class.java)) as FragmentActivity
        val tabs = orders.findViewById<TabLayout>(R.id.tl)
        // Three tabs: open, traded and cancelled orders.
        assertEquals(listOf("委托中", "成交", "已撤单"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(2)!!.select()
        // Selecting a tab moves the ViewPager to the same page.
        assertEquals(2, orders.findViewById<ViewPager>(R.id.vp).currentItem)
        driver.runUntil(100)
        // This local function is named listOf and hides Kotlin's listOf in this test, so the lists
        // below are built with kotlin.collections.listOf.
        fun listOf(type: Class<*>) = orders.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!.findViewById<RecyclerView>(R.id.rclRecycler)
        // Reaches each page's data through the swipe wrapper to its BaseAdapter, taking each name
        // from the item's toString text between "name=" and the next ")".
        fun names(type: Class<*>) = ((listOf(type).adapter as SwipeAdapterWrapper).originAdapter as BaseAdapter<*>).dataList.map { it.toString().substringAfter("name=").substringBefore(")") }
        assertEquals(kotlin.collections.listOf("50ETF购12月3000"), names(EntrustingFragment::class.java))
        assertEquals(kotlin.collections.listOf("50ETF购12月2900"), names(TradeFragment::class.java))
        assertEquals(kotlin.collections.listOf("50ETF购12月3100"), names(UndoneFragment::class.java))
        val undone = orders.supportFragmentManager.fragments.first { it is UndoneFragment }
        // The cancelled row shows its count as "1.0".
        assertEquals("1.0", rows(listOf(UndoneFragment::class.java)).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvCjNum).text)

        tabs.getTabAt(0)!!.select()
        val open = listOf(EntrustingFragment::class.java)
        // The first cancel gets oid 0 with a message, which appears as a toast; the request body
        // holds the account id and the order's oid.
        server.reply("/chedan", "{\"oid\":0,\"msg\":\"已成交\"}")
        cancelButton(row(open, 0))!!.performClick()
        await("/chedan")
        // Both sides go through JSONObject, so key order and spacing match.
        assertEquals(JSONObject("{\"id\":1001,\"oid\":501}").toString(), JSONObject(server.last("/chedan")!!.body.readUtf8()).toString())
        assertTrue(driver.runUntil { ShadowToast.getTextOfLatestToast() == "已成交" })
        // A reply echoing the oid counts as cancelled, and the row leaves the list.
        server.reply("/chedan", "{\"oid\":501}")
        cancelButton(row(open, 0))!!.performClick()
        assertTrue(driver.runUntil { ShadowToast.getTextOfLatestToast() == "撤单成功" })
        assertEquals(0, open.adapter!!.itemCount)

        // A later /khinfo reply with no orders replaces Utils.khInfoData.
        server.reply("/khinfo", "{\"id\":\"1001\",\"bal\":\"1\",\"khwt\":[]}")
        assertTrue(driver.runUntil { Utils.khInfoData?.khwt?.isEmpty() == true })
        // With tab 0 showing, the cancelled page's view is destroyed by the ViewPager; when the
        // tab is selected again the view is rebuilt and shows the emptied list.
        assertTrue(driver.runUntil { undone.view == null })
        tabs.getTabAt(2)!!.select()
        assertTrue(driver.runUntil { undone.view != null })
        assertEquals(0, listOf(UndoneFragment::class.java).adapter!!.itemCount)
    }

    /** Swipes a row open and gives its menu's "撤单" item. */
    private fun cancelButton(row: View): View? {
        // Scrolling the row by dp_70 opens its right swipe menu, which is checked before the menu
        // is searched.
        row.scrollTo(driver.app.resources.getDimensionPixelSize(R.dimen.dp_70), 0)
        assertTrue((row as SwipeMenuLayout).isRightMenuOpen)
        return menuItem(row)
    }

    /**
     * Depth-first search for a clickable ViewGroup holding a TextView that reads "撤单"; it gives
     * the first such view in child order, or null.
     */
    private fun menuItem(view: View): View? = when {
        view is ViewGroup && view.hasOnClickListeners() && (0 until view.childCount).any { (view.getChildAt(it) as? TextView)?.text == "撤单" } -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { menuItem(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
