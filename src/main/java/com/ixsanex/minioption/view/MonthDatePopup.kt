/*
 * Popup built once in init: it inflates its layout and shows the rows through a vertical
 * MonthDateAdapter list. It passes the title, data and tap listener on to the views and adapter,
 * and showLocation opens it below the anchor.
 */
package com.ixsanex.minioption.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.MonthDateAdapter
import com.ixsanex.minioption.iter.OnItemEventListener

/**
 * A drop-down list of texts under a title; a tap on a row reports its position.
 */
class MonthDatePopup(context: Context) : PopupWindow(context) {
    private val adapter = MonthDateAdapter<String?>()
    private val tvTitle: TextView

    init {
        // Inflated with no parent because the popup owns the view, so the root's layout params are
        // not applied.
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_month_date, null)
        tvTitle = contentView.findViewById(R.id.tvPopTitle)
        val list = contentView.findViewById<RecyclerView>(R.id.rcvPopList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Full screen width and as tall as its rows.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // It is focusable and outside-touchable and has a background, so back or a touch outside
        // dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setPopTitle(title: String) {
        tvTitle.text = title
    }

    fun setData(data: List<String?>?) {
        adapter.setDataEntityList(data)
    }

    fun setItemEventListener(listener: OnItemEventListener) {
        adapter.itemEvent = listener
    }

    fun showLocation(anchor: View) {
        showAsDropDown(anchor)
    }
}
