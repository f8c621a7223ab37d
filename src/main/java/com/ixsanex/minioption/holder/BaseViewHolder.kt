/*
 * Holds one row; getViewById throws when the row lacks that id.
 */
package com.ixsanex.minioption.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun getViewById(id: Int): View = itemView.findViewById(id)
}
