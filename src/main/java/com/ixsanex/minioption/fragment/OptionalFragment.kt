/*
 * Shows the contracts saved in the local ContractTable store as a list and keeps their prices
 * current. While the fragment is resumed and the list has rows, a self-rescheduling runnable sends
 * a price request for all saved ids once per second. Each reply arrives in getNetStr under the
 * "/bmd/" tag, is written back to the matching rows and triggers a reload from the store; mdData
 * applies pushed quotes in the same way. listData is shared by the reload, the polling runnable
 * and item taps, and the runnable must already be built in bindData before onResume can post it.
 */
package com.ixsanex.minioption.fragment

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.activity.ContractActivity
import com.ixsanex.minioption.activity.ContractSearchActivity
import com.ixsanex.minioption.activity.MainActivity
import com.ixsanex.minioption.adapter.OptionalAdapter
import com.ixsanex.minioption.iter.OnItemEventListener
import com.ixsanex.minioption.iter.IPriceValueListener
import com.ixsanex.minioption.model.BmdModel
import com.ixsanex.minioption.model.MdItemModel
import com.ixsanex.minioption.model.TimeStatItem
import com.ixsanex.minioption.table.ContractTable
import com.ixsanex.minioption.utils.Utils

class OptionalFragment : LazyFragment(), View.OnClickListener, OnItemEventListener, IPriceValueListener {

    /**
     * Created once on first use; bindData attaches it to the list and getDbData refills it.
     */
    private val optionalAdapter: OptionalAdapter<ContractTable> by lazy { OptionalAdapter() }
    /**
     * Last snapshot read from the store. Its positions match the adapter rows, so onItemEvent and
     * the polling runnable both index into it.
     */
    private var listData: List<ContractTable>? = null
    private var mainActivity: MainActivity? = null
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private val mHandler = Handler()
    /**
     * Built in bindData. Removing it in onPause is the only thing that stops the one-second loop.
     */
    private var runnable: Runnable? = null

    /**
     * Only rows already in the store are touched, and only cPrice is replaced (fd is left as is).
     * The reload runs even when no row matched; an empty batch returns before any reload.
     */
    override fun mdData(data: ArrayList<MdItemModel>) {
        if (data.isEmpty())
            return
        for (datum in data) {
            val contractTable = dbUtils?.findById(ContractTable::class.java, datum.id)
            if (contractTable != null) {
                contractTable.cPrice = datum.lp
                dbUtils?.saveOrUpdate(contractTable)
            }
        }
        getDbData()
    }

    /**
     * Does nothing until onAttach has set mainActivity. A null result from findAll leaves the
     * adapter showing its previous rows.
     */
    private fun getDbData() {
        if (mainActivity != null) {
            listData = dbUtils?.findAll(ContractTable::class.java)
            listData?.let { optionalAdapter.setDataEntityList(it) }
        }
    }

    override fun lazyLoad() {
        getDbData()
    }

    /**
     * The first price request goes out 1000 ms after resume, and only when the reloaded table has
     * rows, so an empty table never starts polling.
     */
    override fun onResume() {
        super.onResume()
        getDbData()
        if (listData != null && listData!!.isNotEmpty()) {
            mHandler.postDelayed(runnable, 1000)
        }
    }

    /**
     * Drops the pending run so no price requests are sent while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(runnable)
    }

    /**
     * pos is an index into listData. isUp decides whether the row's fields fill the up-side or the
     * down-side members of TimeStatItem, and the "flag" extra is always sent as true.
     */
    override fun onItemEvent(pos: Int) {
        val intent = Intent(activity, ContractActivity::class.java)
        val tb = listData!![pos]
        val timeStatItem = TimeStatItem()
        timeStatItem.isUp = tb.isUp
        timeStatItem.exec = tb.exec
        timeStatItem.vm = tb.vm
        if (timeStatItem.isUp!!) {
            timeStatItem.upName = tb.name
            timeStatItem.upFD = tb.fd
            timeStatItem.upId = tb.id
            timeStatItem.upPrice = tb.cPrice
            timeStatItem.upPc = tb.pc
        } else {
            timeStatItem.downName = tb.name
            timeStatItem.downFD = tb.fd
            timeStatItem.downId = tb.id
            timeStatItem.downPrice = tb.cPrice
            timeStatItem.downPc = tb.pc
        }
        intent.putExtra("data", timeStatItem)
        intent.putExtra("flag", true)
        startActivity(intent)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_right -> {
                startActivity(Intent(activity, ContractSearchActivity::class.java))
            }
        }
    }

    /**
     * Assumes the host activity is a MainActivity; any other host fails this cast.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mainActivity = context as MainActivity
    }

    override fun initView(): Int {
        return R.layout.fragment_optional
    }

    /**
     * Sets up the shared header: the search icon is shown on the right and wired to onClick, and
     * the back icon is hidden.
     */
    override fun bindData() {
        requireView().findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.sousuo)
        requireView().findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_backup).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title).text = "自选合约"
        requireView().findViewById<TextView>(R.id.tv_item_name).text = "合约简称"
        requireView().findViewById<TextView>(R.id.tv_item_money).text = "最新价"
        requireView().findViewById<TextView>(R.id.tv_item_updown).text = "涨跌幅"
        requireView().findViewById<TextView>(R.id.tv_item_price).text = "行权价"
        requireView().findViewById<LinearLayout>(R.id.list_item).setBackgroundColor(resources.getColor(R.color.linegray_color))
        requireView().findViewById<RecyclerView>(R.id.rv_optional).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_optional).adapter = optionalAdapter
        optionalAdapter.itemEventListener = this
        // Requests the latest prices of all saved contracts once per second
        runnable = object : Runnable {
            override fun run() {
                // Joins the ids with "&" and no trailing separator, for example ids 12, 15 and 20
                // give "12&15&20".
                val sb = StringBuffer()
                for (index in listData!!.indices) {
                    sb.append(listData!![index].id.toString())
                    if (index != listData!!.size - 1) {
                        sb.append("&")
                    }
                }
                // Passing this fragment with the "/bmd/" tag routes the reply back into getNetStr.
                apiInterface?.bmd(sb.toString(), "/bmd/", this@OptionalFragment)
                // Reschedules itself, so requests repeat every second until onPause removes the
                // callback.
                mHandler.postDelayed(runnable, 1000)
            }

        }
    }

    /**
     * An empty body is ignored. For each returned item that has a stored row, cPrice becomes lp
     * and fd is recomputed from lp and the row's pc. The list is reloaded only if at least one row
     * changed.
     */
    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/bmd/" -> {
                if (TextUtils.isEmpty(body)) {
                    return
                }
                val data = Gson().fromJson(body, BmdModel::class.java)
                val md = data?.md
                var isUpdate = false
                for (item in md!!) {
                    val contractTable = dbUtils?.findById(ContractTable::class.java, item.id)
                    if (contractTable != null) {
                        contractTable.cPrice = item.lp
                        contractTable.fd = Utils.getZF(item.lp, contractTable.pc.toString())
                        dbUtils?.saveOrUpdate(contractTable)
                        isUpdate = true
                    }
                }
                if (isUpdate)
                    getDbData()
            }
        }
    }
}
