/*
 * Shows the user's withdrawal records in a RecyclerView, or an empty-state layout when there are
 * none. initData wires the back icon, attaches the lazily created CjdjAdapter and a vertical
 * layout manager, then requests the records under the "/cashoutreq" tag. getNetStr parses the
 * reply with Gson into CjListModel. It then shows either the list or the empty view, depending on
 * whether cjqq holds any entries.
 */
package com.ixsanex.minioption.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.CjdjAdapter
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.model.CjListModel
import com.ixsanex.minioption.model.CjdjItemModel

/**
 *  出金记录界面
 */
class WithDrawListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created on first access in initData, then reused for every reply that carries records.
     */
    private val cjdjAdapter by lazy { CjdjAdapter<CjdjItemModel>() }

    override fun bindView(): Int = R.layout.activity_rechange
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> {
                finish()
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun initData() {

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "出金记录"

        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rcvListData).adapter = cjdjAdapter
        findViewById<RecyclerView>(R.id.rcvListData).layoutManager = LinearLayoutManager(this)

        // The empty view stays until a reply with records arrives, so an empty or failed request
        // leaves it in place.
        findViewById<RelativeLayout>(R.id.rlEmptyView).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rcvListData).visibility = View.GONE

        //请求出金记录数据
        showLoading(false)
        // The tag given here is the one getNetStr matches on.
        apiInter?.cashinreg("/cashoutreq",this)
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/cashoutreq" -> {
                if (TextUtils.isEmpty(body)) {
                    // An empty body returns without touching the views, which keeps the empty
                    // state set in initData.
                    return
                }
                val cjListModel = Gson().fromJson(body,CjListModel::class.java)
                // A missing cjqq list and an empty one both mean there is nothing to show.
                if (cjListModel.cjqq == null || cjListModel.cjqq.isEmpty()){
                    findViewById<RelativeLayout>(R.id.rlEmptyView).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rcvListData).visibility = View.GONE
                }else{
                    cjdjAdapter.setDataEntityList(cjListModel.cjqq)
                    findViewById<RecyclerView>(R.id.rcvListData).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rlEmptyView).visibility = View.GONE
                }

            }

        }
    }
}
