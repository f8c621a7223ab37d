/*
 * Binds one KhcjItem per row into the shared deal-list layout: instrument name and code, date and
 * time on two lines, price, volume, and a buy or sell label chosen from dir. The two label views
 * are filled with trade-specific captions on every bind.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.model.KhcjItem

class TradeAdapter<A> : BaseAdapter<A>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // Every element of dataList must be a KhcjItem, and dataList must be non-null; otherwise
        // binding throws.
        val item = dataList!![position] as KhcjItem

        val tvType = holder.getViewById(R.id.tvType) as TextView
        val tvTypeText = holder.getViewById(R.id.tvTypeText) as TextView
        val tvHy = holder.getViewById(R.id.tvHy) as TextView
        val tvHyCode = holder.getViewById(R.id.tvHyCode) as TextView
        val tvTime = holder.getViewById(R.id.tvTime) as TextView
        val tvPrice = holder.getViewById(R.id.tvPrice) as TextView
        val tvCjNum = holder.getViewById(R.id.tvCjNum) as TextView
        val tyJyText = holder.getViewById(R.id.tyJyText) as TextView
        val tvNumText = holder.getViewById(R.id.tvNumText) as TextView


        // These captions are set on each bind because UndoneAdapter writes different captions into
        // the same views of the same layout.
        tyJyText.text = "成交均价"
        tvNumText.text = "成交数量"

        tvCjNum.text = item.vol.toString()
        tvPrice.text = item.price
        tvHy.text = item.name
        tvHyCode.text = item.inst
        tvTime.text = item.day + "\n" + item.time

        // Only dir 0 shows the buy labels; any other value, including unexpected ones, shows sell.
        if (item.dir == 0) {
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
