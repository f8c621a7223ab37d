/*
 * Shows the account's orders from Utils.khInfoData.khwt that are still open. bindData attaches the
 * adapter and calls setData. setData keeps only orders whose aval is 0 and whose vol is above td.
 * It then looks up each kept order's inst in the HysItem store to fill in its name, and drops any
 * order whose lookup fails.
 */
package com.ixsanex.minioption.fragment

import android.support.v7.widget.LinearLayoutManager

import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.UndoneAdapter
import com.ixsanex.minioption.model.HysItem
import com.ixsanex.minioption.model.KhwtItem
import com.ixsanex.minioption.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

class UndoneFragment : BaseFragment() {
    private val undoneAdapter: UndoneAdapter<KhwtItem> by lazy { UndoneAdapter() }
    /**
     * Reused across calls and handed to the adapter on each refresh.
     */
    private val items: ArrayList<KhwtItem> by lazy { ArrayList<KhwtItem>() }


    fun setData() {
        // When there are no orders, the list is left empty.
        undoneAdapter.clearAll()
        if (Utils.khInfoData?.khwt == null) {
            return
        }
        if (Utils.khInfoData?.khwt!!.isEmpty()) {
            return
        }
        // Reached only after the null and empty checks. Old orders are cleared before the new ones
        // are added.
        items.clear()
        for (datum in Utils.khInfoData?.khwt!!) {
            // Only orders that are still open and not fully traded
            if (datum.aval == 0 && datum.vol.toInt() > datum.td.toInt()) {
                try {
                    val hysItem = dbUtils?.findById(HysItem::class.java, datum.inst)
                    // A missing HysItem makes the !! throw. The catch logs it and the order is
                    // left out.
                    datum.name = hysItem?.name!!
                    items.add(datum)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        undoneAdapter.setDataEntityList(items)
    }

    override fun initView(): Int {
        return R.layout.layout_recyclerview
    }

    override fun bindData() {
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rclRecycler).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rclRecycler).adapter = undoneAdapter
        setData()
    }
}
