/*
 * Shows the payout bank card form, fills it from the shared veripass model, and submits it to the
 * "/setbank" endpoint. initData wires the buttons, then locks or unlocks the three fields and
 * fills them. bindCard checks that no field is empty, starts the loading indicator and sends the
 * values as JSON. The reply later arrives in getNetStr under the same "/setbank" tag, which
 * reports the result.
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

class BindCardActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        // A null view maps to id 0, which matches no branch, so the click is ignored.
        when (v?.id ?: 0) {
             R.id.btnBindCard -> bindCard()
             R.id.iv_backup -> finish()
        }
    }


    override fun bindView(): Int = R.layout.activity_bind_card

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }

    override fun initData() {
        val tv: TextView = findViewById(R.id.tv_title)
        tv.text = "出金银行卡"

        findViewById<Button>(R.id.btnBindCard).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)

        // Only the exact string "1" locks the fields; any other value, or a missing model, leaves
        // them editable.
        if (Utils.veripassModel?.banklock == "1"){
            enable(findViewById(R.id.etCardName), false)
            enable(findViewById(R.id.etBankName), false)
            enable(findViewById(R.id.etCardNum), false)
        }else {
            enable(findViewById(R.id.etCardName), true)
            enable(findViewById(R.id.etBankName), true)
            enable(findViewById(R.id.etCardNum), true)
        }

        // Filling runs whether or not the fields are locked, so a locked form still shows the
        // stored card values.
        findViewById<EditText>(R.id.etCardName).setText(Utils.veripassModel?.name)
        findViewById<EditText>(R.id.etBankName).setText(Utils.veripassModel?.bankid)
        findViewById<EditText>(R.id.etCardNum).setText(Utils.veripassModel?.account)
    }

    /**
     * Sets the enabled flag and both focus flags together, so a locked field can neither be edited
     * nor take focus by touch.
     */
    private fun enable(editText: EditText?, e: Boolean) {
        editText?.isEnabled = e
        editText?.isFocusable = e
        editText?.isFocusableInTouchMode = e
    }

    private fun bindCard() {
        val name = findViewById<EditText>(R.id.etCardName).text.toString()
        val bank = findViewById<EditText>(R.id.etBankName).text.toString()
        val cardNum = findViewById<EditText>(R.id.etCardNum).text.toString()

        // Checks run in form order and stop at the first empty field, so each click shows at most
        // one message; text made only of spaces is not empty and passes.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "持卡人姓名不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(bank)) {
            Toast.makeText(this, "开户行不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(cardNum)) {
            Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show()
            return
        }

        showLoading()

        val param = HashMap<String, Any>()
        // The request needs the user id; with no model loaded the binding fails without sending.
        param["id"] = Utils.veripassModel?.id ?: return run { hideLoading(); Toast.makeText(this, "绑定失败，请重试", Toast.LENGTH_SHORT).show() }
        // This screen always sends chn as 0.
        param["chn"] = 0
        param["name"] = name
        param["bankid"] = bank
        param["account"] = cardNum

        apiInter?.setbank("/setbank", gson.toJson(param), this@BindCardActivity)
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/setbank" -> {
                // Any non-empty body counts as success; its content is not parsed.
                if (TextUtils.isEmpty(body)) Toast.makeText(this, "绑定失败，请重试", Toast.LENGTH_SHORT).show()
                else Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
