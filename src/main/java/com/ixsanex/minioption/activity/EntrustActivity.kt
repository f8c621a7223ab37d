/*
 * Shows three order-list fragments in a pager under a tab strip, with titles from R.array.entrust.
 * initData fills the fragment list, gives it and the titles to EntrustAdapter, attaches the
 * adapter, then adds one tab per title. Picking a tab finds its index by text and moves the pager
 * there, so fragment order must match title order.
 */
package com.ixsanex.minioption.activity

import android.support.design.widget.TabLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.EntrustAdapter
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.fragment.BaseFragment
import com.ixsanex.minioption.fragment.EntrustingFragment
import com.ixsanex.minioption.fragment.TradeFragment
import com.ixsanex.minioption.fragment.UndoneFragment
import com.ixsanex.minioption.view.ViewPagerFixed

class EntrustActivity : BaseActivity(), TabLayout.OnTabSelectedListener,
    View.OnClickListener {
    /**
     * Lazy, so supportFragmentManager is first read inside initData, after the activity exists.
     */
    private val entrustAdapter: EntrustAdapter by lazy {
        EntrustAdapter(supportFragmentManager)
    }
    private val entrusting: EntrustingFragment by lazy { EntrustingFragment() }
    private val trade: TradeFragment by lazy { TradeFragment() }
    private val undone: UndoneFragment by lazy { UndoneFragment() }
    private val listFragment: ArrayList<BaseFragment> by lazy { ArrayList<BaseFragment>() }//三个fragment的集合
    private val tabInndicat: Array<String> by lazy { resources.getStringArray(R.array.entrust) }
    override fun bindView(): Int {
        return R.layout.activity_myentrust
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    override fun initData() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "我的委托"
        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)//返回
        // Add order sets pager position: entrusting is 0, trade 1, undone 2, shown under the first
        // three titles.
        listFragment.add(entrusting)
        listFragment.add(trade)
        listFragment.add(undone)
        entrustAdapter.fmList = listFragment//设置adapter的数据（fragment和标题）
        entrustAdapter.fmTitle = tabInndicat
        findViewById<ViewPagerFixed>(R.id.vp).adapter =entrustAdapter
        // The listener is registered before any tab is added, so TabLayout's automatic selection
        // of the first added tab already reaches onTabSelected.
        findViewById<TabLayout>(R.id.tl).addOnTabSelectedListener( this)//设置tab的选中事件监听
        for (title in tabInndicat) {//循环赋值
            findViewById<TabLayout>(R.id.tl).addTab(findViewById<TabLayout>(R.id.tl).newTab().setText(
                title
            ))
        }
        findViewById<TabLayout>(R.id.tl).tabMode = TabLayout.MODE_FIXED//设置均分
        findViewById<TabLayout>(R.id.tl).setSelectedTabIndicatorColor(resources.getColor(R.color.orange))//设置下标的颜色
        // The value is in pixels, not dp.
        findViewById<TabLayout>(R.id.tl).setSelectedTabIndicatorHeight(3)//切换界面下标的高度
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onClick(v: View?) {//点击事件
        when (v?.id) {
            R.id.iv_backup -> finish()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {//设置选中事件
        val length = tabInndicat.size
        for (i in 0 until length) {
            // Matching is by text with no break, so duplicate titles would leave the pager on the
            // later match; a null tab matches nothing.
            if (tab?.text == tabInndicat[i]) {
                val vp=findViewById<ViewPagerFixed>(R.id.vp)
                vp.currentItem = i
            }
        }
    }
}
