/*
 * Shows a swipeable list of the positive-aval entries from Utils.getKhInfoData()?.khwt and lets
 * the user withdraw one through its right swipe menu. bindData wires the menu, layout and adapter
 * to rclRecycler, then calls setData to fill items. A menu click goes through onItemClick to
 * chedan, which records the row in cIndex and posts a JSON body to "/chedan". The reply reaches
 * getNetStr, which either removes that row or shows the server message, so cIndex is the state
 * shared between the request and its answer.
 */
package com.ixsanex.minioption.fragment

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.ixsanex.minioption.R
import com.ixsanex.minioption.adapter.EntrustingAdapter
import com.ixsanex.minioption.model.HysItem
import com.ixsanex.minioption.model.KhwtItem
import com.ixsanex.minioption.model.MsgModel
import com.ixsanex.minioption.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import android.support.v7.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.layout_recyclerview.*

class EntrustingFragment : BaseFragment(), SwipeMenuItemClickListener {

   private val entrustingAdapter by lazy { EntrustingAdapter<KhwtItem>() }

    private val items by lazy { ArrayList<KhwtItem>() }

    // Position of the row whose withdrawal request is pending. A second click before the first
    // reply overwrites it, so the reply removes the later row.
    private var cIndex = 0

    override fun initView(): Int {
        return R.layout.layout_recyclerview
    }

    override fun onItemClick(menuBridge: SwipeMenuBridge?) {
        menuBridge?.closeMenu()
        // The adapter position doubles as an index into items, since setData hands items to the
        // adapter in the same order.
        chedan(menuBridge?.adapterPosition!!)
    }

    private fun chedan(pos:Int) {
        cIndex=pos
        activity?.showLoading(false)
        val jsonMap = hashMapOf<String,Any>()
        // The request body has two keys, id and oid. The `!!` throws if there is no veripass model
        // or it has no id.
        jsonMap["id"]= Utils.getVeripassModel()?.id!!
        jsonMap["oid"] = items[pos].oid
        val jsons = Gson().toJson(jsonMap)
        apiInterface?.chedan("/chedan", jsons, this)
    }


    fun setData() {
        // When khwt is null or empty the list is left empty.
        entrustingAdapter.clearAll()
        if (Utils.getKhInfoData()?.khwt == null || Utils.getKhInfoData()?.khwt!!.isEmpty())
            return
        items.clear()
        Utils.getKhInfoData()?.khwt!!.forEach {
            // Entries with aval of zero or below are never listed.
            if (it.aval > 0) {
                try {
                    // If findById returns null or a null name, `!!` throws and the catch drops
                    // that entry. For example, with aval values 5, 0 and 2, where the third entry
                    // has no HysItem, only the first is shown.
                    it.name=dbUtils?.findById(HysItem::class.java,it.inst)?.name!!
                    items.add(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        entrustingAdapter.setDataEntityList(items)
    }

    override fun bindData() {
        val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType -> // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            val width = resources.getDimensionPixelSize(R.dimen.dp_70)
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            val swipeRightMenuItem = SwipeMenuItem(activity)
            swipeRightMenuItem.text = "撤单"
            swipeRightMenuItem.setTextColor(activity?.resources?.getColor(R.color.textcolor)!!)
            swipeRightMenuItem.width = width
            swipeRightMenuItem.height = height
            swipeRightMenu.addMenuItem(swipeRightMenuItem) // 可以添加多个菜单
        }
        rclRecycler.setSwipeMenuCreator(swipeMenuCreator)
        rclRecycler.setSwipeMenuItemClickListener(this@EntrustingFragment)
        rclRecycler.layoutManager = LinearLayoutManager(activity)
        rclRecycler.adapter = entrustingAdapter
        setData()
    }

    override fun getNetStr(tag: String, body: String) {
        super.getNetStr(tag, body)
        when (tag) {
            "/chedan" -> {
                if(TextUtils.isEmpty(body)){
                    Toast.makeText(activity,"服务器返回数据为空",Toast.LENGTH_SHORT).show()
                    return
                }
                val msg=Gson().fromJson(body, MsgModel::class.java)
                // A nonzero oid in the reply counts as success. Zero falls through to showing
                // msg.msg.
                if (msg.oid!=0){
                    Toast.makeText(activity,"撤单成功",Toast.LENGTH_SHORT).show()
                    // Removal uses the stored cIndex rather than looking up oid.
                    items.removeAt(cIndex)
                    entrustingAdapter.setDataEntityList(items)
                }else{
                    Toast.makeText(activity,msg.msg,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
