/*
 * Shows one option contract (the up or down side of the TimeStatItem passed in), draws its
 * intraday series against a price axis and a change-percentage axis, keeps a local watch-list
 * entry and places open or close orders. initData reads the intent extra, fixes itemId, fills the
 * ContractTable row, sets up the chart, builds time labels and header text, requests the hmd
 * series, and registers two local broadcast receivers. Those receivers feed mdData and khInfo.
 * Server replies come back through getNetStr, keyed by request tag: "/hmd/" draws the chart and
 * "/weituo" reports the order result. onDestroy unregisters both receivers.
 */
package com.ixsanex.minioption.activity

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.graphics.Color
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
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
import com.ixsanex.minioption.broad.InfoBroadcastReceiver
import com.ixsanex.minioption.broad.MdBroadcastReceiver
import com.ixsanex.minioption.iter.IInfoListener
import com.ixsanex.minioption.iter.IPriceValueListener
import com.ixsanex.minioption.model.ChartDataModel
import com.ixsanex.minioption.model.HmdModel
import com.ixsanex.minioption.model.KhInfoModel
import com.ixsanex.minioption.model.MdItemModel
import com.ixsanex.minioption.model.TimeStatItem
import com.ixsanex.minioption.model.WtModel
import com.ixsanex.minioption.mychart.LeftAxisValueFormatter
import com.ixsanex.minioption.mychart.MyBottomMarkerView
import com.ixsanex.minioption.mychart.MyLeftMarkerView
import com.ixsanex.minioption.mychart.MyLineChart
import com.ixsanex.minioption.mychart.MyRightMarkerView
import com.ixsanex.minioption.mychart.RightAxisValueFormatter
import com.ixsanex.minioption.table.ContractTable
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.TimeUtil
import com.ixsanex.minioption.utils.Utils
import java.text.DecimalFormat
import java.util.Collections
import kotlin.math.absoluteValue

class ContractActivity : BaseActivity(), View.OnClickListener, IPriceValueListener,IInfoListener {

    //传递过来的跳转数据
    private var item: TimeStatItem? = null
    /**
     * Row built in initData from the chosen side; its id is itemId, so
     * dbUtils.findById(ContractTable, itemId) finds it after the watch-list button saves it.
     */
    private  val contract : ContractTable by lazy {
        ContractTable()
    }
    //当前页合约的id
    private lateinit var itemId : String
    //合约的左坐标价格，倍率
    private var leftAxis: YAxis? = null
    /**
     * Right axis shows each hmd value as a change against pc; getNetStr makes its range symmetric
     * around zero.
     */
    private var rightAxis: YAxis? = null
    /**
     * Last price from market broadcasts; only setPrice writes it.
     */
    private var price : String? = null
    private var zf : Double? = null
    /**
     * Reference price passed to Utils.getZF for every hmd value; getNetStr unwraps it with !!, so
     * initTitleData must have set it before the hmd reply is handled.
     */
    private var pc : String? = null
    //图表的底部对象
    private lateinit var bottomMarkerView: MyBottomMarkerView
    //图表的左部对象
    private lateinit var leftMarkerView: MyLeftMarkerView
    //图表的右部对象
    private lateinit var rightMarkerView: MyRightMarkerView
    //y坐标x坐标数据
    private val dataModel : ChartDataModel by lazy {
        // Holds the x labels from parserDataTime and the right-axis values from the hmd reply; the
        // chart receives it through setDataModel.
        ChartDataModel()
    }
    /**
     * True means the contract is not in the local table, so the next button press saves it; false
     * means the press deletes it. The button text always shows the matching action.
     */
    private var isAddFlag = false
    //委托价格是否被手动修改
    private var isChange = false
    override fun bindView(): Int = R.layout.activity_contract

