/*
 * Supplies ViewPager pages and tab titles from two lists that the owner must assign before the
 * pager queries this adapter.
 */
package com.ixsanex.minioption.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.ixsanex.minioption.fragment.BaseFragment
import java.util.ArrayList

/**
 *  委托列表Tab切换适配器
 */

class EntrustAdapter(fm :FragmentManager): FragmentPagerAdapter(fm) {

    internal var fmList : ArrayList<BaseFragment>? = null

    internal var fmTitle: Array<String>? = null

    override fun getItem(position: Int): Fragment {
          return fmList!![position]
    }

    override fun getCount(): Int {
        // The page count comes only from fmList, so fmTitle needs at least as many entries or
        // getPageTitle fails at the last positions.
        return fmList!!.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return fmTitle!![position]
    }
}
