/*
 * Holds one trade record that Gson parses from JSON. Every parameter has a default, so the class
 * gets a no-arg constructor and any missing key keeps its default value.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

/**
 * Volume, fee, price and time arrive as strings, while of and dir are 0/1 codes.
 */
data class LscjItem(
    @SerializedName("vol") val vol: String = "", //成交数量
    @SerializedName("comm") val comm: String = "", //手续费
    @SerializedName("price") val price: String = "", //价格
    @SerializedName("inst") val inst: String = "", //产品代码
    @SerializedName("of") val of: Int = 0, //0=开仓,1=平仓
    @SerializedName("ip") val ip: String = "", //盈亏
    @SerializedName("time") val time: String= "", //成交时间
    @SerializedName("dir") val dir: Int = 0, //0=买入,1=卖出
    @SerializedName("kh") val kh: Int = 0, //客户ID
    @SerializedName("day") val day: String = "", //日期
    @SerializedName("tid") val tid: Int = 0, //id
    var name: String = ""
)
