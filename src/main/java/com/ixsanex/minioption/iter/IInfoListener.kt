/*
 * Callback that receives one KhInfoModel result and must accept null.
 */
package com.ixsanex.minioption.iter

import com.ixsanex.minioption.model.KhInfoModel

interface IInfoListener {
    fun khInfo(data: KhInfoModel?)
}
