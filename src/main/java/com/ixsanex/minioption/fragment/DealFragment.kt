/*
 * Trading home screen: shows the account id and three totals computed from account data, lets a
 * checkbox mask them, and opens the buy, entrust, position and deal screens. bindData registers an
 * InfoBroadcastReceiver, given this fragment as its IInfoListener, for the khinfo local broadcast,
 * then draws cached data from Utils through khInfo. khInfo stores the totals in fields, so
 * changeInfoShow can redraw them when the mask changes without new data. onDestroyView unregisters
 * the receiver that bindData registered.
 */
package com.ixsanex.minioption.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsanex.minioption.R
import com.ixsanex.minioption.activity.BuyOpenActivity
import com.ixsanex.minioption.activity.EntrustActivity
import com.ixsanex.minioption.activity.MyDealActivity
import com.ixsanex.minioption.activity.MyPositionActivity
import com.ixsanex.minioption.broad.InfoBroadcastReceiver
import com.ixsanex.minioption.iter.IInfoListener
import com.ixsanex.minioption.model.KhInfoModel
import com.ixsanex.minioption.utils.Arith
import com.ixsanex.minioption.utils.Utils

class DealFragment : BaseFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, IInfoListener {


    /**
     * Lazy, so the same instance is registered in bindData and unregistered in onDestroyView.
     */
    private val receiver by lazy { InfoBroadcastReceiver(this) }

    /**
     * Kept so data arriving while masked stays hidden.
     */
    private var isMasked = false

    /**
     * Totals from the last khInfo call: allyk is summed tval minus summed cost, allsc is summed
     * tval, allqy is summed tval plus bal; all are 0.0 until data arrives.
     */
    private var allyk: Double = 0.0
    private var allsc: Double = 0.0


    private var allqy: Double = 0.0


    override fun khInfo(data: KhInfoModel?) {
        // Null data keeps the previous totals and text.
        if (data == null) {
            return
        }
        var amt = 0.0
        var cost = 0.0
        // Null or empty khcc leaves amt and cost at 0.0, so allqy becomes bal alone.
        if (data.khcc != null && !data.khcc.isEmpty()) {
            data.khcc.forEach {
                amt = Arith.add(it.tval, amt)
                cost = Arith.add(it.cost, cost)
            }
        }
        // Example: positions with tval 120 and 80, cost 150 and 40, and bal 500 give allsc 200,
        // allyk 10 and allqy 700.
        allqy = Arith.add(amt.toString(), data.bal)
        allsc = amt
        allyk = Arith.sub(amt, cost)
        // Same rendering as changeInfoShow, so the two branches must change together.
        if (isMasked) {
            view!!.findViewById<TextView>(R.id.tvAccount).text = "********"
            view!!.findViewById<TextView>(R.id.tvEuity).text = "****"
            view!!.findViewById<TextView>(R.id.tvBMoney).text = "****"
            view!!.findViewById<TextView>(R.id.tvProfitLoss).text = "****"
        } else {
            view!!.findViewById<TextView>(R.id.tvAccount).text = "${Utils.getVeripassModel()?.uid}"
            // %.2f rounds to two places using the default locale's decimal separator.
            view!!.findViewById<TextView>(R.id.tvProfitLoss).text = String.format("%.2f", allyk)
            view!!.findViewById<TextView>(R.id.tvBMoney).text = String.format("%.2f", allsc)
            view!!.findViewById<TextView>(R.id.tvEuity).text = String.format("%.2f", allqy)
        }
    }

    override fun initView(): Int {
        return R.layout.fragment_deal
    }

    /**
     * A checked box means the figures are masked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        changeInfoShow(isChecked)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llBuy -> {
                startActivity(Intent(activity, BuyOpenActivity::class.java))
            }
            R.id.llMyDeal -> {//成交
                startActivity(Intent(activity, MyDealActivity::class.java))
            }
            R.id.llMyPosition -> {//持仓
                startActivity(Intent(activity, MyPositionActivity::class.java))
            }
            R.id.llMyEntrust -> {//委托
                startActivity(Intent(activity, EntrustActivity::class.java))
            }
        }
    }


    private fun changeInfoShow(isMasked: Boolean) {
        // The parameter shadows the field, so this is needed to store it.
        this.isMasked = isMasked

        if (isMasked) {
            view!!.findViewById<TextView>(R.id.tvAccount).text = "********"
            view!!.findViewById<TextView>(R.id.tvEuity).text = "****"
            view!!.findViewById<TextView>(R.id.tvBMoney).text = "****"
            view!!.findViewById<TextView>(R.id.tvProfitLoss).text = "****"
        } else {
            view!!.findViewById<TextView>(R.id.tvAccount).text = "${Utils.getVeripassModel()?.uid}"
            view!!.findViewById<TextView>(R.id.tvProfitLoss).text = String.format("%.2f", allyk)
            view!!.findViewById<TextView>(R.id.tvBMoney).text = String.format("%.2f", allsc)
            view!!.findViewById<TextView>(R.id.tvEuity).text = String.format("%.2f", allqy)
        }


    }

    @SuppressLint("SetTextI18n")
    override fun bindData() {
        val intentFilter = IntentFilter("com.ixsanex.action.khinfo")
        // activity was set in onAttach, which runs before bindData.
        val lb = LocalBroadcastManager.getInstance(this.activity!!)
        lb.registerReceiver(receiver, intentFilter)
        view!!.findViewById<TextView>(R.id.tv_title).text = "交易"
        view!!.findViewById<ImageView>(R.id.iv_backup).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.llBuy).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llMyEntrust).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llMyPosition).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llMyDeal).setOnClickListener(this)
        view!!.findViewById<CheckBox>(R.id.cbKai).setOnCheckedChangeListener(this)

        // If no VeripassModel exists, the template prints the text "null".
        view!!.findViewById<TextView>(R.id.tvAccount).text = "${Utils.getVeripassModel()?.uid}"
        // Draws cached account data right away rather than waiting for the first broadcast.
        khInfo(Utils.getKhInfoData())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in bindData so broadcasts stop reaching khInfo after the
        // view is gone.
        val lb = LocalBroadcastManager.getInstance(this.activity!!)
        lb.unregisterReceiver(receiver)
    }
}
