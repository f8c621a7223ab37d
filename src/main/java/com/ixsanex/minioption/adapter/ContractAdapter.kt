/*
 * Binds contract search results (StatItem) to rows that show date, id and name, and colours the
 * date badge by the item's ot value. Clicks on the whole row and on the add icon both go to the
 * same ISearchListener, which a caller sets through itemEvent. The Context passed in is only used
 * to look up colours.
 */
package com.ixsanex.minioption.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.iter.ISearchListener
import com.ixsanex.minioption.model.StatItem

/**
 *  合约代码搜索适配器
 */
class ContractAdapter<A> (private val context:Context): BaseAdapter<A>() {

    /**
     * While this is null, row clicks do nothing, because the calls below use a safe call.
     */
    internal var itemEvent: ISearchListener? = null

    override fun getLayoutView(): Int = R.layout.adapter_search_item

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val entity: StatItem = dataList!![position] as StatItem

        val tvItemDate: TextView = holder.getViewById(R.id.tvItemDate) as TextView
        val tvItemCode: TextView = holder.getViewById(R.id.tvItemCode) as TextView
        val tvIteInfo: TextView = holder.getViewById(R.id.tvIteInfo) as TextView
        val ivAddUser: ImageView = holder.getViewById(R.id.ivAddUser) as ImageView
        val rlSearchItem: RelativeLayout = holder.getViewById(R.id.rlSearchItem) as RelativeLayout

        tvItemDate.text = entity.date
        tvItemCode.text = entity.id
        tvIteInfo.text = entity.name

        // An ot of 0 gets the red shape and "up" colour. Any other value gets green and "down".
        if (entity.ot == 0) {
            tvItemDate.setBackgroundResource(R.drawable.text_red_shape)
            tvItemDate.setTextColor(context.resources.getColor(R.color.up))
        } else {
            tvItemDate.setBackgroundResource(R.drawable.text_green_shape)
            tvItemDate.setTextColor(context.resources.getColor(R.color.down))
        }

        // The entity and position are captured at bind time, so the listener gets the values the
        // row had when it was last bound.
        rlSearchItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                itemEvent?.statSearch(entity,position)
            }
        })
        // The add icon reports exactly as a row click does, so the listener cannot tell the two
        // apart.
        ivAddUser.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                itemEvent?.statSearch(entity,position)
            }
        })

    }


}
