/*
 * Fills each row of the deal list from an LscjItem: volume, price, name, instrument, and date and
 * time. A buy or sell label is picked from the direction field.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.model.LscjItem

import org.jetbrains.anko.textColor

class MyDealAdapter<A>(private val context: Context) : BaseAdapter<A>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A null data list throws here, and every element must be an LscjItem or the cast fails.
        val list = dataList!!
        val cjItem = list[position] as LscjItem
        val tvType = holder.getViewById(R.id.tvType) as TextView
        val tvTypeText = holder.getViewById(R.id.tvTypeText) as TextView
        val tvHy = holder.getViewById(R.id.tvHy) as TextView
        val tvHyCode = holder.getViewById(R.id.tvHyCode) as TextView
        val tvTime = holder.getViewById(R.id.tvTime) as TextView
        val tvPrice = holder.getViewById(R.id.tvPrice) as TextView
        val tvCjNum = holder.getViewById(R.id.tvCjNum) as TextView
        val tvAvePrice = holder.getViewById(R.id.tyJyText) as TextView
        val tvNum = holder.getViewById(R.id.tvNumText) as TextView
        // The average-price and quantity captions are fixed text, so they are written again each
        // time a row is bound.
        tvAvePrice.text = "成交均价"
        tvNum.text = "成交数量"

        tvCjNum.text = cjItem.vol
        tvPrice.text = cjItem.price
        tvHy.text = cjItem.name
        tvHyCode.text = cjItem.inst
        // Day and time share one view, split across two lines.
        tvTime.text = cjItem.day + "\n" + cjItem.time

        tvType.textColor = context.resources.getColor(R.color.transparent_red)
        tvTypeText.textColor = context.resources.getColor(R.color.transparent_red)
        // Only direction 0 counts as a buy (买, 合约买入). Every other value, not only 1, is shown as a
        // sell, and both labels stay red either way.
        if (cjItem.dir == 0) {
            tvType.text = "买"
            tvTypeText.text = "合约买入"
        } else {
            tvType.text = "卖"
            tvTypeText.text = "合约卖出"
        }

    }

    override fun getLayoutView(): Int {
        return R.layout.adapter_mydeallist
    }
}
