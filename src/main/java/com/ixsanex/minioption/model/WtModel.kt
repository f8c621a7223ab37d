/*
 * Gson fills these fields from matching JSON keys, and any absent key keeps its empty or zero
 * default.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class WtModel(
    @SerializedName("msg") val msg:String = "",
    @SerializedName("id") val id:Int = 0,
    @SerializedName("oid") val oid:Int = 0
)
