/*
 * Binds KhccItem holdings into rows showing name with instrument, cost over tval, position and
 * available amount. Each row has a checkbox whose state is kept in one map keyed by row position,
 * so the state survives view recycling.
 */
package com.ixsanex.minioption.adapter

import android.annotation.SuppressLint
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.ixsanex.minioption.R
import com.ixsanex.minioption.holder.BaseViewHolder
import com.ixsanex.minioption.model.KhccItem

class MyPositionAdapter<A>() : BaseAdapter<A>() {

    /**
     * Keys are adapter positions, not item identities. If the data list is reordered or replaced,
     * the stored checks stay on the same positions rather than following the items.
     */
    internal val map : HashMap<Int,Boolean> by lazy{
        HashMap<Int,Boolean>()
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val list = dataList!!
        val item = list[position] as KhccItem

        val tvName = holder.getViewById(R.id.tvName) as TextView
        val cb = holder.getViewById(R.id.cbSelect) as CheckBox
        val cjPrice = holder.getViewById(R.id.tvCbj) as TextView
        val ccNum = holder.getViewById(R.id.tvCcNum) as TextView
        val kyNum = holder.getViewById(R.id.tvKyNum) as TextView

        tvName.text = item.name + "   " + item.inst
        // Cost and tval are joined by a slash with no spaces.
        cjPrice.text = item.cost.toString() + "/" + item.tval
        ccNum.text = item.pos.toString()
        kyNum.text = item.aval.toString()
        // A recycled view's old listener is removed first, so restoring a row does not write back
        // into the map; a position with no entry shows unchecked.
        cb.setOnCheckedChangeListener(null)
        // This check only skips the lookup before any box has been toggled. Any toggle, even back
        // to unchecked, adds an entry.
        if(map.size > 0){
            cb.isChecked = map[position] == true
        }
        cb.setOnCheckedChangeListener({ _: CompoundButton, isCheck: Boolean ->
            map[position] = isCheck
        })
    }

    override fun getLayoutView(): Int {
        return R.layout.adapter_mypositionlist
    }
}
