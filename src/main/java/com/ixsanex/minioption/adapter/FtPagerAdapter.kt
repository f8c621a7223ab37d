/*
 * Serves a fixed list of fragments to a view pager, one per position. Each position the pager
 * fetches through getItem is first reported to an optional listener set on the adapter.
 */
package com.ixsanex.minioption.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FtPagerAdapter(fm : FragmentManager, private val mData : List<Fragment>) : FragmentPagerAdapter(fm) {

    internal var listener : OnPageIndexListener? = null

    interface OnPageIndexListener{
        fun onPageIndex(pageIndex : Int)
    }

    override fun getItem(position: Int): Fragment {
        listener?.onPageIndex(position)
        return mData[position]
    }

    override fun getCount(): Int {
        return mData.size
    }
}
