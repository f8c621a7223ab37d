/*
 * One cash-flow record parsed by Gson. The defaults let missing keys read as an empty string or
 * zero.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class LskjItem(
    @SerializedName("cidx") val cidx: String = "",
    @SerializedName("time") val time: String = "", //时间
    @SerializedName("type") val type: Int = 0, //0=入金,1=出金
    @SerializedName("kh") val kh: Int = 0, //客户id
    @SerializedName("day") val day: String = "", //日期
    @SerializedName("cash") val cash: String = "", //入金数
    @SerializedName("tidx") val tidx: String = ""
)
