/*
 * Binds pending order records (KhwtItem) to the adapter_mydeallist row. It fills in volume, price,
 * name, instrument code and a two-line timestamp, and picks buy or sell labels from dir. After
 * each bind, the optional OnItemEventListener is told the bound position.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.iter.OnItemEventListener
import com.ixsanex.minioption.model.KhwtItem

/**
 *  委托适配器
 */
class EntrustingAdapter <A> : BaseAdapter<A>() {

    internal var listener:OnItemEventListener? =null

    override fun getLayoutView(): Int = R.layout.adapter_mydeallist

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val entity: KhwtItem = dataList!![position] as KhwtItem

        val tvType: TextView = holder.getViewById(R.id.tvType) as TextView
        val tvTypeText: TextView = holder.getViewById(R.id.tvTypeText) as TextView
        val tvHy: TextView = holder.getViewById(R.id.tvHy) as TextView
        val tvHyCode: TextView = holder.getViewById(R.id.tvHyCode) as TextView
        val tvTime: TextView = holder.getViewById(R.id.tvTime) as TextView
        val tvPrice: TextView = holder.getViewById(R.id.tvPrice) as TextView
        val tvCjNum: TextView = holder.getViewById(R.id.tvCjNum) as TextView
        val tyJyText: TextView = holder.getViewById(R.id.tyJyText) as TextView
        val tvNumText: TextView = holder.getViewById(R.id.tvNumText) as TextView

        // The captions are set on each bind, so a recycled row never keeps other text.
        tyJyText.text = "委托价格"
        tvNumText.text = "委托数量"

        tvCjNum.text =  entity.vol
        tvPrice.text =  entity.price
        tvHy.text = entity.name
        tvHyCode.text = entity.inst
        // Day and time are joined with a newline, so the cell shows them on two lines.
        tvTime.text = "${entity.day}\n${entity.time}"

        // Only dir 0 counts as a buy. Every other value is shown as a sell.
        if(entity.dir==0){
            tvType.text = "买"
            tvTypeText.text = "合约买入"
        }else{
            tvType.text = "卖"
            tvTypeText.text = "合约卖出"
        }

        // This fires on every bind, including rebinds when rows scroll back into view, not only
        // the first time a row is shown.
        listener?.onItemEvent(position)
    }


}
