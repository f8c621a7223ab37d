/*
 * Screen for asking a deposit. It shows the session's cash-in notice, checks the typed amount, and
 * sends the account id and amount as JSON under the tag /cashinreg. When getNetStr gets that tag
 * back, it toasts the outcome. The right-hand title text opens RechangeActivity, the record list.
 */
package com.ixsanex.minioption.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.ixsanex.minioption.R
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.utils.Utils

/**
 *  入金申请界面
 */
class RechangeInfoActivity : BaseActivity(), View.OnClickListener {

    override fun bindView(): Int = R.layout.activity_rechange_info

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "入金申请"
        findViewById<TextView>(R.id.tv_right).text = "入金记录"
        // With no session the text is null, so the notice shows empty.
        findViewById<TextView>(R.id.tvCashInTxt).text = Utils.getVeripassModel()?.cashintxt

        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)
        findViewById<Button>(R.id.btnRechange).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> finish()
            R.id.tv_right -> startOther(RechangeActivity::class.java)
            R.id.btnRechange -> rechange()
        }
    }

    private fun rechange() {
        val value = findViewById<EditText>(R.id.etValue).text.toString()
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        val params = HashMap<String, Any>()
        // Requires a logged-in session: with no VeripassModel the !! throws before any request is
        // sent.
        params["id"] = Utils.getVeripassModel()?.id!!
        // An amount that does not parse, such as "12a", shows a format toast and returns with no
        // request and no dialog; "100" is sent as 100.0.
        params["value"] = value.toDoubleOrNull() ?: return Toast.makeText(this, "金额格式有错误", Toast.LENGTH_SHORT).show()
        // Not cancelable, so the dialog stays until BaseActivity.getNetStr or netError hides it.
        showLoading(false)
        apiInter?.cashinreg("/cashinreg", gson.toJson(params), this)
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/cashinreg" -> {
                // An empty reply body counts as failure and any other body as success.
                if (TextUtils.isEmpty(body)) {
                    Toast.makeText(this, "申请失败，请稍后重试", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
