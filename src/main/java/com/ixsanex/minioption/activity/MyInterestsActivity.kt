/*
 * Shows the user's equity screen. It displays the balance from Utils.veripassModel and an image
 * loaded from a path stored in preferences. Its buttons open the recharge, withdraw or
 * funds-history screens, or an external web page. initData attaches this activity as the click
 * listener for every button, and onClick picks the action by view id.
 */
package com.ixsanex.minioption.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View

import com.bumptech.glide.Glide
import com.ixsanex.minioption.R
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.Utils
import kotlinx.android.synthetic.main.activity_my_interests.*

class MyInterestsActivity : BaseActivity(), View.OnClickListener {
    // A null view has a null id, so it matches no branch and nothing happens.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_backup -> finish()
            R.id.tvRechange -> {
                startOther(RechangeInfoActivity::class.java)
            }
            R.id.tvWithDraw -> {
                startOther(WithDrawActivity::class.java)
            }
            // Opens the veripassModel url in whatever app handles VIEW; a null model or url opens
            // nothing.
            R.id.tvNetRechange -> {
                val net = Intent()
                //Intent的action属性是该intent要完成的动作
                net.setAction("android.intent.action.VIEW")
                //创建uri
                //设置Intent的Uri.
                net.setData(Uri.parse(Utils.veripassModel?.url ?: return))
                //启动Intent.
                startActivity(net)

            }

            R.id.rlEquity -> {//资金流水
                startOther(MoneyHistroyActivity::class.java)
            }


        }
    }

    // The lint warning is suppressed because the balance text is built by string concatenation.
    @SuppressLint("SetTextI18n")
    override fun initData() {
        iv_backup.setOnClickListener(this)
        rlEquity.setOnClickListener(this)
        tvRechange.setOnClickListener(this)
        tvWithDraw.setOnClickListener(this)
        tvNetRechange.setOnClickListener(this)
        tv_title.setText("我的权益")
        // The balance comes from the shared Utils.veripassModel; if the model or its bal is null,
        // the template prints "null" after the currency sign.
        tvMoney.setText("￥${Utils.veripassModel?.bal}")

        // The image location is read from the "path" preference, and Glide loads it into ivImage.
        val path = PreferencesUtils.getString(this, "path")
        Glide.with(this).load(path).into(ivImage)


    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun bindView(): Int {
        return R.layout.activity_my_interests
    }


}
