/*
 * Binds RjdjItemModel records into rows of the deal list layout, showing time, account, name, and
 * cash with a 元 suffix.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.widget.TextView

import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.model.RjdjItemModel

class RjdjAdapter<A>() : BaseAdapter<A>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Binding needs a non-null data list whose elements are all RjdjItemModel, or the cast
        // throws.
        val list = dataList!!
        val model = list[position] as RjdjItemModel

        val tvTime = holder.getViewById(R.id.tvTime) as TextView
        val tvNum = holder.getViewById(R.id.tvHyNum) as TextView
        val tvPrice = holder.getViewById(R.id.tvPrice) as TextView
        val tvName = holder.getViewById(R.id.tvName) as TextView

        tvTime.text = model.time
        tvNum.text = model.account.toString()
        tvName.text = model.name
        // Cash is turned into text with toString before the suffix is added.
        tvPrice.text = model.cash.toString() + "元"
    }

    override fun getLayoutView(): Int {
        return R.layout.adapter_deallist
    }
}
