/*
 * Lets the user change their password. initData reads the user id from the intent extra "id" and
 * wires the back and submit buttons. changePass validates the three fields and sends the old and
 * new passwords with that id to "/changepass". getNetStr reads the reply. The id defaults to 0
 * when the extra is absent and is sent as it is.
 */
package com.ixsanex.minioption.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.model.VeripassModel

class ChangePassActivity : BaseActivity(), View.OnClickListener {
    private var usId: Int? = 0

    override fun bindView(): Int = R.layout.activity_change_pass

    override fun onClick(v: View?) {
        when (v?.id ?: 0) {
            R.id.iv_backup -> finish()
            R.id.btnChangePass -> changePass()
        }
    }

    override fun initData() {
        val tv: TextView = findViewById(R.id.tv_title)
        tv.text = "修改密码"

        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)

        findViewById<Button>(R.id.btnChangePass).setOnClickListener(this)

        val tvRight: TextView = findViewById(R.id.tv_right)
        // The shared title bar's right-hand text is hidden on this screen.
        tvRight.visibility = View.GONE

        usId = intent.getIntExtra("id", 0)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }

    private fun changePass() {
        val oldPass = findViewById<EditText>(R.id.etOldPass).text.toString()
        val newPass = findViewById<EditText>(R.id.etNewPass).text.toString()
        val surePass = findViewById<EditText>(R.id.etSurePass).text.toString()

        if (TextUtils.isEmpty(oldPass)) {
            Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(newPass)) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(surePass)) {
            Toast.makeText(this, "重复密码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // Both the new and the repeated password must be 6 to 16 characters long, limits included.
        // For example, a 5-character new password fails here even when the repeat matches. This
        // check runs before the equality checks, so a short password reports the length message
        // first.
        if (surePass.length < 6 || surePass.length > 16 || newPass.length < 6 || newPass.length > 16) {
            Toast.makeText(this, "新密码长度必须在6-16间", Toast.LENGTH_SHORT).show()
            return
        }
        // This runs before the match check. With old "abc123", new "abc123" and repeat "abc124",
        // the same-password message appears, not the mismatch.
        if (TextUtils.equals(oldPass, newPass)) {
            Toast.makeText(this, "新旧密码不能相同", Toast.LENGTH_SHORT).show()
            return
        }
        if (!TextUtils.equals(newPass, surePass)) {
            Toast.makeText(this, "两次新密码不一致", Toast.LENGTH_SHORT).show()
            return
        }

        val param = HashMap<String, Any>()
        param["id"] = usId!!
        param["newpass"] = newPass
        param["oldpass"] = oldPass

        // Loading starts only after every check passes, so a rejected form never shows the
        // indicator.
        showLoading()
        apiInter?.changepass("/changepass", gson.toJson(param), this)
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/changepass" -> {
                // An empty body is reported as success. A non-empty body is parsed as a
                // VeripassModel and counts as success only when its id is non-zero.
                if (TextUtils.isEmpty(body)) Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show()
                else {
                    val res = Gson().fromJson(body, VeripassModel::class.java)
                    if (res.id != 0) Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show()
                    else Toast.makeText(this, "密码修改失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
