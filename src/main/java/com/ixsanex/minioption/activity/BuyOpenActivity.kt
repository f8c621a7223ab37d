/*
 * Runs a buy-to-open order screen: the user picks a contract, follows its price and submits an
 * order. initData wires the click handlers, sets up the chart and its 4800 time labels, and
 * registers a receiver whose quote broadcasts reach mdData. Choosing a contract through
 * ContractSearchActivity fills itemId, pc, vm and price in onActivityResult, then requests that
 * contract's history under the "/hmd/" tag. getNetStr draws that history against a raw-price left
 * axis and a zero-centred right axis of Utils.getZF values, and reports the reply to a "/weituo"
 * order sent from onClick. Most handlers rely on a contract having been chosen first.
 */
package com.ixsanex.minioption.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.DashPathEffect
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.broad.MdBroadcastReceiver
import com.ixsanex.minioption.iter.IPriceValueListener
import com.ixsanex.minioption.model.ChartDataModel
import com.ixsanex.minioption.model.HmdModel
import com.ixsanex.minioption.model.MdItemModel
import com.ixsanex.minioption.model.StatItem
import com.ixsanex.minioption.mychart.LeftAxisValueFormatter
import com.ixsanex.minioption.mychart.MyBottomMarkerView
import com.ixsanex.minioption.mychart.MyLeftMarkerView
import com.ixsanex.minioption.mychart.MyRightMarkerView
import com.ixsanex.minioption.mychart.RightAxisValueFormatter
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.Arith
import com.ixsanex.minioption.utils.TimeUtil
import com.ixsanex.minioption.utils.Utils

import java.util.Collections
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_contract_buy.*
import org.json.JSONObject

