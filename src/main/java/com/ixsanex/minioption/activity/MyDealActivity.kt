/*
 * Shows the user's trade history for a chosen date range. initData fills in a default range of the
 * past week, and the two date fields open a picker that replaces either end of the range. tvCheck
 * sends the range to the server with the tag "/lscj/kh". getNetStr handles the reply: it parses
 * the JSON, fills each row's name from the local HysItem table and hands the rows to the adapter.
 * It also switches between the list and the empty view. Once a query has run, the right-hand icon
 * clears the list and asks the server again.
 */
package com.ixsanex.minioption.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.MyDealAdapter
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.model.HysItem
import com.ixsanex.minioption.model.LscjItem
import com.ixsanex.minioption.model.LscjModel
import com.ixsanex.minioption.utils.TimeUtil
import com.lidroid.xutils.db.sqlite.Selector
import kotlinx.android.synthetic.main.activity_mydeal.*
import org.jetbrains.anko.imageResource

class MyDealActivity : BaseActivity() ,View.OnClickListener{

    /**
     * Built lazily on first use, which happens when initData attaches it to rcvListData; it holds
     * the LscjItem rows of the latest reply.
     */
    private val adapter by lazy { MyDealAdapter<LscjItem>(this) }
    /**
     * Stays false until tvCheck runs a query; the iv_right refresh does nothing before that.
     */
    private var isCheck = false

    override fun initData() {
        tv_title.setText("我的成交")
        iv_right.imageResource = R.drawable.csx
        iv_right.visibility = View.VISIBLE
        iv_right.setOnClickListener(this)
        iv_backup.setOnClickListener(this)
        tvStartDate.setOnClickListener(this)
        tvEndDate.setOnClickListener(this)
        tvCheck.setOnClickListener(this)
        rcvListData.visibility = View.GONE
        rlEmptyView.visibility = View.VISIBLE
        rcvListData.layoutManager = LinearLayoutManager(this)
        rcvListData.adapter = adapter

        // The default range runs from one week before now to today; each display string is
        // converted by ymdToYMD into the form that getList sends.
        val startTime = TimeUtil.getLastWeek(System.currentTimeMillis(), TimeUtil.DATE_YMS)
        tvStartDate.text = startTime
        val endTime = TimeUtil.getDayYYYYTime(System.currentTimeMillis())
        tvEndDate.text = endTime
        endDate = TimeUtil.ymdToYMD(endTime)
        startDate = TimeUtil.ymdToYMD(startTime)
    }

    /**
     * The start flag decides which end of the range is replaced; the dialog always opens at the
     * current time, not at the date already chosen.
     */
    private fun choiceDate(start: Boolean) {
        TimePickerDialog.Builder()
                .setCallBack({ timePickerView, millSeconds ->

                    val date = TimeUtil.getDayYYYYTime(millSeconds)
                    // The picked moment is kept in two forms: the getDayYYYYTime text shown in the
                    // view and the DATE_Y_M_D string used in the request.
                    val dateTime = TimeUtil.getDayByType(millSeconds, TimeUtil.DATE_Y_M_D)
                    if (start) {
                        startDate = dateTime
                        tvStartDate.text = date
                    } else {
                        endDate = dateTime
                        tvEndDate.text = date
                    }
                })
                .setTitleStringId("请选择时间")
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.sure))
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(14)
                .build()
                .show(supportFragmentManager, "date")
    }

    /**
     * These hold the dates in request form; initData sets them, choiceDate replaces them and
     * getList reads them.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Receives the reply to the request that getList sends under the same tag string.
     */
    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/lscj/kh" -> {
                // An empty body returns early and leaves the list or empty view exactly as it was.
                if (TextUtils.isEmpty(body)) return
                val reqModel = Gson().fromJson(body, LscjModel::class.java)

                // A null or empty list brings back the empty view, so a query with no results
                // hides the rows of an earlier query.
                if (reqModel.lscj != null && !reqModel.lscj.isEmpty()) {
                    rlEmptyView.visibility = View.GONE
                    rcvListData.visibility = View.VISIBLE
                    //用合约表中的名称填充成交记录
                    reqModel.lscj.forEach {
                        // Each row's inst is looked up as a HysItem id in the local database; a
                        // row with no match keeps the name it had in the reply.
                        val hysItem = dbUtils.findFirst(Selector.from(HysItem::class.java)
                                .where("id", "=", it.inst))
                        if (hysItem != null) {
                            it.name = hysItem.name
                        }
                    }
                    adapter.setDataEntityList(reqModel.lscj)

                } else {
                    rlEmptyView.visibility = View.VISIBLE
                    rcvListData.visibility = View.GONE
                }


            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_backup -> finish()
            R.id.tvStartDate -> {
                choiceDate(true)
            }
            R.id.tvEndDate -> {
                choiceDate(false)
            }

            R.id.tvCheck -> {
                isCheck = true
                getList()
            }

            R.id.iv_right -> {

                // Before the first tvCheck query this does nothing; after it, the current rows are
                // cleared and the stored range is queried again.
                if (isCheck) {

                    adapter.dataEntityList = ArrayList<LscjItem>()
                    getList()
                }

            }
        }
    }


    //查询成交
    private fun getList() {
        // TextUtils.isEmpty treats null as empty, so the non-null assertions below cannot throw
        // once both checks pass.
        if (TextUtils.isEmpty(startDate)) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(endDate)) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        // Because of the safe call, no request is sent when apiInter is null.
        apiInter?.lscjkh("/lscj/kh", startDate!!, endDate!!, this)

    }

    override fun bindView(): Int {
        return R.layout.activity_mydeal
    }
}
