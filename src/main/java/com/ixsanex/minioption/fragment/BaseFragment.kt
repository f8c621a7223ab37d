/*
 * Base for screens that inflate a subclass-chosen layout, keep the host BaseActivity, its DbUtils
 * and an ApiInterface, and handle network callbacks. Android calls onAttach, then onCreateView,
 * then onViewCreated, so all three fields are set before bindData runs. Network success and error
 * both hide the activity's loading indicator, and re-login requests go to the activity. Resume and
 * pause are reported to MobclickAgent.
 */
package com.ixsanex.minioption.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixsanex.minioption.base.BaseActivity
import com.ixsanex.minioption.impl.ApiImplemer
import com.ixsanex.minioption.iter.ApiInterface
import com.ixsanex.minioption.iter.INetStrListener
import com.ixsanex.minioption.model.ErrorModel
import com.lidroid.xutils.DbUtils
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : Fragment(), INetStrListener {
    protected var activity: BaseActivity? = null
    protected var dbUtils: DbUtils? = null
    protected var apiInterface: ApiInterface? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws unless the host extends BaseActivity.
        activity = context as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        apiInterface = ApiImplemer()

        return inflater.inflate(initView(), container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the activity has no dbUtils; it is set here so bindData can use it.
        dbUtils = activity?.dbUtils!!
        bindData()
    }

    abstract fun initView(): Int

    fun requireView(): View = view!!

    abstract fun bindData()

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(activity)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity)
    }

    override fun netError(tag: String, body: String, e: Exception) {
        activity?.hideLoading()
    }

    override fun reLogin(error: ErrorModel?) {
        activity?.reLogin(error)
    }

    override fun getNetStr(tag: String, body: String) {

        activity?.hideLoading()
    }

}
