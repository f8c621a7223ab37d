/*
 * Shows one plain string per row and reports the position of a tapped row to an optional
 * item-event listener.
 */
package com.ixsanex.minioption.adapter

import android.widget.RelativeLayout
import android.widget.TextView

import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.iter.OnItemEventListener

class MonthDateAdapter<A>() : BaseAdapter<A>() {
    internal var itemEvent: OnItemEventListener? = null
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val list = dataList!!
        val str = list[position] as String
        val tvStr = holder.getViewById(R.id.tvStr) as TextView
        val rlItem = holder.getViewById(R.id.rlItem) as RelativeLayout
        tvStr.text = str
        // The handler keeps the position it was bound with, and a tap does nothing while no
        // listener is set.
        rlItem.setOnClickListener {
            itemEvent?.onItemEvent(position)
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.adapter_single_text
    }
}
