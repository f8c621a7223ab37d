/*
 * Hosts four fragment tabs in a ViewPager kept in step with a bottom radio group, and keeps an
 * account-info request running in a loop. initData builds the pager, wires the two-way sync
 * between pages and buttons, fetches the avatar image, then sends the first "/khinfo" request.
 * Each non-empty "/khinfo" reply is stored in Utils.khInfoData, broadcast locally, and followed by
 * a new request. A "/khinfo" failure triggers a re-login through "/veripass" with stored
 * credentials. A good login restarts the loop, while a failed one exits the app and opens
 * LoginActivity.
 */
package com.ixsanex.minioption.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast
import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.FtPagerAdapter
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.fragment.DealFragment
import com.ixsanex.minioption.fragment.MarketFragment
import com.ixsanex.minioption.fragment.OptionalFragment
import com.ixsanex.minioption.fragment.UserFragment
import com.ixsanex.minioption.model.KhInfoModel
import com.ixsanex.minioption.model.VeripassModel
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.Utils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import kotlinx.android.synthetic.main.activity_main.*
import net.szrobot.jfgj.utils.SdcardUtils
import java.io.File

class MainActivity : BaseActivity(), FtPagerAdapter.OnPageIndexListener {
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private var firstTime: Long = 0
    private val fmList: MutableList<Fragment> by lazy { ArrayList<Fragment>() }
    override fun initData() {
        fmList.add(OptionalFragment())
        fmList.add(MarketFragment())
        fmList.add(DealFragment())
        fmList.add(UserFragment())
        val adapter = FtPagerAdapter(supportFragmentManager, fmList)
        adapter.listener = this
        viewpager.adapter = adapter
        // A limit of 4 is at least the page count minus one, so all four fragments stay alive when
        // switching tabs.
        viewpager.offscreenPageLimit = 4
        viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Mirrors a swipe onto the radio group. Checking a button fires the group listener
            // below, which sets the same index back on the pager.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        rb_zixuan.isChecked = true
                    }
                    1 -> {
                        rb_hanqing.isChecked = true
                    }
                    2 -> {
                        rb_jiaoyi.isChecked = true
                    }
                    3 -> {
                        rb_my.isChecked = true
                    }
                }
            }

        })
        // Reverse mapping: a tapped button moves the pager to its page index.
        gr_bottom.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_zixuan -> viewpager.currentItem = 0
                R.id.rb_hanqing -> viewpager.currentItem = 1
                R.id.rb_jiaoyi -> viewpager.currentItem = 2
                R.id.rb_my -> viewpager.currentItem = 3
            }
        }
        loadAvatar()
        // Sends the first request of the "/khinfo" loop; replies arrive in getNetStr or netError.
        startKh("0", "0")
    }

    private fun loadAvatar() {
        showLoading(false)
        val path = SdcardUtils().getSdCardPath() + "/mini/avatar/qrcode" + Utils.veripassModel?.id + ".jpg"
        val file = File(path)
        // The length of an existing file is passed as the position, for example 2048 for a
        // 2048-byte file. It is 0 if the file is absent or is a directory.
        val position = if (file.exists() && !file.isDirectory) {
            file.length()
        } else {
            0L
        }
        getApiInter()?.qrpic("/qrpic?", position, path, object : RequestCallBack<File>() {
            override fun onSuccess(responseInfo: ResponseInfo<File>?) {
                // The path is saved under "path" only when the download succeeds.
                PreferencesUtils.putString(this@MainActivity, "path", path)
                hideLoading()
            }

            override fun onFailure(error: HttpException?, msg: String?) {
                hideLoading()
            }

        })
    }

    override fun bindView(): Int {
        return R.layout.activity_main
    }

    override fun onPageIndex(pageIndex: Int) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit. For example, a press at t=10000 shows the toast and
            // a press at t=11500 gives 1500, so the activity finishes.
            if (System.currentTimeMillis() - firstTime > 2000) {
                Toast.makeText(this, R.string.msg_app_exit, Toast.LENGTH_SHORT).show()
                firstTime = System.currentTimeMillis()
            } else {
                finish()
                getMiniapplication()?.exitApp()
            }
            // Consuming the event stops the first back press from closing the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/veripass" -> {
                if (TextUtils.isEmpty(body)) {
                    Toast.makeText(this, "用户名或密码出错", Toast.LENGTH_SHORT).show()
                } else {
                    Utils.veripassModel = Gson().fromJson(body, VeripassModel::class.java)
                    // A parsed id of 0 is treated as a failed login.
                    if (Utils.veripassModel?.id == 0) {
                        Toast.makeText(this, "连接超时，重新登录失败", Toast.LENGTH_SHORT).show()
                        getMiniapplication()?.exitApp()
                        startOther(LoginActivity::class.java, true)
                    } else {
                        startKh("0", "0")
                    }
                }
            }
            "/khinfo" -> {
                if (TextUtils.isEmpty(body)) {
                    // An empty body returns without a new request, so the "/khinfo" loop stops
                    // here.
                    return
                }
                Utils.khInfoData = Gson().fromJson(body, KhInfoModel::class.java)
                val intent = Intent("com.ixsanex.action.khinfo")
                intent.putExtra("data", Utils.khInfoData)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                // Requests again at once, so polling continues until an empty body or an error.
                startKh("0", "0")
            }
        }
    }

    override fun netError(tag: String, body: String, e: Exception) {
        super.netError(tag, body, e)
        when (tag) {
            "/veripass" -> {
                Toast.makeText(this, "连接超时，重新登录失败", Toast.LENGTH_SHORT).show()
                getMiniapplication()?.exitApp()
                startOther(LoginActivity::class.java, true)
            }
            "/khinfo" -> {
                // Log in again with the stored credentials
                val context = this@MainActivity
                val account = PreferencesUtils.getLong(context, "username")
                val pass = PreferencesUtils.getString(context, "pass")
                // The "falg" flag decides below whether the account is sent as "mobile" or "uid".
                val isMobile = PreferencesUtils.getBoolean(context, "falg")
                runOnUiThread {
                    loginAgain(isMobile, account, pass!!)
                }
            }
        }
    }

    private fun loginAgain(isMobile: Boolean, account: Long?, pass: String) {
        showLoading("掉线重连中..", false)
        val map = HashMap<String, Any?>()
        if (isMobile) {
            map["mobile"] = account!!
        } else {
            map["uid"] = account!!
        }
        map["pass"] = pass
        val json = getGson().toJson(map)
        // The login URL is built from the host and port in Utils.loginSrv.
        val url = "http://" + Utils.loginSrv?.ip + ":" + Utils.loginSrv?.port!! + "/veripass"
        // Passing this routes the reply to getNetStr or netError under the "/veripass" tag.
        getApiInter()?.veripass(url, "/veripass", json, this)
    }

    private fun startKh(start: String, end: String) {
        // Every call site passes "0" for both start and end.
        getApiInter()?.khinfo("/khinfo", start, end, this)
    }
}
