/*
 * Shows the option quotes for one chosen target and month, with one row per exercise price and a
 * call side and a put side, and refreshes prices every second. bindData reads the target and month
 * lists from preferences, picks the first of each and calls execData. The "/exec" reply is stored
 * and then triggers "/stat". changeData groups that reply into rows, sorts them and starts the
 * polling runnable. Each tick resets the arrows and requests "/md/", whose reply is broadcast and
 * merged into the rows by checkData. The popups change targetId or dateId and restart the same
 * chain.
 */
package com.ixsanex.minioption.fragment

import android.content.Intent
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.activity.ContractActivity
import com.ixsanex.minioption.adapter.StatAdapter
import com.ixsanex.minioption.enum_.Market
import com.ixsanex.minioption.iter.IStatInfoListener
import com.ixsanex.minioption.iter.OnItemEventListener
import com.ixsanex.minioption.model.DateModel
import com.ixsanex.minioption.model.ExecModel
import com.ixsanex.minioption.model.MdListModel
import com.ixsanex.minioption.model.SortByExec
import com.ixsanex.minioption.model.StatItem
import com.ixsanex.minioption.model.StatModel
import com.ixsanex.minioption.model.TargetModel
import com.ixsanex.minioption.model.TimeStatItem
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.Utils
import com.ixsanex.minioption.view.MonthDatePopup
import kotlinx.android.synthetic.main.fragment_market.*

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class MarketFragment : BaseFragment(), IStatInfoListener, View.OnClickListener {

    /**
     * Groups stat items under their exercise price; entries accumulate across "/stat" replies and
     * are emptied only in execData.
     */
    private val statMap: HashMap<String, ArrayList<StatItem>> by lazy { hashMapOf<String, ArrayList<StatItem>>() }

    private val mHandler: Handler by lazy { Handler() }

    /**
     * 设置标的弹框
     */
    private var itemPopup: MonthDatePopup? = null
    /**
     * 设置日期弹框
     */
    private var datePopup: MonthDatePopup? = null
    /**
     * 期权适配器
     */
    private val updownAdapter: StatAdapter<TimeStatItem> by lazy { StatAdapter<TimeStatItem>(activity!!) }

    /**
     * Rows given to the adapter; checkData and clearData change fields on these items in place and
     * then refresh the adapter.
     */
    private val allStat: ArrayList<TimeStatItem> by lazy { arrayListOf<TimeStatItem>() }

    /**
     * Current target; set from the first entry in bindData and afterwards only by the target
     * popup.
     */
    private var targetId: String? = null
    private var dateId: String? = null

    private lateinit var targetModel: TargetModel
    private lateinit var dateModel: DateModel

    /**
     * Called through updownAdapter.itemEvent when a side of a row is tapped; the item gets the
     * side and the current month before it is sent to ContractActivity as "data".
     */
    override fun statInfo(statInfo: TimeStatItem, position: Int, isUp: Boolean) {
        statInfo.isUp = isUp
        statInfo.ym = dateId
        val mIntent = Intent(activity, ContractActivity::class.java)
        mIntent.putExtra("data", statInfo)
        startActivity(mIntent)
    }

    /**
     * Last parsed "/exec" reply; it is left unchanged when the body is empty, and changeData
     * builds rows only when it holds a non-empty exec list.
     */
    private var execModel: ExecModel? = null

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivItem -> {
                showTypeItem()
            }
            R.id.ivDate -> {
                showDatePopup()
            }
        }
    }

    override fun bindData() {
        //标题
        tv_title.text = "行情"
        //设置
        ivDate.setOnClickListener(this)
        ivItem.setOnClickListener(this)
        //期权
        updownAdapter.itemEvent = this
        updownAdapter.setHasStableIds(true)
        rcvListData.layoutManager = LinearLayoutManager(activity)
        rcvListData.adapter = updownAdapter
        //加载标的
        val targetStr = PreferencesUtils.getString(activity!!, "target")
        // Requires "target" JSON in preferences with at least one entry, otherwise the !! or the
        // [0] access throws; the same holds for "datebody" below.
        targetModel = Gson().fromJson(targetStr!!, TargetModel::class.java)
        targetId = targetModel.target!![0].tg
        ivItem.text = targetModel.target!![0].name
        //加载日期
        val dateData = PreferencesUtils.getString(activity!!, "datebody")
        dateModel = Gson().fromJson(dateData!!, DateModel::class.java)
        ivDate.text = dateModel.date!![0].ym
        dateId = dateModel.date!![0].ym
        // The runnable is only created here; it is first posted from changeData once rows exist,
        // and each run posts itself again 1000 ms later.
        runnable = object : Runnable {
            override fun run() {
                when {
                    // Polling stops when the activity is finishing or this fragment's view is
                    // destroyed.
                    activity!!.isFinishing -> {
                        return
                    }
                    else -> {
                        clearData()
                        mdData()
                        mHandler.postDelayed(this, 1000)
                    }
                }
            }
        }
        // Starts the load chain exec, then stat, then rows, then polling.
        execData(targetId!!, dateId!!)
    }


    /**
     * 显示类型数据
     */
    private fun showTypeItem() {
        // Only one popup is kept: the other one is dismissed and dropped before a new one is
        // built.
        datePopup?.dismiss()
        datePopup = null
        itemPopup?.dismiss()
        itemPopup = null
        itemPopup = MonthDatePopup(activity!!)
        val mStrList = arrayListOf<String>()
        // Names are added in list order, so the index returned by the popup points back to the
        // same target entry.
        for (item in targetModel.target!!) {
            mStrList.add(item.name)
        }
        itemPopup?.setPopTitle("全部标的:")
        itemPopup?.setData(mStrList)
        itemPopup?.setItemEventListener(object : OnItemEventListener {
            override fun onItemEvent(typeIndex: Int) {
                itemPopup?.dismiss()
                ivItem.text = targetModel.target!![typeIndex].name
                targetId = targetModel.target!![typeIndex].tg
                // A new target reloads everything, because execData clears the grouped map and the
                // rows first.
                execData(targetId!!, dateId!!)
            }
        })
        itemPopup?.showLocation(ivItem)
    }

    /**
     * 显示全部月份弹窗
     */
    private fun showDatePopup() {
        itemPopup?.dismiss()
        itemPopup = null
        datePopup?.dismiss()
        datePopup = null
        datePopup = MonthDatePopup(activity!!)
        val mStrList = arrayListOf<String>()
        for (item in dateModel.date!!) {
            mStrList.add(item.ym)
        }
        datePopup?.setPopTitle("全部月份:")
        datePopup?.setData(mStrList)
        datePopup?.setItemEventListener(object : OnItemEventListener {
            override fun onItemEvent(typeIndex: Int) {
                datePopup?.dismiss()
                ivDate.text = dateModel.date!![typeIndex].ym
                dateId = dateModel.date!![typeIndex].ym
                // Changing the month restarts the chain just as changing the target does, keeping
                // the current target.
                execData(targetId!!, dateId!!)
            }
        })
        datePopup?.showLocation(ivDate)
    }


    /**
     * 数据检查
     */
    private fun checkData(mdItemModel: MdListModel) {
        // Every quote is compared with every row by upId or downId, so the cost is quotes times
        // rows; a row whose up and down ids are equal only takes the up branch.
        for (md in mdItemModel.md!!) {
            for (items in allStat) {
                when {
                    items.upId == md.id -> {
                        when {
                            // Arrow rule: an unchanged price gives NORMAL, a higher one UP and a
                            // lower one DOWN; for example upPrice 1.20 and lp 1.25 give UP, with
                            // upFD from Utils.getZF(1.25, upPc). An unchanged price keeps the
                            // previous upFD.
                            items.upPrice == md.lp -> {
                                items.upMarketType = Market.NORMAL
                            }
                            else -> {
                                items.upFD = Utils.getZF(md.lp, items.upPc!!)
                                when {
                                    items.upPrice!! < md.lp -> items.upMarketType = Market.UP
                                    else -> items.upMarketType = Market.DOWN
                                }
                            }
                        }
                        // Storing the latest price makes the next tick compare against it; before
                        // the first tick upPrice holds pc, as set in changeData.
                        items.upPrice = md.lp
                    }
                    items.downId == md.id -> {
                        when {
                            items.downPrice == md.lp -> {
                                items.downMarketType = Market.NORMAL
                            }
                            else -> {
                                items.downFD = Utils.getZF(md.lp, items.downPc!!)
                                when {
                                    items.downPrice!! < md.lp -> items.downMarketType = Market.UP
                                    else -> items.downMarketType = Market.DOWN
                                }
                            }
                        }
                        items.downPrice = md.lp
                    }
                }
            }
        }
        updownAdapter.notifyDataSetChanged()
    }


    /**
     * Replies are routed by the tag passed with each request in mdData, statData and execData.
     */
    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/stat" -> {
                if (!TextUtils.isEmpty(body)) {
                    val searchModel = Gson().fromJson(body, StatModel::class.java)
                    changeData(searchModel.stat!!)
                }
            }
            "/exec" -> {
                if (!TextUtils.isEmpty(body)) {
                    execModel = Gson().fromJson(body, ExecModel::class.java)
                }
                // "/stat" is requested even when the exec body is empty, and it then relies on
                // whatever execModel already holds.
                statData(targetId!!, dateId!!)
            }
            "/md/" -> {
                if (!TextUtils.isEmpty(body)) {
                    val mdListModel = Gson().fromJson(body, MdListModel::class.java)
                    val intent = Intent("com.ixsanex.action.md")
                    // Quotes are also broadcast locally under "com.ixsanex.action.md" so other
                    // screens can receive the same tick.
                    intent.putExtra("data", mdListModel.md as Serializable?)
                    // With no context the method returns before checkData, so that tick does not
                    // update the rows.
                    LocalBroadcastManager.getInstance(context ?: return).sendBroadcast(intent)
                    checkData(mdListModel)
                }
            }
        }
    }

    private fun changeData(stat: List<StatItem>) {
        when {
            // An empty stat list shows the empty view and clears the adapter; a non-empty list
            // with no exec prices leaves the rows and the polling as they are.
            stat.isNotEmpty() -> {
                rlEmptyView.visibility = View.GONE
                if (execModel != null && execModel?.exec != null && execModel?.exec!!.isNotEmpty()){
                    for (item in execModel!!.exec!!){
                        for (items in stat){
                            // Only stat items whose exec equals one of the listed exercise prices
                            // are kept, grouped under that price.
                            if (item.price == items.exec){
                                if (statMap[items.exec!!] == null){
                                    statMap[items.exec!!] = arrayListOf()
                                }
                                statMap[items.exec!!]!!.add(items)
                            }
                        }
                    }
                    for (items in statMap.entries){
                        // One row per exercise price: items with ot 0 fill the up side and any
                        // other ot fills the down side; a later item of the same side overwrites
                        // an earlier one, and vm comes from the last item.
                        val timeStatItem = TimeStatItem()
                        timeStatItem.exec = items.key
                        for (statItem in items.value){
                            timeStatItem.vm = statItem.vm
                            if (statItem.ot == 0){
                                timeStatItem.upCPrice = statItem.lp
                                timeStatItem.upPc = statItem.pc
                                timeStatItem.upId = statItem.id
                                // The price starts at the previous close with zero change, so the
                                // first quote tick measures against pc.
                                timeStatItem.upPrice = statItem.pc
                                timeStatItem.upFD = 0.00
                                timeStatItem.upName = statItem.name
                            }else{
                                timeStatItem.downCPrice = statItem.lp
                                timeStatItem.downPc = statItem.pc
                                timeStatItem.downId = statItem.id
                                timeStatItem.downPrice = statItem.pc
                                timeStatItem.downFD = 0.00
                                timeStatItem.downName = statItem.name
                            }
                        }
                        allStat.add(timeStatItem)
                    }
                    // HashMap iteration order is arbitrary, so the rows are sorted with SortByExec
                    // before display.
                    Collections.sort(allStat,SortByExec())
                    updownAdapter.setDataEntityList(allStat)
                    // 避免多次加载后出现多个轮询
                    mHandler.removeCallbacks(runnable)
                    mHandler.postDelayed(runnable, 1000)
                }
            }
            else -> {
                rlEmptyView.visibility = View.VISIBLE
                updownAdapter.clearAll()
            }
        }
    }


    /**
     * 重置涨跌状态
     */
    private fun clearData() {
        // Arrows are reset before each quote request, so an arrow only shows the change from the
        // most recent tick.
        for (items in allStat){
            items.upMarketType = Market.NORMAL
            items.downMarketType = Market.NORMAL
        }
        updownAdapter.setDataEntityList(allStat)
    }

    /**
     * 每秒刷新行情
     */
    private var runnable: Runnable? = null


    /**
     * 行情数据
     */
    private fun mdData() {
        // With a missing id no request is made, but the runnable still posts itself again, so the
        // toast repeats every second.
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(dateId)) {
            Toast.makeText(activity, "缺少参数", Toast.LENGTH_SHORT).show()
            return
        }
        apiInterface?.md(ApiUtils.getPath()!!, "/md/", targetId!!, dateId!!, this)
    }

    /**
     * 统计数据
     */
    private fun statData(targetId: String, dateId: String) {
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(dateId)) {
            Toast.makeText(activity, "缺少参数", Toast.LENGTH_SHORT).show()
            return
        }
        // Loading is shown here, while execData already called showLoading(false) before the exec
        // request.
        activity?.showLoading()
        apiInterface?.stat(ApiUtils.getPath()!!, "/stat", targetId, dateId, this)
    }


    /**
     * 行权价数据
     */
    private fun execData(targetId: String, dateId: String) {
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(dateId)) {
            Toast.makeText(activity, "缺少参数", Toast.LENGTH_SHORT).show()
            return
        }
        // Old groups and rows are cleared before the request, so rows from the previous selection
        // are not merged into the new ones.
        statMap.clear()
        allStat.clear()
        activity?.showLoading(false)
        apiInterface?.exec(ApiUtils.getPath()!!, "/exec", targetId, dateId, this)
    }

    override fun initView(): Int {
        return R.layout.fragment_market
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes any pending tick; runnable is still null if bindData never ran.
        mHandler.removeCallbacks(runnable)
    }

}
