/*
 * Runs the login screen. It checks the server for a newer build, downloads and installs it, and
 * signs the user in through a chain of requests. On start, initData fills the saved account and
 * password, offers stored accounts as suggestions, sends the "/chkapk0" version check and
 * registers a download-complete receiver. Login is one chain routed by tag in getNetStr: "/uid?"
 * or "/mobile?", then "/veripass", then "/all/hy", then "/cc/kh", and finally MainActivity opens.
 * The account, the mobile flag and Utils.loginSrv are set by earlier steps and read by later ones,
 * so the calls must run in that order.
 */
package com.ixsanex.minioption.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.model.AccountModel
import com.ixsanex.minioption.model.CckhModel
import com.ixsanex.minioption.model.HyModel
import com.ixsanex.minioption.model.LoginSrv
import com.ixsanex.minioption.model.VeripassModel
import com.ixsanex.minioption.model.VersionModel
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.PreferencesUtils
import com.ixsanex.minioption.utils.Utils
import com.lidroid.xutils.db.sqlite.Selector

import java.io.File
import java.util.Arrays

class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Parsed account number, set only by checkSvr after validation and read by login; it is null
     * until the first valid submission.
     */
    private var account: Long? = null
    private var urlPath: String? = null
    /**
     * True when the entered account has exactly 11 digits; login uses it to pick the JSON key, so
     * checkSvr must run first.
     */
    private var isMobile: Boolean? = null
    /**
     * Created in initData and unregistered in onDestroy.
     */
    private var receiver: BroadcastReceiver? = null
    /**
     * Lazily read package code, compared with the server's ver and sent in the download URL.
     */
    private val version by lazy { Utils.getPackageCode(this) }
    override fun bindView(): Int = R.layout.activity_login
    @SuppressLint("SetTextI18n")
    override fun initData() {
        val rightButton = findViewById(R.id.tv_right) as TextView
        rightButton.visibility = View.GONE //隐藏按钮
        val rightBackup = findViewById(R.id.iv_backup) as ImageView
        rightBackup.visibility = View.GONE //隐藏按钮
        findViewById<View>(R.id.btn_login).setOnClickListener(this)
        // Prefills the last account and password that login stored in preferences.
        val id = PreferencesUtils.getLong(this, "username")
        val pass = PreferencesUtils.getString(this, "pass")
        (findViewById(R.id.met_id) as AutoCompleteTextView).setText("$id")
        (findViewById(R.id.met_password) as EditText).setText(pass)
        // Suggestions come only from accounts saved with the save-password box checked; with no
        // table or no rows, no adapter is set.
        if (dbUtils.tableIsExist(AccountModel::class.java)) {
            val datas = dbUtils.findAll(Selector.from(AccountModel::class.java))
            if (!datas.isEmpty()) {
                val tmp = ArrayList<String>()
                // Every saved row must have a non-null account, or this throws.
                datas.forEach { tmp.add(it.account!!) }
                val adapter = ArrayAdapter<String>(this, R.layout.layout_textview, tmp)
                (findViewById(R.id.met_id) as AutoCompleteTextView).setAdapter(adapter)
                (findViewById(R.id.met_id) as AutoCompleteTextView).onItemClickListener = object : AdapterView.OnItemClickListener {
                    // The adapter list was built from datas in the same order, so position indexes
                    // datas directly and fills that row's password.
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
                        (findViewById(R.id.met_password) as EditText).setText(datas[position].pass)
                    }
                }
            }
        }
        showLoading()
        // The reply arrives in getNetStr under "/chkapk0" and may show the update dialog.
        apiInter?.check("/chkapk0", this)
        receiver = object : BroadcastReceiver() {
            // Fires on every download-complete broadcast, because no download id is checked, and
            // then tries to install.
            override fun onReceive(context: Context, intent: Intent) {
                hideLoading()
                install()
            }
        }
        registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }


    override fun onDestroy() {
        super.onDestroy()
        // Guards the case where initData never ran and nothing was registered.
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }

    private fun install() {
        try {
            // Expects the update at a fixed name in the public Downloads directory.
            val apkfile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "apk0.apk")
            if (!isSignedLikeThisApp(apkfile)) {
                Toast.makeText(this, "安装包校验失败，请重试", Toast.LENGTH_SHORT).show()
                return
            }
            Utils.installNormal(this, apkfile)
            // After handing the APK to the installer, the activity closes and the whole app exits.
            finish()
            miniapplication?.exitApp()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(apkfile: File): Boolean {
        // A missing or unparsable archive counts as a failed check.
        val archive = packageManager.getPackageArchiveInfo(apkfile.path, PackageManager.GET_SIGNATURES) ?: return false
        val installed = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val signatures = archive.signatures
        // The package name must match, and the signature arrays must be non-empty and equal
        // element by element, with the same length and order.
        return archive.packageName == packageName && signatures != null && signatures.isNotEmpty()
                && Arrays.equals(signatures, installed.signatures)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login -> checkSvr()
        }
    }

    private fun checkSvr() {
        val account = (findViewById(R.id.met_id) as AutoCompleteTextView).text.toString()
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "用户名或手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        } else if (!TextUtils.isDigitsOnly(account)) {
            Toast.makeText(this, "帐号格式有错误", Toast.LENGTH_SHORT).show()
            return
        } else if (account.length in 6..16) {
            showLoading(false)
            // an 11-digit account is treated as a mobile number, anything else as a uid
            isMobile = account.length == 11
            // At most 16 digits always fits in a Long, so toLong cannot overflow here.
            this.account = account.toLong()
            if (isMobile!!) {
                urlPath = "http://${ApiUtils.path}:8200/mobile?${this.account}"
                apiInter?.mobile(urlPath!!, "/mobile?", this)
            } else {
                urlPath = "http://${ApiUtils.path}:8200/uid?${this.account}"
                apiInter?.uid(urlPath!!, "/uid?", this)
            }
        } else {
            Toast.makeText(this, "帐号长度有错误", Toast.LENGTH_SHORT).show()
            return
        }
    }

    /**
     * Reached only from the "/uid?" or "/mobile?" reply, so account, isMobile and Utils.loginSrv
     * are already set.
     */
    private fun login() {
        showLoading(false)
        val pass = (findViewById(R.id.met_password) as EditText).text.toString()
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show()
            hideLoading()
            return
        }
        val map = HashMap<String, Any>()
        // The key is "mobile" or "uid" to match the route checkSvr chose.
        if (isMobile!!) {
            map["mobile"] = account!!
        } else {
            map["uid"] = account!!
        }
        map["pass"] = pass
        val json = gson.toJson(map)
        // Posts to the ip and port returned by the previous lookup rather than ApiUtils.path.
        val urlPath = "http://${Utils.loginSrv?.ip}:${Utils.loginSrv?.port!!}/veripass"
        apiInter?.veripass(urlPath, "/veripass", json, this)
        // Credentials are saved right after the request is sent, whatever the server later
        // answers.
        val cb = findViewById(R.id.cbSavePass) as CheckBox
        if (cb.isChecked) {
            val model = AccountModel()
            model.account = account.toString()
            model.pass = pass
            dbUtils.saveOrUpdate(model)
        }
        PreferencesUtils.putLong(this, "username", account!!)
        // The username is always stored; the password is stored only when the box is checked,
        // otherwise it is set to an empty string.
        PreferencesUtils.putString(this, "pass", if (cb.isChecked) pass else "")
        PreferencesUtils.putBoolean(this, "falg", isMobile!!)
    }


    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        // Each successful reply starts the next request, so the order of the login chain depends
        // on these branches.
        when (tag) {
            "/uid?", "/mobile?" -> {
                if (TextUtils.isEmpty(body)) {
                    Toast.makeText(this, "获取数据出错，请重试", Toast.LENGTH_SHORT).show()
                    return
                }
                Utils.loginSrv = Gson().fromJson(body, LoginSrv::class.java)
                login()
            }
            "/veripass" -> {
                if (TextUtils.isEmpty(body)) {
                    Toast.makeText(this, "用户名或密码出错", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    Utils.veripassModel = Gson().fromJson(body, VeripassModel::class.java)
                    // An id of 0 in the reply means the server rejected the credentials, and the
                    // chain stops here.
                    if (Utils.veripassModel?.id == 0) {
                        Toast.makeText(this, "用户名或密码错误，请重新输入", Toast.LENGTH_SHORT).show()
                        return
                    }
                    hy()
                }
            }
            "/all/hy" -> {
                // An empty body skips saving but still moves on to cckh.
                if (!TextUtils.isEmpty(body)) {
                    val model = Gson().fromJson(body, HyModel::class.java)
                    dbUtils.saveOrUpdateAll(model.hys)
                }
                cckh()
            }
            "/cc/kh" -> {
                if (!TextUtils.isEmpty(body)) {
                    Utils.cckhModel = Gson().fromJson(body, CckhModel::class.java)
                }
                // The second argument is true; MainActivity opens whether or not the model was
                // parsed.
                startOther(MainActivity::class.java, true)
            }
            "/chkapk0" -> {
                val versionModel = Gson().fromJson(body, VersionModel::class.java)
                // An update is offered only when the server's ver is strictly greater than the
                // installed code.
                if (versionModel.ver > version) {
                    AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setCancelable(false)
                            .setMessage("发现新版本，请更新!")
                            .setPositiveButton(R.string.cancel, null)
                            .setNegativeButton(R.string.sure) { dialog, _ ->
                                dialog?.dismiss()
                                // The loading overlay stays until the receiver's hideLoading runs.
                                showLoading("新版本下载中.", false)
                                // The request carries the current version code as its query.
                                val path = "http://${ApiUtils.path}:8200/apk0?$version"
                                val intent = Intent(this, DownLoadService::class.java)
                                intent.putExtra("url", path)
                                startService(intent)
                            }.create().show()
                }
            }
        }
    }


    override fun netError(tag: String, body: String, e: Exception) {
        super.netError(tag, body, e)
        // The same timeout toast is shown for a failure of any tag.
        Toast.makeText(this, "网络连接超时，请重试", Toast.LENGTH_SHORT).show()
    }

    private fun hy() {
        showLoading(false)
        apiInter?.hy("/all/hy", this)
    }

    private fun cckh() {
        showLoading(false)
        apiInter?.cckh("/cc/kh", this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back exits the whole app instead of returning to a previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.action == KeyEvent.ACTION_DOWN) {
            finish()
            miniapplication?.exitApp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