    /**
     * Account-info broadcast: shows the available quantity of the first holding whose inst equals
     * itemId, with no check on dir, unlike initTitleData.
     */
    override fun khInfo(data: KhInfoModel?) {
        // The Elvis return leaves when data or data.khcc is null, so the loop below can use data
        // directly.
        data?.khcc ?: return
        data.khcc.forEach {
            if(TextUtils.equals(it.inst,itemId)){
                findViewById<TextView>(R.id.tvJiaoYiNum).text = it.aval.toString()
                // Returns at the first match, so later holdings with the same inst are ignored.
                return
            }
        }
    }


    /**
     * Created lazily when initData registers it; onDestroy unregisters the same instance.
     */
    private val receiver by lazy { MdBroadcastReceiver(this) }
    /**
     * Market broadcast: scans the snapshot list for itemId and shows that item's lp. An empty
     * list, or a list without itemId, leaves the price unchanged.
     */
    override fun mdData(data: ArrayList<MdItemModel>) {
        if(data.isNullOrEmpty())
            return
        for(item in data){
            if(item.id == itemId){
                //这就是收到的数据格式
               setPrice(item.lp)
                break
            }
        }
    }

    /**
     * Same lazy pattern as receiver, registered for the account-info action.
     */
    private val inforeceiver by lazy { InfoBroadcastReceiver(this) }
    /**
     * One listener for every clickable view in initData, dispatched by view id.
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> {
                finish()
            }
            R.id.btnOpen -> {
                //开仓
                deal(true)
            }
            R.id.btnClose -> {
                deal(false)
            }
            // The flag and text change only after the database call returns, so a thrown exception
            // leaves both as they were and shows the failure toast.
            R.id.btnDealAdd -> {
                try {
                    if(isAddFlag){
                        dbUtils.saveOrUpdate(contract)
                        findViewById<Button>(R.id.btnDealAdd).text = "删除自选"
                        isAddFlag = false
                    }else{
                        dbUtils.delete(contract)
                        findViewById<Button>(R.id.btnDealAdd).text = "添加自选"
                        isAddFlag = true
                    }
                    Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show()
                }catch (e : Exception){
                    Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
            // Quick-pick buttons overwrite the order quantity instead of adding to it.
            R.id.btnPrice5 -> {
                findViewById<TextView>(R.id.tvNum).text = "5"
            }
            R.id.btnPrice10 -> {
                findViewById<TextView>(R.id.tvNum).text = "10"
            }
            R.id.btnPrice15 -> {
                findViewById<TextView>(R.id.tvNum).text = "15"
            }
            R.id.btnPrice20 -> {
                findViewById<TextView>(R.id.tvNum).text = "20"
            }
            R.id.btnPrice25 -> {
                findViewById<TextView>(R.id.tvNum).text = "25"
            }
            R.id.btnPrice30 -> {
                findViewById<TextView>(R.id.tvNum).text = "30"
            }
            // Steps the entrust price by passing its text and "0.0001" to Utils.numAdd, then
            // formats the result; isChange records that the price was edited by hand.
            R.id.tvJia ->{
                isChange = true
                val oldNum = findViewById<TextView>(R.id.tvMoneyValue).text.toString()
                val addValue = Utils.numAdd(oldNum,"0.0001")
                findViewById<TextView>(R.id.tvMoneyValue).text = Utils.formatValue(addValue)
            }
            R.id.tvLeftJian -> {
                isChange = true
                val oldNum = findViewById<TextView>(R.id.tvMoneyValue).text.toString()
                val addValue = Utils.numJian(oldNum,"0.0001")
                findViewById<TextView>(R.id.tvMoneyValue).text = Utils.formatValue(addValue)
            }
            // An empty or "0" quantity becomes "1", otherwise it goes up by one, e.g. "5" becomes
            // "6"; text that is not an integer makes toInt throw.
            R.id.tvJiaValue -> {
                val num = findViewById<TextView>(R.id.tvNum).text.toString()
                var result = "1"
                if(!TextUtils.isEmpty(num) && !TextUtils.equals("0",num)){
                    val old = num.toInt()
                    result = (old+1).toString()
                }
                findViewById<TextView>(R.id.tvNum).text = result
            }
            // Decrements through Utils.numJian and formats with DecimalFormat("0"), so the
            // quantity is shown with no decimal places.
            R.id.tvLeftJianValue -> {
                val num = findViewById<TextView>(R.id.tvNum).text.toString()
                val numJian = Utils.numJian(num,"1")
                findViewById<TextView>(R.id.tvNum).text = DecimalFormat("0").format(numJian)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The launching intent must carry a TimeStatItem under "data"; if it is missing, the cast
        // to the non-null type throws.
        item = intent.getSerializableExtra("data")as TimeStatItem
        findViewById<TextView>(R.id.tv_title).text = "交易操作"
        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)
        findViewById<Button>(R.id.btnOpen).setOnClickListener(this)
        findViewById<Button>(R.id.btnClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLeftJian).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJia).setOnClickListener(this)
        findViewById<Button>(R.id.btnDealAdd).setOnClickListener(this)
        findViewById<Button>(R.id.btnPrice5).setOnClickListener(this)
        findViewById<Button>(R.id.btnPrice10).setOnClickListener(this)
        findViewById<Button>(R.id.btnPrice15).setOnClickListener(this)
        findViewById<Button>(R.id.btnPrice20).setOnClickListener(this)
        findViewById<Button>(R.id.btnPrice25).setOnClickListener(this)
        findViewById<Button>(R.id.btnPrice30).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJiaValue).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLeftJianValue).setOnClickListener(this)
        //区分是大于当前合约还是小于当前合约
        itemId = if(item!!.isUp!!) item!!.upId!! else item!!.downId!!
        // A null result means the contract is not saved yet, so the button offers to add it.
        val contractItem = dbUtils.findById(ContractTable::class.java,itemId)

        if(contractItem == null){
            isAddFlag = true
            findViewById<Button>(R.id.btnDealAdd).text = "添加自选"
        }else{
           isAddFlag = false
            findViewById<Button>(R.id.btnDealAdd).text = "删除自选"
        }
        //准备保存到数据库的数据
        contract.cPrice = if(item!!.isUp!!) item!!.upPrice!! else item!!.downPrice!!
        // The chosen side decides cPrice, fd, name, id and pc; exec, up, ym and vm come from the
        // item itself.
        contract.exec = item!!.exec
        contract.up = item!!.isUp
        contract.fd = if(item!!.isUp!!) item!!.upFD!! else item!!.downFD!!
        contract.name = if(item!!.isUp!!) item!!.upName!! else item!!.downName!!
        contract.id = itemId
        contract.pc = if(item!!.isUp!!) item!!.upPc!! else item!!.downPc!!
        contract.ym = item!!.ym
        contract.vm = item!!.vm

        // Order matters: initChart creates the axes that the hmd reply sets ranges on,
        // parserDataTime resets yRightData before the reply appends to it, and initTitleData sets
        // pc before getHmdData sends the request.
        initChart()
        parserDataTime()
        initTitleData(item!!)
        getHmdData()

       // Receivers are registered only here, so broadcasts sent before this point do not reach the
       // screen.
       val filter = IntentFilter("com.ixsanex.action.md")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        val infoFilter = IntentFilter("com.ixsanex.action.khinfo")
        LocalBroadcastManager.getInstance(this).registerReceiver(inforeceiver, infoFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inforeceiver)
    }

    /**
     * Stores the raw string and shows it through the current_price format resource.
     */
    private fun setPrice(cPrice : String){
        price = cPrice
        findViewById<TextView>(R.id.tvCurrentPrice).text = String.format(resources.getString(R.string.current_price), cPrice)
    }
    //项总标题数据
    @SuppressLint("SetTextI18n")
    private fun initTitleData(data : TimeStatItem) {
        //总标题
        if(TextUtils.isEmpty(data.upId) && TextUtils.isEmpty(data.downId))
            return
        // The up or down side is chosen the same way as in initData; the header shows pc, the
        // entrust price, the change and the name.
        pc = if(data.isUp!!) data.upPc!! else data.downPc!!
        findViewById<TextView>(R.id.tvLeftPrice).text = String.format(resources.getString(R.string.last_price), pc)
        findViewById<TextView>(R.id.tvMoneyValue).text = if(data.isUp!!) data.upPrice!! else data.downPrice!!
        zf = if(data.isUp!!) data.upFD!! else data.downFD!!
        // The percent sign is appended after formatting with the updown resource.
        findViewById<TextView>(R.id.tvUpDownRange).text = String.format(resources.getString(R.string.updown), zf)+"%"
        findViewById<TextView>(R.id.tvObjectInfo).text = if(data.isUp!!) data.upName!! else data.downName!!
        itemId = if(data.isUp!!) data.upId!! else data.downId!!
        findViewById<TextView>(R.id.tvCode).text = itemId
        //交易数量
        if(Utils.cckhModel == null || Utils.cckhModel?.khcc == null || Utils.cckhModel?.khcc!!.isEmpty())
            return
        val khccModel = Utils.cckhModel?.khcc!!
        for (i in khccModel){
            if(itemId == i.inst && i.dir == 0){
                findViewById<TextView>(R.id.tvJiaoYiNum).text = i.aval.toString()
                return
            }
        }

    }
    /**
     * Skips the request when itemId is empty; the tag "/hmd/" routes the reply to the first branch
     * of getNetStr.
     */
    private fun getHmdData(){
        if(TextUtils.isEmpty(itemId)) return
        showLoading()
        val url = "http://${ApiUtils.path}${ApiUtils.port}/hmd/$itemId"
        apiInter?.hmd(url,"/hmd/",this)
    }
    /**
     * Builds one label every 3 seconds: 2400 from 09:30:00 (last 11:29:57) and 2401 from 13:00:00
     * (last 15:00:00), 4801 in all. Labels use hour and minute only, so 20 neighbouring entries
     * share the same text.
     */
    private fun parserDataTime(){
        //通过盘口分钟和时间戳获取所有分钟的数值
        val todayTime = TimeUtil.getDayYYYYTime(System.currentTimeMillis())
        val startTime = TimeUtil.StringTimeToLong(todayTime+" 09:30:00",TimeUtil.DATE_YMD_HMS)
        val nextStarTime = TimeUtil.StringTimeToLong(todayTime+" 13:00:00",TimeUtil.DATE_YMD_HMS)
        // Both lists are replaced, so hmd values appended later start from empty.
        dataModel.xBottomData = arrayListOf()
        dataModel.yRightData = arrayListOf()

        //每3秒的间隔
        for (i in 0..2399){
            // Example: i = 20 gives startTime + 60000 ms, labelled 09:31; the Int product peaks at
            // 2399*3000, which fits in an Int.
            val xPoint = i*3000+startTime
            dataModel.xBottomData?.add(TimeUtil.getDayByType(xPoint,TimeUtil.DATE_HM))
        }

        for(i in 0..2400){
            val xPoint = i*3000+nextStarTime
            dataModel.xBottomData?.add(TimeUtil.getDayByType(xPoint,TimeUtil.DATE_HM))
        }

    }

