/*
 * Carries a reply text and an oid number, which default to empty and 0.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class MsgModel(
    @SerializedName("msg") val msg: String = "",
    @SerializedName("oid") val oid: Int = 0
)
