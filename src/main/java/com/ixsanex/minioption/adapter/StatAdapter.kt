/*
 * Binds one TimeStatItem per row into five text views: the up and down prices, their percentage
 * fields and the exec value. Each price cell gets a background colour from its Market type and a
 * text colour from the sign of its percentage. Tapping either up cell or either down cell sends
 * the item and its position to itemEvent, with true for the up side and false for the down side.
 * Row ids are the positions themselves.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixsanex.minioption.R
import com.ixsanex.minioption.enum_.Market
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.iter.IStatInfoListener
import com.ixsanex.minioption.model.TimeStatItem
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class StatAdapter<A>(val context: Context) : BaseAdapter<A>() {

    /**
     * Optional tap listener. While it is null, taps do nothing, because each click handler reads
     * it with a safe call when the tap happens rather than at bind time.
     */
    internal var itemEvent: IStatInfoListener? = null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // Every element of dataList must be a TimeStatItem, and dataList must be non-null;
        // otherwise binding throws.
        val entity = dataList!![position] as TimeStatItem

        val tvUpCurrent = holder.getViewById(R.id.tvUpCurrent) as TextView
        val tvUpZF = holder.getViewById(R.id.tvUpZF) as TextView
        val tvDownCurrent = holder.getViewById(R.id.tvDownCurrent) as TextView
        val tvDownZF = holder.getViewById(R.id.tvDownZF) as TextView
        val tvXingquan = holder.getViewById(R.id.tvXingquan) as TextView

        tvUpCurrent.text = entity.upPrice.toString()

        tvUpZF.text = entity.upFD.toString() + "%"

        tvDownCurrent.text = entity.downPrice.toString()

        tvDownZF.text = entity.downFD.toString() + "%"

        tvXingquan.text = entity.exec.toString()

        // A null market type sets no background, so the cell keeps whatever colour the recycled
        // view had from its previous bind.
        when (entity.upMarketType) {
            Market.DOWN -> tvUpCurrent.backgroundColor = context.resources.getColor(R.color.down_bg)
            Market.UP -> tvUpCurrent.backgroundColor = context.resources.getColor(R.color.up_bg)
            Market.NORMAL -> tvUpCurrent.backgroundColor = context.resources.getColor(R.color.white)
            null -> {}
        }

        when (entity.downMarketType) {
            Market.DOWN -> tvDownCurrent.backgroundColor = context.resources.getColor(R.color.down_bg)
            Market.UP -> tvDownCurrent.backgroundColor = context.resources.getColor(R.color.up_bg)
            Market.NORMAL -> tvDownCurrent.backgroundColor = context.resources.getColor(R.color.white)
            null -> {}
        }

        // upFD must be non-null or this throws. Zero counts as up: upFD 0.0 gets the up colour,
        // while -0.5 gets the down colour.
        if (entity.upFD!! < 0.00) {
            tvUpCurrent.textColor = context.resources.getColor(R.color.down)
            tvUpZF.textColor = context.resources.getColor(R.color.down)
        } else {
            tvUpCurrent.textColor = context.resources.getColor(R.color.up)
            tvUpZF.textColor = context.resources.getColor(R.color.up)
        }

        // The down side splits differently: only a strictly positive downFD gets the up colour, so
        // 0.0 falls to the down colour here.
        if (entity.downFD!! > 0.00) {
            tvDownCurrent.textColor = context.resources.getColor(R.color.up)
            tvDownZF.textColor = context.resources.getColor(R.color.up)
        } else {
            tvDownCurrent.textColor = context.resources.getColor(R.color.down)
            tvDownZF.textColor = context.resources.getColor(R.color.down)
        }

        // Each handler captures this bind's entity and position. A later rebind of the holder
        // replaces it, so a tap reports the item the row was last bound to.
        tvDownCurrent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemEvent?.statInfo(entity, position, false)
            }
        })
        tvDownZF.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemEvent?.statInfo(entity, position, false)
            }
        })
        tvUpCurrent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemEvent?.statInfo(entity, position, true)
            }
        })
        tvUpZF.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemEvent?.statInfo(entity, position, true)
            }
        })
    }

    /**
     * The id is just the position, so an item's id changes whenever rows are inserted or removed
     * before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getLayoutView(): Int {
        return R.layout.adapter_updown
    }
}
