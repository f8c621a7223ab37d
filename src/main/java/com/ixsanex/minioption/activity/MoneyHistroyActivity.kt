/*
 * Queries the server for money-history records in a date range and shows them in a list, or an
 * empty view when none come back. Both dates start at defaults taken from the current time, and
 * the two date pickers can replace them. Each date is stored twice: once as label text and once in
 * the form sent with the request. The query button and the right-hand icon both call getList,
 * which sends the request with this activity as the callback. The reply arrives in getNetStr,
 * matched by its tag, and is parsed with Gson into LskjModel.
 */
package com.ixsanex.minioption.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.HistroyAdapter
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.model.LskjItem
import com.ixsanex.minioption.model.LskjModel
import com.ixsanex.minioption.utils.TimeUtil

import kotlinx.android.synthetic.main.activity_mydeal.*
import org.jetbrains.anko.imageResource

class MoneyHistroyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created on first use; initData attaches it to the list, and later replies and refreshes
     * replace its contents.
     */
    private val adapter: HistroyAdapter<LskjItem> by lazy {
        HistroyAdapter<LskjItem>(this)
    }

    /**
     * Dates as they are sent with the request, which is a different form from the label text; each
     * is set at the same time as its label.
     */
    private var startDate:String?=null
    private var endDate:String?=null

    /**
     * Stays false until the first explicit query. It is only ever set to non-null values, so the
     * !! in onClick cannot fail.
     */
    private var isCheck: Boolean? = false

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_backup -> {
                finish()
            }
            //查询
            R.id.tvCheck -> {
                isCheck = true

                getList()
            }
            R.id.iv_right -> {
                // A refresh works only after a query has been made. The list is cleared first, so
                // old rows do not stay if the reply is empty or carries no records.
                if (isCheck!!) {
                    adapter.setDataEntityList(arrayListOf())
                    getList()
                }
            }
            //开始、结束日期
            R.id.tvStartDate -> {
                choiceDate(true)
            }
            R.id.tvEndDate -> {
                choiceDate(false)
            }
        }
    }

    override fun bindView(): Int {
        return R.layout.activity_mydeal
    }

    override fun initData() {
        tv_title.text = "出入金历史"

        iv_right.imageResource = R.drawable.csx
        iv_right.visibility = View.VISIBLE
        iv_right.setOnClickListener(this)
        iv_backup.setOnClickListener(this)
        tvStartDate.setOnClickListener(this)
        tvEndDate.setOnClickListener(this)
        tvCheck.setOnClickListener(this)

        // No request is sent at launch, so the empty view shows until the first query returns.
        rcvListData.visibility=View.GONE
        rlEmptyView.visibility=View.VISIBLE

        rcvListData.layoutManager = LinearLayoutManager(this)
        rcvListData.adapter = adapter

        // Each label gets TimeUtil's formatted date, and ymdToYMD turns that same text into the
        // request form. This keeps the stored dates and the labels in step.
        val lastWeek=TimeUtil.getLastWeek(System.currentTimeMillis(), TimeUtil.DATE_YMS)
        tvStartDate.text = lastWeek
        val dayYYYYTime=TimeUtil.getDayYYYYTime(System.currentTimeMillis())
        tvEndDate.text = dayYYYYTime
        endDate=TimeUtil.ymdToYMD(dayYYYYTime)
        startDate=TimeUtil.ymdToYMD(lastWeek)
    }

    /**
     * 选择时间
     */
    private fun choiceDate(isStart:Boolean){
        TimePickerDialog.Builder().setCallBack( object :OnDateSetListener{
            override fun onDateSet(timePickerView: TimePickerDialog, millseconds:Long) {

                // The picked millisecond value is formatted twice: as label text and with
                // DATE_Y_M_D for the request.
                val dayYYYYTime = TimeUtil.getDayYYYYTime(millseconds)
                val nowDate=TimeUtil.getDayByType(millseconds, TimeUtil.DATE_Y_M_D)
                if (isStart){
                    //开始时间
                    startDate=nowDate
                    tvStartDate.text = dayYYYYTime
                }else{
                    //结束时间
                    endDate=nowDate
                    tvEndDate.text = dayYYYYTime
                }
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
                .build().show(supportFragmentManager,"date")
    }

    private fun getList() {

        // Both dates are checked before showLoading, so a missing date shows a message and no
        // loader.
        if (TextUtils.isEmpty(startDate)) {
            Toast.makeText(this@MoneyHistroyActivity, "请选择开始时间", Toast.LENGTH_SHORT).show()
            return
        }

        if (TextUtils.isEmpty(endDate)) {
            Toast.makeText(this@MoneyHistroyActivity, "请选择结束时间", Toast.LENGTH_SHORT).show()
            return
        }

        showLoading()
        // The path string is also the tag that getNetStr matches the reply on.
        apiInter?.lszjkh("/lszj/kh",startDate!!, endDate!!,this)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/lszj/kh" -> {
                // An empty body returns at once and leaves both the views and the adapter as they
                // were.
                if (TextUtils.isEmpty(body)){
                    return
                }
                val data = Gson().fromJson(body,LskjModel::class.java)
                // A null or empty record list only switches to the empty view. The adapter keeps
                // any earlier rows, now hidden.
                if (data.lszj.isNullOrEmpty()){
                    rlEmptyView.visibility=View.VISIBLE
                    rcvListData.visibility=View.GONE
                }else{
                    rlEmptyView.visibility=View.GONE
                    rcvListData.visibility=View.VISIBLE
                    adapter.setDataEntityList(data.lszj)
                }
            }
        }
    }
}
