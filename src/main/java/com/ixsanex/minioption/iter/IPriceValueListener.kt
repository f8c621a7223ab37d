/*
 * Receives a list of MdItemModel; @Throws makes Java callers handle DbException.
 */
package com.ixsanex.minioption.iter

import com.ixsanex.minioption.model.MdItemModel
import com.lidroid.xutils.exception.DbException

interface IPriceValueListener {
    @Throws(DbException::class)
    fun mdData(data: ArrayList<MdItemModel>)
}