class BuyOpenActivity : BaseActivity(), View.OnClickListener,IPriceValueListener {
    /**
     * Contract fields are filled together in onActivityResult from the picked StatItem and stay
     * null until then, so the !! uses elsewhere depend on a contract being chosen first; price is
     * later overwritten by each matching quote in setPrice.
     */
    private var itemId: String? = null
    private var dateId: String? = null
    private var pc: String? = null
    private var vm: String? = null
    private var price: String? = null
    private var isChange: Boolean? = false
    private var rightAxis: YAxis? = null
    private var leftAxis: YAxis? = null
    private var leftMarkerView: MyLeftMarkerView? = null
    private var rightMarkerView: MyRightMarkerView? = null
    private var bottomMarkerView: MyBottomMarkerView? = null
    /**
     * Created on first access, when initData registers it; onDestroy unregisters this same
     * instance.
     */
    private val receiver by lazy { MdBroadcastReceiver(this) }
    /**
     * Handed to the chart through setDataModel: xBottomData holds the time labels from
     * parserDataTime and yRightData the Utils.getZF values of the latest "/hmd/" reply.
     */
    private val dataModel by lazy { ChartDataModel() }
    /**
     * Called with each quote batch; only the first entry whose id equals itemId updates the price,
     * and a batch with no such entry changes nothing.
     */
    override fun mdData(data: ArrayList<MdItemModel>) {
        if (data.isEmpty()) {
            return
        }
        for (model in data) {
            if (model.id == itemId) {
                setPrice(model.lp)
                break
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setPrice(cPrice: String) {
        price = cPrice
        tvCurrentPrice.text = String.format(resources.getString(R.string.current_price), cPrice)
        tvUpDownRange.text = String.format(resources.getString(R.string.updown), Utils.getZF(cPrice, pc!!)) + "%"
    }


    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> {
                finish()
            }
            R.id.btnClear -> {
                Toast.makeText(this, "清空成功", Toast.LENGTH_SHORT).show()
            }
            R.id.btnBuy -> {
                // The volume comes from tvJiaoYiNum, which onActivityResult fills with the held
                // position for this contract; tvNum, changed by the preset and plus/minus buttons,
                // is not read here.
                val num = tvJiaoYiNum.text.toString()
                // Checked before the !! uses below, because itemId, price and vm are all set at
                // the same moment when a contract is picked.
                if (itemId == null) {
                    Toast.makeText(this, "请先选择合约", Toast.LENGTH_SHORT).show()
                    return
                }
                // Rejects the order when price × vm × volume exceeds the balance; e.g. price
                // 0.1234, vm 10000 and volume 5 give 1234 × 5 = 6170, which must not be above bal.
                if (Arith.mul(Arith.mul(price!!, vm!!).toString(), num) > Utils.veripassModel?.bal!!) {
                    Toast.makeText(this, "当前余额不够", Toast.LENGTH_SHORT).show()
                    return
                }
                showLoading()
                val map = HashMap<String, Any>()
                map["id"] = Utils.veripassModel?.id!!
                map["inst"] = itemId!!
                // Fixed fields for a buy-to-open order on this screen: direction 0 and open flag
                // 0. The order price is the last quote received, not the value shown in
                // tvMoneyValue, or the chosen contract's last price until a quote arrives.
                map["dir"] = 0
                map["ip"] = "127.0.0.1"
                map["of"] = 0
                // num must parse as a whole number here, otherwise String.toInt throws.
                map["vol"] = num.toInt()
                map["price"] = price!!.toDouble()
                map["did"] = 0
                // Sent as JSON; the reply arrives in the "/weituo" branch of getNetStr.
                apiInter?.weituo("/weituo", gson.toJson(map), this)
            }
            // Preset buttons only write a fixed count into tvNum.
            R.id.btnPrice5 -> {
                tvNum.text = "5"
            }
            R.id.btnPrice10 -> {
                tvNum.text = "10"
            }
            R.id.btnPrice15 -> {
                tvNum.text = "15"
            }
            R.id.btnPrice20 -> {
                tvNum.text = "20"
            }
            R.id.btnPrice25 -> {
                tvNum.text = "25"
            }
            R.id.btnPrice30 -> {
                tvNum.text = "30"
            }
            R.id.tvLeftJian -> {
                // Steps tvNum down or up by one; toInt drops any fraction from the Utils result
                // before it is shown.
                tvNum.text = Utils.numJian(tvNum.text.toString(), "1").toInt().toString()

            }
            R.id.tvJia -> {
                tvNum.text = Utils.numAdd(tvNum.text.toString(), "1").toInt().toString()
            }
            // Steps tvMoneyValue down or up by 0.0001 through Utils.numJian and Utils.numAdd,
            // keeping the decimal text they return.
            R.id.tvLeftJianValue -> {
                isChange = true
                tvMoneyValue.text = Utils.numJian(tvMoneyValue.text.toString(), "0.0001").toString()
            }
            R.id.tvJiaValue -> {
                isChange = true
                tvMoneyValue.text = Utils.numAdd(tvMoneyValue.text.toString(), "0.0001").toString()

            }
            R.id.tvObjectInfo -> {
                // Request code 99; onActivityResult does not check it and treats any returned data
                // as the chosen StatItem.
                val intent = Intent(this@BuyOpenActivity, ContractSearchActivity::class.java)
                intent.putExtra("isBuy", true)
                startActivityForResult(intent, 99)
            }
        }
    }

    /**
     * Returns before a contract is chosen, so the call from initData loads nothing on first start;
     * the "/hmd/" tag passed with the URL is what getNetStr switches on.
     */
    private fun getHmdData() {
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        showLoading()
        val url = "http://" + ApiUtils.path + ApiUtils.port + "/hmd/" + itemId
        apiInter?.hmd(url, "/hmd/", this)
    }

    /**
     * Builds 4800 x-axis labels for today: 2400 starting at 09:30 and 2400 starting at 13:00, each
     * 3000 apart. With millisecond times each half spans 2400 × 3 s = 2 h, i.e. 09:30 to 11:29:57
     * and 13:00 to 14:59:57, matching the 4800 points the "/hmd/" branch pads the history to.
     */
    private fun parserDataTime() {
        val day = TimeUtil.getDayYYYYTime(System.currentTimeMillis())
        val startTime = TimeUtil.StringTimeToLong("$day 09:30:00", TimeUtil.DATE_YMD_HMS)
        val endTime = TimeUtil.StringTimeToLong("$day 13:00:00", TimeUtil.DATE_YMD_HMS)
        // yRightData is filled anew by each "/hmd/" response.
        dataModel.xBottomData = ArrayList()
        dataModel.yRightData = ArrayList()
        for (i in 0 until 2400) {
            // i * 3000 stays below 7,200,000, well inside Int, before it is added to startTime.
            val time = startTime + i * 3000
            dataModel.xBottomData?.add(TimeUtil.getDayByType(time, TimeUtil.DATE_HM))
        }
        for (i in 0 until 2400) {
            val time = endTime + i * 3000
            dataModel.xBottomData?.add(TimeUtil.getDayByType(time, TimeUtil.DATE_HM))
        }
    }

    /**
     * Configures the chart once before any data: dragging without scaling, tap highlighting, three
     * custom marker views, three labels per axis, and a dashed zero line on the right axis where
     * the Utils.getZF values are plotted.
     */
    private fun initChart() {
        myChart.setLogEnabled(false)
        myChart.setDrawGridBackground(false)
        myChart.setBackgroundColor(Color.WHITE)
        myChart.setNoDataText("暂时没有开盘或没有数据")
        myChart.setNoDataTextColor(Color.BLUE)

        // no description text
        val description = Description()
        description.isEnabled = false
        myChart.description = description
        // enable touch gestures
        myChart.setTouchEnabled(true)

        // enable dragging, disable scaling
        myChart.isDragEnabled = true
        myChart.setScaleEnabled(false)

        // if disabled, scaling can be done on x- and y-axis separately
        myChart.setPinchZoom(false)
        myChart.setHighlightPerTapEnabled(true)
        leftMarkerView = MyLeftMarkerView(this)
        rightMarkerView = MyRightMarkerView(this)
        bottomMarkerView = MyBottomMarkerView(this)
        myChart.setMyMarkerView(leftMarkerView, rightMarkerView, bottomMarkerView)

        val xAxis = myChart.xAxis
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setLabelCount(3, true)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawLabels(true)
        xAxis.setAvoidFirstLastClipping(false)
        xAxis.valueFormatter = LeftAxisValueFormatter()
        // Zero line of the right axis; the bounds set in getNetStr are centred on it.
        val limitLine = LimitLine(0f)
        limitLine.lineWidth = 1f
        limitLine.enableDashedLine(10f, 10f, 0f)
        limitLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        limitLine.textSize = 10f
        rightAxis = myChart.axisRight
        rightAxis?.isInverted = false
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setLabelCount(3, true)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.enableGridDashedLine(10f, 10f, 0f)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.addLimitLine(limitLine)
        rightAxis?.setDrawLimitLinesBehindData(true)
        rightAxis?.valueFormatter = RightAxisValueFormatter()
        leftAxis = myChart.axisLeft
        leftAxis?.setDrawAxisLine(false)
        leftAxis?.setLabelCount(3, true)
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setDrawLimitLinesBehindData(true)
        leftAxis?.setDrawZeroLine(false)
        // Local val shadowing the rightAxis field, taken from the same axisRight property; it only
        // enables that axis.
        val rightAxis = myChart.axisRight
        rightAxis.isEnabled = true
        // get the legend
        val l = myChart.legend
        // modify the legend ...
        l.form = Legend.LegendForm.LINE
        l.isEnabled = false
        myChart.invalidate()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    /**
     * Turns items into entries with x equal to the list index. If the chart already has a data
     * set, only the first set's values are replaced and the chart recomputes; otherwise a single
     * filled, cubic, left-axis set is created, so the styling below applies only on the first
     * call.
     */
    private fun setData(items: List<Float>) {
        val values = ArrayList<Entry>()
        for (i in items.indices) {
            values.add(Entry(i.toFloat(), items[i]))
        }
        if (myChart.data != null &&
                myChart.data.dataSetCount > 0) {
            val set1 = myChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            myChart.data.notifyDataChanged()
            myChart.notifyDataSetChanged()
        } else {
            // create a dataset and give it a type
            val set1 = LineDataSet(values, "DataSet 1")
            set1.label = ""
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.setCircleRadius(0f)
            set1.setDrawCircles(false)
            set1.setDrawIcons(false)
            set1.mode = LineDataSet.Mode.CUBIC_BEZIER
            set1.setDrawValues(false)
            set1.lineWidth = 1f
            set1.highLightColor = Color.RED
            set1.setDrawFilled(true)
            set1.formLineWidth = 1f
            set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)

            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1) // add the data sets

            // create a data object with the data sets
            val data = LineData(dataSets)
            myChart.data = data
        }
    }


