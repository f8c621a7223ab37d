/*
 * Shows the user's open positions fetched from /cc/kh and lets them select rows and send one
 * /weituo order per selected row to close them. initData wires the clicks and the list, then
 * getData requests positions. getNetStr handles both responses by the tag passed to apiInter.
 * adapter.map (row index to selected flag) links the select-all button, sell() and the reload
 * check, and allItems holds the rows those indices point into. Once the count of accepted orders
 * equals the number of selected rows, positions are fetched again.
 */
package com.ixsanex.minioption.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.MyPositionAdapter
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.model.CckhModel
import com.ixsanex.minioption.model.HysItem
import com.ixsanex.minioption.model.KhccItem
import com.ixsanex.minioption.model.WtModel
import com.ixsanex.minioption.utils.Utils

import kotlinx.android.synthetic.main.activity_myposition.*

import java.util.ArrayList
import java.util.HashMap

class MyPositionActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> {
                finish()
            }
            R.id.tv_right -> {
                // Select-all only works when the last /cc/kh response had rows. It marks every
                // index of allItems true in adapter.map, so a following sell() sends an order for
                // each listed position.
                if (cckhModel?.khcc != null && cckhModel!!.khcc!!.isNotEmpty()) {
                    for (i in 0 until allItems.size) {
                        adapter.map.put(i, true)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            R.id.btnSafe -> {
                sell()
            }
        }
    }

    private fun sell() {
        // Reset before the batch, so the /weituo handler counts only replies to this batch against
        // the selected rows.
        acceptedCount = 0
        if (adapter.map.isNotEmpty()) {
            adapter.map.entries.forEach {
                // Entries that are false send nothing; the key is the row's index into allItems.
                if (it.value) {
                    showLoading(false)
                    val obj = HashMap<String, Any?>()
                    obj["id"] = Utils.getVeripassModel()?.id!!
                    obj["inst"] = allItems.get(it.key).inst
                    obj["dir"] = 1
                    obj["of"] = 1
                    // Volume is the row's aval and price is the row's price, which getNetStr may
                    // have replaced with HysItem.lw; dir, of and did are sent as fixed values.
                    obj["vol"] = allItems.get(it.key).aval
                    obj["price"] = allItems.get(it.key).price
                    obj["did"] = 0
                    // Each selected row is a separate request, and each reply comes back through
                    // getNetStr with the tag /weituo.
                    apiInter?.weituo("/weituo", gson.toJson(obj), this)
                }
            }
        }
    }

    /**
     * Its map holds the selected flag per row index, and select-all, sell() and the reload check
     * all read it.
     */
    private val adapter by lazy { MyPositionAdapter<KhccItem>() }
    /**
     * Holds the last parsed /cc/kh response; select-all checks its khcc list before marking rows.
     */
    private var cckhModel: CckhModel? = null
    override fun initData() {
        iv_backup.setOnClickListener(this)
        tv_right.setOnClickListener(this)
        btnSafe.setOnClickListener(this)

        tv_title.text = "我的持仓"
        tv_right.text = "全选"

        rcvListData.layoutManager = LinearLayoutManager(this)
        rcvListData.adapter = adapter
        getData()
    }

    private fun getData() {
        showLoading()
        apiInter?.cckh("/cc/kh", this)
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/cc/kh" -> {
                if (TextUtils.isEmpty(body)) {
                    return
                }
                cckhModel = Gson().fromJson(body, CckhModel::class.java)
                if (cckhModel?.khcc != null && cckhModel?.khcc!!.isNotEmpty()) {
                    // Cleared first, so a reload after selling replaces the rows instead of
                    // appending to them.
                    allItems.clear()
                    cckhModel?.khcc!!.forEach {
                        // Rows with pos 0 are left out of the list.
                        if (it.pos != 0) {
                            val hysItem = dbUtils
                                .findById(HysItem::class.java, it.inst)
                            if (hysItem != null) {
                                it.name = hysItem.name
                                it.price = hysItem.lw
                            }
                            allItems.add(it)
                        }
                    }
                    // Every khcc row may have pos 0, so the empty view can appear even when khcc
                    // was not empty.
                    if (allItems.isEmpty()) {
                        rlEmptyView.visibility = View.VISIBLE
                        rcvListData.visibility = View.GONE
                        btnSafe.visibility = View.GONE
                        tv_right.visibility = View.GONE
                    } else {
                        adapter.setDataEntityList(allItems)
                        tv_right.visibility = View.VISIBLE
                        rlEmptyView.visibility = View.GONE
                        rcvListData.visibility = View.VISIBLE
                    }
                    return
                }
                // Reached only when khcc is null or empty.
                rlEmptyView.visibility = View.VISIBLE
                rcvListData.visibility = View.GONE
                btnSafe.visibility = View.GONE
                tv_right.visibility = View.GONE

            }
            "/weituo" -> {
                if (TextUtils.isEmpty(body)) {
                    Toast.makeText(this, "平仓失败", Toast.LENGTH_SHORT).show()
                } else {
                    val wtModel =
                        Gson().fromJson(body, WtModel::class.java)
                    if (wtModel != null) {
                        Toast.makeText(this, wtModel.msg, Toast.LENGTH_SHORT).show()
                        // A reply with oid 0 still shows its msg but is not counted. For example,
                        // with two rows selected, the reload happens on the second reply that has
                        // a nonzero oid.
                        if (wtModel.oid != 0) {
                            // reload positions once as many orders succeeded as were sent
                            acceptedCount++
                            if (acceptedCount == adapter.map.count { it.value }) {
                                getData()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts accepted close orders of the batch that sell() sent last.
     */
    private var acceptedCount = 0
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun bindView(): Int {
        return R.layout.activity_myposition
    }

    /**
     * sell() looks rows up by the indices used as keys in adapter.map, so this list must keep the
     * order it had when it was passed to setDataEntityList.
     */
    private val allItems by lazy { ArrayList<KhccItem>() }

}
