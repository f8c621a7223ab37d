/*
 * Lists deposit records. initData sets the title, wires the back button and the list, then
 * requests /cashinreg. getNetStr parses the reply into RjListModel and gives its rjdj list to
 * RjdjAdapter. When that list is null or empty, the empty view is shown instead of the list.
 */
package com.ixsanex.minioption.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.RjdjAdapter
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.model.RjListModel
import com.ixsanex.minioption.model.RjdjItemModel

import kotlinx.android.synthetic.main.activity_rechange.*

class RechangeActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> {
                finish()
            }
        }
    }

    override fun initData() {
        tv_title.text = "入金记录"
        iv_backup.setOnClickListener(this)
        // onClick has no branch for tv_right, so taps on it fall through the when and do nothing.
        tv_right.setOnClickListener(this)
        rcvListData.adapter = rjdjAdapter
        rcvListData.layoutManager = LinearLayoutManager(this)
        showLoading(false)
        apiInter?.cashinreg("/cashinreg", this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private val rjdjAdapter by lazy { RjdjAdapter<RjdjItemModel>() }
    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/cashinreg" -> {
                // An empty body returns without touching either view, so both keep the visibility
                // the layout gave them.
                if (TextUtils.isEmpty(body)) {
                    return
                } else {
                    val cash = Gson().fromJson(body, RjListModel::class.java)
                    // A null or empty rjdj list falls through to the lines that show the empty
                    // view and hide the list.
                    if (cash.rjdj != null && cash.rjdj.isNotEmpty()) {
                        rjdjAdapter.setDataEntityList(cash.rjdj)
                        rcvListData.visibility = View.VISIBLE
                        rlEmptyView.visibility = View.GONE
                        return
                    }
                    rlEmptyView.visibility = View.VISIBLE
                    rcvListData.visibility = View.GONE
                }
            }
        }
    }

    override fun bindView(): Int {
        return R.layout.activity_rechange
    }
}
