/*
 * Receives each string request's outcome, keyed by tag: a body, a body plus its exception, or a
 * nullable ErrorModel.
 */
package com.ixsanex.minioption.iter

import com.ixsanex.minioption.model.ErrorModel

interface INetStrListener {
    fun getNetStr(tag: String, body: String)

    fun netError(tag: String, body: String, e: Exception)
    fun reLogin(error: ErrorModel?)
}
