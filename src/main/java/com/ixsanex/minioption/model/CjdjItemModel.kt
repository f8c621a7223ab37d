/*
 * Gson row model whose fields all have defaults, so absent JSON fields keep them; time and cash
 * stay strings.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class CjdjItemModel(
    @SerializedName("kh") val kh: Int = 0,
    @SerializedName("time") val time: String = "",
    @SerializedName("cash") val cash: String = "",
    @SerializedName("chn") val chn: Int = 0,
    @SerializedName("cidx") val cidx: Int = 0
)
