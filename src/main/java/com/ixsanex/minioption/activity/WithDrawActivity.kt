/*
 * Collects a withdrawal amount, sends it with the user's id to the "/cashoutreq" endpoint, and
 * reports the result in a toast. initData sets the header texts and routes the back icon, the
 * right header text and the submit button to onClick. onClick then closes the screen, opens
 * WithDrawListActivity, or runs withDraw. The reply comes back through getNetStr under the same
 * tag that withDraw passes to the API.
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
 *  提现界面
 */
class WithDrawActivity : BaseActivity(), View.OnClickListener {

    override fun bindView(): Int = R.layout.activity_with_draw

    override fun initData() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "出金申请"

        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.text = "出金记录"

        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)
        findViewById<Button>(R.id.btnDrawWith).setOnClickListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> {
                finish()
            }

            R.id.tv_right -> {
                //提现记录
                startOther(WithDrawListActivity::class.java)
            }

            R.id.btnDrawWith -> {
                //提交申请
               withDraw()
            }
        }
    }

    /**
     * 申请提现
     */
    private fun withDraw(){

        val etValue = findViewById<EditText>(R.id.etValue)
        val value = etValue.text.toString()

        // An empty field stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(value)){
            Toast.makeText(this,"金额不能为空", Toast.LENGTH_SHORT).show()
        }else{
             val  params = HashMap<String, Any>()
             // The !! throws if there is no stored model or if its id is null.
             params["id"] = Utils.getVeripassModel()?.id!!
             params["value"] = value.toDoubleOrNull() ?: return Toast.makeText(this,"金额格式有错误", Toast.LENGTH_SHORT).show()

             showLoading(false)
             apiInter?.cashoutreq("/cashoutreq",gson.toJson(params),this)
        }
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/cashoutreq" -> {
                // Only an empty body decides the result, so a body with any content counts as
                // success.
                if (TextUtils.isEmpty(body)){
                    Toast.makeText(this,"申请失败，请稍后重试", Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this,"申请成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
