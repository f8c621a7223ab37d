/*
 * Fills each row of the history list from an LskjItem, showing its number, amount, code, date and
 * time, and a red type label.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.model.LskjItem
import com.ixsanex.minioption.utils.Utils

import org.jetbrains.anko.textColor

class HistroyAdapter<A>(private val context: Context) : BaseAdapter<A>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The data list must be set before binding, or this throws; an element that is not an
        // LskjItem fails the cast.
        val list = this.getDataList()!!
        val lsydItemModel = list[position] as LskjItem
        val tvType = holder.getViewById(R.id.tvTypeText) as TextView
        val tvCode = holder.getViewById(R.id.tvHyCode) as TextView
        val tvTime = holder.getViewById(R.id.tvTime) as TextView
        val tvPrice = holder.getViewById(R.id.tvPrice) as TextView
        val tvHyNum = holder.getViewById(R.id.tvNumText) as TextView


        tvHyNum.text = lsydItemModel.tidx
        // The amount is shown with the 元 suffix appended, so a cash of "100" shows as "100元".
        tvPrice.text = lsydItemModel.cash + "元"
        tvCode.text = lsydItemModel.cidx
        tvTime.text = lsydItemModel.day + "\n" + lsydItemModel.time
        tvType.textColor = context.resources.getColor(R.color.transparent_red)
        // The label colour is the same for every record; only its text changes, taken from
        // Utils.getType on the record's type.
        tvType.text = Utils.getType(lsydItemModel.type)

    }

    override fun getLayoutView(): Int {
        return R.layout.adapter_histroy_list
    }
}
