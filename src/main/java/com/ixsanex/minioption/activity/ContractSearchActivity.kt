/*
 * Searches option contracts for one month and lets the user pick one. initData reads the month
 * list from the "datebody" preference and shows that month's stored StatItem rows. It then sends
 * one "/stat" request per target. Each reply arrives in getNetStr, is saved to the database and
 * replaces the list. The typed search only filters stored rows, and a tapped row goes to
 * statSearch. `ym` is the shared state: initData sets it, the month popup changes it, and the
 * search, the requests and saved watchlist rows all read it.
 */
package com.ixsanex.minioption.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.ContractAdapter
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.iter.ISearchListener
import com.ixsanex.minioption.iter.OnItemEventListener
import com.ixsanex.minioption.model.DateModel
import com.ixsanex.minioption.model.StatItem
import com.ixsanex.minioption.model.StatModel
import com.ixsanex.minioption.model.TargetModel
import com.ixsanex.minioption.table.ContractTable
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.Utils
import com.ixsanex.minioption.view.MonthDatePopup
import com.lidroid.xutils.db.sqlite.Selector
import com.lidroid.xutils.db.sqlite.WhereBuilder

class ContractSearchActivity :
        BaseActivity(),
        View.OnClickListener,
        TextView.OnEditorActionListener,
        ISearchListener {

    /**
     * Built on first use; initData sets its itemEvent to this activity, so a tapped row calls
     * statSearch.
     */
    private val contractAdapter: ContractAdapter<StatItem> by lazy {
        ContractAdapter<StatItem>(this)
    }
    /**
     * Null until initData assigns it; stat() dereferences it with !!, so requests must not be sent
     * before initData has run.
     */
    private var ym: String? = null
    private var datePopup: MonthDatePopup? = null
    /**
     * Assigned in initData and read by showDatePopup; touching it before initData throws.
     */
    private lateinit var dateModel: DateModel
    //true 购买合约  false 合约查询
    private var isBuy: Boolean = false

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            R.id.iv_backup -> {
                finish()
            }
            R.id.tvContDate -> {
                Utils.hideKeyBroad(this)
                showDatePopup()
            }
        }
    }

    /**
     * Every branch returns false, so the editor action is never reported as consumed.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                val text = findViewById<EditText>(R.id.etContractCode).text
                val value = text.toString()
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(this, "请输入合约代码", Toast.LENGTH_SHORT).show()
                    return false
                } else {
                    // Only searches rows already stored, with no network call; typing "50" builds
                    // the pattern "%50%", matching any id containing 50 in month ym.
                    val list = dbUtils.findAll(
                            Selector.from(StatItem::class.java)
                                    .where(WhereBuilder
                                            .b("date", "=", ym)
                                            .and("id", "like", "%$value%")))
                    if (list == null || list.isEmpty()) {
                        Toast.makeText(this, "未搜索到合约", Toast.LENGTH_SHORT).show()
                        return false
                    } else {
                        // An empty result leaves the previously shown list in place.
                        contractAdapter.dataEntityList = list
                    }
                    return false
                }
            }
            else -> {
                return false
            }
        }
    }

    override fun initData() {
        isBuy = intent.getBooleanExtra("isBuy", false)
        findViewById<TextView>(R.id.tv_title).text = "合约搜索"
        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)
        findViewById<EditText>(R.id.etContractCode).setOnEditorActionListener(this)
        findViewById<TextView>(R.id.tvContDate).setOnClickListener(this)
        contractAdapter.itemEvent = this
        findViewById<RecyclerView>(R.id.rcvContractList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcvContractList).adapter = contractAdapter
        //获取到现在要搜索的合约月份
        val str = PreferencesUtils.getString(this, "datebody")
        // Throws if the preference is missing or the month list is null or empty, since both are
        // forced with !!.
        dateModel = Gson().fromJson(str!!, DateModel::class.java)
        ym = dateModel.date!![0].ym
        findViewById<TextView>(R.id.tvContDate).text = ym
        //从数据库获取第一个月份的合约
        val list = dbUtils.findAll(Selector.from(StatItem::class.java).where("date", "=", ym))
        if (list != null && !list.isEmpty()) {
            contractAdapter.dataEntityList = list
        }
        stat()
    }

    /** Asks the month's contracts of every target; the "/stat" replies store them for the search. */
    private fun stat() {
        // If the stored model has no target list, no request is sent.
        val targets = Gson().fromJson(PreferencesUtils.getString(this, "target"), TargetModel::class.java).target ?: return
        for (target in targets) {
            // Each target gets its own request, and each reply is handled separately in getNetStr;
            // if apiInter is null nothing is sent.
            apiInter?.stat(ApiUtils.path!!, "/stat", target.tg, ym!!, this)
        }
    }

    private fun showDatePopup() {

        // Dismissing the old popup first keeps at most one open.
        if (datePopup != null) {
            datePopup?.dismiss()
            datePopup = null
        }
        // The list keeps the order of dateModel.date, so a popup position maps straight back to
        // its month.
        val tempDate = ArrayList<String?>()
        for (item in dateModel.date!!) {
            tempDate.add(item.ym)
        }

        datePopup = MonthDatePopup(this@ContractSearchActivity)
        datePopup?.setPopTitle("全部月份:")
        datePopup?.setData(tempDate)
        datePopup?.showLocation(findViewById(R.id.tvContDate))
        datePopup?.setItemEventListener(object : OnItemEventListener {
            override fun onItemEvent(pos: Int) {
                datePopup?.dismiss()
                // Changing the month updates ym and the label, and asks that month's contracts.
                ym = tempDate[pos]
                findViewById<TextView>(R.id.tvContDate).text = ym
                stat()
            }
        })
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/stat" -> {
                if (TextUtils.isEmpty(body)) return
                // Rows are saved before being shown, so a later typed search can find them.
                val model = Gson().fromJson(body, StatModel::class.java)
                //每次拉取合约往数据库进行保存
                dbUtils.saveOrUpdateAll(model.stat)
                val stat = model.stat
                // Each reply replaces the whole list, so with several targets the list ends up
                // showing only the last reply to arrive.
                contractAdapter.dataEntityList = stat!!
            }
        }
    }

    override fun statSearch(stat: StatItem, position: Int) {
        // In buy mode the item is handed back to the caller under "data" with result code 99 and
        // the screen closes.
        if (isBuy) {
            val intent = Intent()
            intent.putExtra("data", stat)
            setResult(99, intent)
            finish()
        } else {
            try {
                // The lookup by contract id keeps a contract from being added to the watchlist
                // twice.
                if (dbUtils.findById(ContractTable::class.java, stat.id) == null) {
                    val table = ContractTable()
                    table.cPrice = stat.lp
                    table.exec = stat.exec
                    val zf = Utils.getZF(stat.lp, stat.pc)
                    // Only a strictly positive change counts as up; a change of zero is stored as
                    // not up.
                    table.isUp = zf > 0
                    table.fd = zf
                    table.name = stat.name
                    table.id = stat.id
                    table.pc = stat.pc
                    // The row records the month selected at the time of the tap.
                    table.ym = ym
                    dbUtils.saveOrUpdate(table)
                    Toast.makeText(this, "添加自选成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "已经添加过自选了", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Supplies the layout that all the findViewById calls above rely on.
     */
    override fun bindView(): Int = R.layout.activity_contract_search
}