    /**
     * Runs setup once: every clickable view goes to onClick, the chart and time labels are
     * prepared, the history load is attempted (it returns early with no contract) and quote
     * broadcasts start arriving.
     */
    override fun initData() {
        tv_title.text = "买入开仓"
        iv_backup.setOnClickListener(this)
        btnClear.setOnClickListener(this)
        btnBuy.setOnClickListener(this)

        btnPrice5.setOnClickListener(this)
        btnPrice10.setOnClickListener(this)
        btnPrice15.setOnClickListener(this)
        btnPrice20.setOnClickListener(this)
        btnPrice25.setOnClickListener(this)
        btnPrice30.setOnClickListener(this)

        tvJiaValue.setOnClickListener(this)
        tvLeftJianValue.setOnClickListener(this)
        tvObjectInfo.setOnClickListener(this)
        tvLeftJian.setOnClickListener(this)
        tvJia.setOnClickListener(this)
        initChart()
        parserDataTime()
        getHmdData()
        // Only local broadcasts with this action reach the receiver.
        val filter = IntentFilter("com.ixsanex.action.md")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Dispatches network replies by the tag passed with each request; other tags are left to the
     * base class call.
     */
    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/hmd/" -> {
                if (TextUtils.isEmpty(body)) {
                    return
                }
                val model: HmdModel = Gson().fromJson(body, HmdModel::class.java)
                if (model.hmd == null || model.hmd.isEmpty()) {
                    return
                }
                // The left axis is fitted exactly to the raw history, e.g. values from 3.10 to
                // 3.25 give bounds 3.10 and 3.25.
                leftAxis?.axisMaximum = Collections.max(model.hmd)
                leftAxis?.axisMinimum = Collections.min(model.hmd)
                dataModel.yRightData?.clear()
                for (hmd in model.hmd) {
                    // Each history value is turned into a Utils.getZF value against pc, and these
                    // drive the right axis.
                    val f = Utils.getZF(hmd.toString(), pc!!).toFloat()
                    dataModel.yRightData?.add(f)
                }
                val bigF: Float
                // Bounds the right axis symmetrically around zero by the larger magnitude: values
                // -0.5 to 1.2 give -1.2 to 1.2, and -2.0 to 1.0 give -2.0 to 2.0. If every value
                // is zero the bounds are 0 to 0.
                if (Collections.max(dataModel.yRightData) > Math.abs(Collections.min(dataModel.yRightData))) {
                    bigF = Collections.max(dataModel.yRightData)
                    rightAxis?.axisMinimum = -bigF
                    rightAxis?.axisMaximum = bigF
                } else {
                    bigF = Collections.min(dataModel.yRightData)
                    rightAxis?.axisMinimum = bigF
                    rightAxis?.axisMaximum = Math.abs(bigF)
                }
                myChart.setDataModel(dataModel)
                val list = ArrayList<Float>()
                list.addAll(model.hmd)
                // pad with zeros up to the full trading-day length
                for (index in 0 until 4800 - model.hmd.size) {
                    list.add(0f)
                }
                setData(list)
                myChart.notifyDataSetChanged()
            }
            "/weituo" -> {
                // An empty reply gets its own message. Otherwise a nonzero oid counts as success,
                // and a missing oid reads as 0 through optInt and counts as failure.
                if (TextUtils.isEmpty(body)) {
                    Toast.makeText(this, "可供操作的数量不够", Toast.LENGTH_SHORT).show()
                    return
                }
                val obj = JSONObject(body)
                val oid = obj.optInt("oid")
                if (oid != 0) {
                    Toast.makeText(this, "委托成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "委托失败", Toast.LENGTH_SHORT).show()

                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        val item = data.getSerializableExtra("data") as StatItem
        tvObjectInfo.text = item.name + "       " + item.id
        itemId = item.id
        pc = item.pc
        dateId = item.date
        vm = item.vm
        price = item.lp
        tvMoneyValue.text = item.lp
        // Shows the position of the first holding for this contract with dir 0; if none matches,
        // tvJiaoYiNum keeps its previous value.
        for (modelItem in Utils.cckhModel?.khcc!!) {
            if (modelItem.inst == itemId && modelItem.dir == 0) {
                tvJiaoYiNum.text = modelItem.pos.toString()
                break
            }
        }
        tvMoneyValue.text = item.lp
        tvLeftPrice.text = String.format(resources.getString(R.string.last_price), pc)
        tvCurrentPrice.text = String.format(resources.getString(R.string.current_price), item.lp)
        tvUpDownRange.text = String.format(resources.getString(R.string.updown), Utils.getZF(item.lp, item.pc)) + "%"
        getHmdData()
    }

    /**
     * Layout whose views the synthetic import above refers to.
     */
    override fun bindView(): Int {
        return R.layout.activity_contract_buy
    }
}
