/*
 * Fragment that shows the user's account summary (name, id, app version, equity, floating profit
 * and previous balance) and opens other screens from its icons and rows. bindData fills the fields
 * from Utils.getVeripassModel(), then passes cached data from Utils.getKhInfoData() through
 * khInfo, which overwrites those fields whenever that data is non-null. It also registers a local
 * receiver for "com.ixsanex.action.khinfo" built with this fragment as its IInfoListener, and
 * onDestroyView unregisters it. onResume reloads the avatar.
 */
package com.ixsanex.minioption.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.ixsanex.minioption.R
import com.ixsanex.minioption.activity.EntrustActivity
import com.ixsanex.minioption.activity.MyDealActivity
import com.ixsanex.minioption.activity.MyInterestsActivity
import com.ixsanex.minioption.activity.UserInfoActivity
import com.ixsanex.minioption.broad.InfoBroadcastReceiver
import com.ixsanex.minioption.image.GlideCircleTransform
import com.ixsanex.minioption.iter.IInfoListener
import com.ixsanex.minioption.model.KhInfoModel
import com.ixsanex.minioption.utils.Arith
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.Utils
import kotlinx.android.synthetic.main.fragment_user.*

class UserFragment : BaseFragment(), View.OnClickListener, IInfoListener {

    /**
     * 广播注册
     */
    private val receiver: InfoBroadcastReceiver by lazy { InfoBroadcastReceiver(this) }

    @SuppressLint("SetTextI18n")
    override fun bindData() {
        iv_setting.setOnClickListener(this)
        llCy.setOnClickListener(this)
        llCj.setOnClickListener(this)
        llWt.setOnClickListener(this)
        iv_avatar.setOnClickListener(this)
        tvVersion.text = "V" + Utils.getPackageVer(activity!!)
        tvName.text = Utils.getVeripassModel()?.name
        tvId.text = Utils.getVeripassModel()?.uid.toString()
        //权益
        val left = Utils.getVeripassModel()?.aval!!.toString()
        val right = Utils.getVeripassModel()?.bal!!.toString()
        tvEuity.text = String.format("%.2f", Arith.add(left, right))
        //保证金
        tvBMoney.text = "0.00"
        //上日结存
        tvLastEuity.text = String.format("%.2f", Utils.getVeripassModel()?.aval)
        khInfo(Utils.getKhInfoData())
        //动态注册广播接收器
        val intentFilter = IntentFilter("com.ixsanex.action.khinfo")
        // The lazy receiver gives one instance, so the later unregister removes exactly the
        // receiver registered here.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(receiver, intentFilter)
    }

    override fun initView(): Int {
        return R.layout.fragment_user
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //解除广播接收器
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        //需要重新赋值
        val imagePath = PreferencesUtils.getString(activity!!, "path")
        //显示头像
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this)
                    .load(imagePath)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .override(65, 65)
                    .transform(GlideCircleTransform(activity))
                    .into(iv_avatar)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Settings icon and avatar open the same screen; any other id does nothing.
            R.id.iv_setting, R.id.iv_avatar -> startActivity(Intent(activity, UserInfoActivity::class.java))
            R.id.llCy -> {
                startActivity(Intent(activity, MyInterestsActivity::class.java))
            }
            R.id.llCj -> {
                startActivity(Intent(activity, MyDealActivity::class.java))
            }
            R.id.llWt -> {
                startActivity(Intent(activity, EntrustActivity::class.java))

            }
        }
    }


    override fun khInfo(data: KhInfoModel?) {
        // Null data keeps whatever values are already shown.
        if (data == null) {
            return
        }
        //上日结存
        tvLastEuity.text = data.aval
        var floatProfit = 0.0//浮动盈亏
        if (!data.khcc.isNullOrEmpty()) {
            // Floating profit sums every position's tval, so 1.5 and -0.5 give 1.0; with bal
            // "200", equity shows "201.00" and the margin field "1.00".
            for (item in data.khcc) {
                floatProfit = Arith.add(item.tval, floatProfit)
            }
        }
        //权益 = 浮动盈亏 + 可用资金
        val equity = Arith.add(floatProfit.toString(), data.bal)
        tvEuity.text = String.format("%.2f", equity)
        tvBMoney.text = String.format("%.2f", floatProfit)//持仓浮动盈亏
    }

}
