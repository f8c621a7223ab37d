/*
 * Profile screen: fills name, uid and mobile from the session and opens password change with the
 * account id or card binding. Logout sends the id as JSON under the tag /logout. Any reply to that
 * tag, whatever its body, calls exitApp and opens the login screen. A network error only hides the
 * dialog and leaves the user here.
 */
package com.ixsanex.minioption.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixsanex.minioption.R
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.utils.Utils

/**
 *  用户信息界面
 */
class UserInfoActivity : BaseActivity(), View.OnClickListener {

    override fun bindView(): Int = R.layout.activity_user_info

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "用户信息"
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        findViewById<TextView>(R.id.tvName).text = Utils.getVeripassModel()?.name
        // uid is turned into text; with no session the field is left empty.
        findViewById<TextView>(R.id.tvId).text = Utils.getVeripassModel()?.uid?.toString()
        findViewById<TextView>(R.id.tvMobile).text = Utils.getVeripassModel()?.mobile

        findViewById<ImageView>(R.id.iv_backup).setOnClickListener(this)
        findViewById<View>(R.id.tvChangePass).setOnClickListener(this)
        findViewById<View>(R.id.tvBindCard).setOnClickListener(this)
        findViewById<View>(R.id.btnLogout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> finish()
            R.id.tvChangePass -> {
                val intent = Intent(this, ChangePassActivity::class.java)
                intent.putExtra("id", Utils.getVeripassModel()?.id)
                startActivity(intent)
            }
            R.id.tvBindCard -> startOther(BindCardActivity::class.java)
            R.id.btnLogout -> {
                showLoading(false)
                val params = HashMap<String, Any>()
                // Requires a logged-in session; without one the !! throws.
                params["id"] = Utils.getVeripassModel()?.id!!
                apiInter?.logout("/logout", gson.toJson(params), this)
            }
        }
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/logout" -> {
                // exitApp runs first, then this screen finishes right after starting login.
                miniapplication?.exitApp()
                startOther(LoginActivity::class.java, true)
            }
        }
    }
}
