package com.ixsanex.minioption.broad

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixsanex.minioption.iter.IInfoListener
import com.ixsanex.minioption.model.KhInfoModel

/**
 * Hands the account info of each com.ixsanex.action.khinfo broadcast ("data" extra) to the listener.
 */
class InfoBroadcastReceiver(private val listener: IInfoListener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing extra passes null to the listener, while an extra of another type throws
        // ClassCastException.
        listener.khInfo(intent?.getSerializableExtra("data") as KhInfoModel?)
    }
}
