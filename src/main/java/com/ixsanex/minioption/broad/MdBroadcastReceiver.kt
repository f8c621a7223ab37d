/*
 * Quote updates arrive as a serialized list under "data", and the receiver forwards them
 * unchanged.
 */
package com.ixsanex.minioption.broad

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixsanex.minioption.iter.IPriceValueListener
import com.ixsanex.minioption.model.MdItemModel

/**
 * Hands the quotes of each com.ixsanex.action.md broadcast ("data" extra) to the listener.
 */
class MdBroadcastReceiver(private val listener: IPriceValueListener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        @Suppress("UNCHECKED_CAST")
        val data = intent?.getSerializableExtra("data") as ArrayList<MdItemModel>? ?: return
        listener.mdData(data)
    }
}