    /**
     * Sets the chart's look and axes once; data arrives later through setData.
     */
    private fun initChart(){
        findViewById<MyLineChart>(R.id.myChart).setBackgroundColor(Color.WHITE)
        findViewById<MyLineChart>(R.id.myChart).setNoDataText("暂时没有开盘或没有数据")
        findViewById<MyLineChart>(R.id.myChart).setNoDataTextColor(Color.BLUE)
        // 表格下隐藏说明文字
        val description = Description()
        description.isEnabled = false
        findViewById<MyLineChart>(R.id.myChart).description = description
        findViewById<MyLineChart>(R.id.myChart).setScaleEnabled(false)
        findViewById<MyLineChart>(R.id.myChart).setHighlightPerTapEnabled(true)
        //是否支持双指触控
        findViewById<MyLineChart>(R.id.myChart).setPinchZoom(false)

        // These lateinit markers are assigned only here, so initChart must run before the chart
        // can show them.
        leftMarkerView = MyLeftMarkerView(this)
        rightMarkerView = MyRightMarkerView(this)
        bottomMarkerView = MyBottomMarkerView(this)
        findViewById<MyLineChart>(R.id.myChart).setMyMarkerView(leftMarkerView,rightMarkerView,bottomMarkerView)

        // setData places each point at its index, so the fixed range 0..4800 fits up to 4801
        // points, the same count as the labels built by parserDataTime.
        val xAxis = findViewById<MyLineChart>(R.id.myChart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        //三等分坐标数值
        xAxis.setLabelCount(3,true)
        xAxis.setDrawGridLines(false)
        //横坐标对应数值线
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawLabels(true)
        xAxis.setAvoidFirstLastClipping(false)
        //x轴最左边数值与0点重合
        xAxis.axisMinimum = 0f
        //x点最大值
        xAxis.axisMaximum = 2400*2f
        //通过转换关键字更改文字
        xAxis.valueFormatter = LeftAxisValueFormatter()

        //右侧数值虚线
        val topLimitLine = LimitLine(0f)
        // The dashed line at 0 on the right axis marks zero change, 10 px drawn and 10 px skipped.
        topLimitLine.lineWidth = 1f
        topLimitLine.enableDashedLine(10f,10f,0f)
        topLimitLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        topLimitLine.textSize = 10f
        //y轴y轴右侧数值虚线不可隐藏
        rightAxis = findViewById<MyLineChart>(R.id.myChart).axisRight
        rightAxis?.isInverted = false
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setLabelCount(3,true)
        rightAxis?.setDrawGridLines(false)
        rightAxis?.enableGridDashedLine(10f,10f,0f)
        rightAxis?.setDrawZeroLine(false)
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.addLimitLine(topLimitLine)
        rightAxis?.setDrawLimitLinesBehindData(true)
        rightAxis?.valueFormatter = RightAxisValueFormatter()


        // The left axis carries the raw hmd values; getNetStr sets its range to their exact min
        // and max.
        leftAxis = findViewById<MyLineChart>(R.id.myChart).axisLeft
        leftAxis?.setDrawAxisLine(false)
        leftAxis?.setLabelCount(3,true)
        //设置Y轴中心栅格
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setDrawLimitLinesBehindData(true)
        leftAxis?.setDrawZeroLine(false)
        // This is the same axis object as rightAxis; it is enabled here so the percentage labels
        // show.
        val axisRight = findViewById<MyLineChart>(R.id.myChart).axisRight
        axisRight.isEnabled = true
        //关闭说明label
        val l = findViewById<MyLineChart>(R.id.myChart).legend
        l.form = Legend.LegendForm.LINE
        l.isEnabled = false
    }

    /**
     * Turns each value into a point at x = its index, e.g. [1.2, 1.3] gives (0, 1.2) and (1, 1.3),
     * bound to the left axis.
     */
    private fun setData(y: List<Float>) {
        //构造一组y轴点，第一组
        val dataList = ArrayList<Entry>()
        for(i in 0 until y.size){
            dataList.add(Entry(i.toFloat(),y[i]))
        }

        val set1 = LineDataSet(dataList, "DataSet 1")

        // The label is blank because the legend is disabled in initChart.
        set1.label = ""
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.highLightColor = Color.GRAY
        set1.setDrawCircles(false)
        set1.setDrawIcons(false)
        set1.setDrawValues(false)
        set1.setDrawFilled(false)

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set1) // add the datasets
        // create a data object with the datasets
        val data = LineData(dataSets)
        // Replaces any earlier data; the caller then calls notifyDataSetChanged and invalidate so
        // the chart redraws.
        findViewById<MyLineChart>(R.id.myChart).data = data

    }

