/*
 * Callback that passes a TimeStatItem, its position and an isUp flag.
 */
package com.ixsanex.minioption.iter

import com.ixsanex.minioption.model.TimeStatItem

interface IStatInfoListener {
    fun statInfo(statInfo: TimeStatItem, position: Int, isUp: Boolean)
}
