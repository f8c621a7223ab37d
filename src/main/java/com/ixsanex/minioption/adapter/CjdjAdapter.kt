/*
 * Binds each withdrawal record to the adapter_outdeallist row and shows its time and cash amount.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.model.CjdjItemModel

/**
 *  出金适配器
 */
class CjdjAdapter<A> : BaseAdapter<A>() {

    override fun getLayoutView(): Int = R.layout.adapter_outdeallist

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The cast assumes that every entry in dataList is a CjdjItemModel, whatever A is.
        val entity: CjdjItemModel = dataList!![position] as CjdjItemModel

        val tvTime: TextView = holder.getViewById(R.id.tvTime) as TextView
        val tvPrice: TextView = holder.getViewById(R.id.tvPrice) as TextView

        tvTime.text = entity.time
        // The unit character is added to cash as it stands, with no number formatting.
        tvPrice.text = "${entity.cash}元"

    }


}