    /**
     * After the base handling, shows the response body as the error text.
     */
    override fun netError(tag: String, body: String, e: Exception) {
        super.netError(tag, body, e)
        Toast.makeText(this, body, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides the loading indicator for every reply, then branches on the tag given with the
     * request.
     */
    override fun getNetStr(tag: String, body: String) {
        hideLoading()
        when(tag){
            "/hmd/" -> {
                //请求黑马灯数据
                if(TextUtils.isEmpty(body))
                    return
                // An empty hmd array returns before Collections.max/min, which would throw on an
                // empty collection.
                val model = Gson().fromJson(body,HmdModel::class.java)
                if(model.hmd == null || model.hmd.isEmpty())
                    return
                // The left axis is fitted exactly to the series, so the line uses the full chart
                // height.
                leftAxis?.axisMaximum = Collections.max(model.hmd)
                leftAxis?.axisMinimum = Collections.min(model.hmd)
                model.hmd.forEach {
                    // Appends one percentage per hmd value, in the same order, so indexes match
                    // the points drawn by setData.
                    dataModel.yRightData?.add(Utils.getZF(it.toString(),pc!!).toFloat())
                }
                var yRightMax = Collections.max(dataModel.yRightData)
                var yRightMin = Collections.min(dataModel.yRightData)
                // Makes the right range symmetric so zero sits in the middle, e.g. max 2.5 and min
                // -1.0 give -2.5..2.5, while max 0.8 and min -3.0 give -3.0..3.0.
                if(yRightMax > yRightMin.absoluteValue ){
                    yRightMin = -yRightMax
                }else{
                    yRightMax = yRightMin.absoluteValue
                }
                rightAxis?.axisMinimum = yRightMin
                rightAxis?.axisMaximum = yRightMax

                // The model is handed over before setData, so labels and percentages are in place
                // when the chart redraws.
                findViewById<MyLineChart>(R.id.myChart).setDataModel(dataModel)
                setData(model.hmd)
                findViewById<MyLineChart>(R.id.myChart).notifyDataSetChanged()
                findViewById<MyLineChart>(R.id.myChart).invalidate()
            }
            "/weituo" -> {
                if(TextUtils.isEmpty(body)){
                    Toast.makeText(this, "服务器返回数据为空", Toast.LENGTH_SHORT).show()
                    return
                }
                val model = Gson().fromJson(body, WtModel::class.java)

                // A nonzero oid counts as an accepted order; otherwise the server's msg is shown.
                if(model.oid != 0){
                    Toast.makeText(this, "委托成功", Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this, model.msg, Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    /**
     * 开仓或平仓
     */
    private fun deal(isOpen : Boolean) {
        // The quantity must be an integer; empty text makes toInt throw before the zero check.
        val dealCount = findViewById<TextView>(R.id.tvNum).text.toString().toInt()
        if(dealCount == 0){
            Toast.makeText(this, "交易数量不能为0", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        // 0 means open and 1 means close; the same value is sent as both dir and of.
        val of = if(isOpen) 0 else 1
        val map = hashMapOf<String,Any>()
        // Utils.veripassModel must already hold the logged-in account; otherwise !! throws.
        map["id"] = Utils.veripassModel?.id!!
        map["inst"] = itemId
        map["dir"] = of
        map["ip"] = "127.0.0.1"
        map["of"] = of
        map["vol"] = dealCount
        // The price comes from the entrust field, which starts at the chosen side's price and
        // changes with the step buttons.
        map["price"] = findViewById<TextView>(R.id.tvMoneyValue).text.toString().toDouble()
        map["did"] = 0
        // The "/weituo" tag routes the reply to the order branch of getNetStr.
        apiInter?.weituo("/weituo",gson.toJson(map),this)
    }
}
