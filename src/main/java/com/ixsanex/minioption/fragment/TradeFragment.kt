/*
 * Shows the account's trade records from Utils.khInfoData.khcj. bindData attaches the adapter and
 * calls setData. setData clears the list, stops if there are no records, then looks up each
 * record's inst in the HysItem store to fill in its name. A record whose lookup fails is dropped,
 * not shown.
 */
package com.ixsanex.minioption.fragment

import android.support.v7.widget.LinearLayoutManager

import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.TradeAdapter
import com.ixsanex.minioption.model.HysItem
import com.ixsanex.minioption.model.KhcjItem
import com.ixsanex.minioption.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

class TradeFragment : BaseFragment() {

    private val tradeAdapter: TradeAdapter<KhcjItem> by lazy { TradeAdapter() }

    /**
     * Rebuilds the list from scratch each time it is called, so repeated calls do not duplicate
     * rows.
     */
    fun setData() {
        // When there are no trades, the list is left empty.
        tradeAdapter.clearAll()
        if (Utils.khInfoData?.khcj == null) {
            return
        }
        if (Utils.khInfoData?.khcj!!.isEmpty()) {
            return
        }
        val arrayList = arrayListOf<KhcjItem>()
        // If no HysItem matches, the !! throws, the catch logs it and the record is skipped.
        for (datum in Utils.khInfoData?.khcj!!) {
            try {
                val hysItem = dbUtils?.findById(HysItem::class.java, datum.inst)
                datum.name = hysItem?.name!!
                arrayList.add(datum)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tradeAdapter.setDataEntityList(arrayList)
    }


    override fun initView(): Int {
        return R.layout.layout_recyclerview
    }

    override fun bindData() {
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rclRecycler).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rclRecycler).adapter = tradeAdapter
        setData()
    }
}
