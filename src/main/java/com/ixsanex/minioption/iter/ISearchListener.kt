/*
 * Callback that passes one StatItem together with its list position.
 */
package com.ixsanex.minioption.iter

import com.ixsanex.minioption.model.StatItem

interface ISearchListener {
    fun statSearch(stat: StatItem, position: Int)
}
