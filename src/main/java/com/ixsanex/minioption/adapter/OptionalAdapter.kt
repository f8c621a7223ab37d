/*
 * Shows each ContractTable with its name, current price, exec code and the fd value as a
 * percentage. Price and percentage turn red when fd is positive and green otherwise, and taps on a
 * row are passed to an optional listener.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.design.R
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.iter.OnItemEventListener
import com.ixsanex.minioption.table.ContractTable

import org.jetbrains.anko.textColor

class OptionalAdapter<A>() : BaseAdapter<A>() {
    internal var itemEventListener : OnItemEventListener? = null
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val list = dataList!!
        val table = list[position] as ContractTable

        val item = holder.getViewById(R.id.list_item) as LinearLayout
        val tvName = holder.getViewById(com.ixsanex.minioption.R.id.tvName) as TextView
        val tvCPrice = holder.getViewById(com.ixsanex.minioption.R.id.tvPrice) as TextView
        val tvTrates = holder.getViewById(com.ixsanex.minioption.R.id.tvRates) as TextView
        val tvCode = holder.getViewById(com.ixsanex.minioption.R.id.tvCode) as TextView

        tvName.text = table.name
        tvCPrice.text = table.cPrice
        tvCode.text = table.exec
        tvTrates.text = table.fd.toString() + "%"

        tvCode.textColor = Color.parseColor("#6b88ca")
        // fd must not be null here, or this throws. Zero and negative values both show green; for
        // example 0 is green and 1.2 is red.
        if (table.fd!! > 0) {
            tvCPrice.setTextColor(Color.RED)
            tvTrates.setTextColor(Color.RED)
        } else {
            tvCPrice.setTextColor(Color.GREEN)
            tvTrates.setTextColor(Color.GREEN)
        }
        item.setOnClickListener {
            itemEventListener?.onItemEvent(position)
        }
    }

    override fun getLayoutView(): Int {
        return com.ixsanex.minioption.R.layout.view_optional_item
    }
}
