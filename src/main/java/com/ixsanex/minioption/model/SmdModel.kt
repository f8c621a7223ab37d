/*
 * Maps one Gson quote record with prices, counts and a contract id, defaulting absent keys to zero
 * or empty.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

/**
 * Prices are Double while vol, oi and to are Int, so a fractional count in JSON fails to parse.
 */
data class SmdModel(
    @SerializedName("vol")
    val vol: Int = 0,
    @SerializedName("lp")
    val lp: Double = 0.0,
    @SerializedName("ask")
    val ask: Double = 0.0,  //卖
    @SerializedName("oi")
    val oi: Int = 0,
    @SerializedName("id")
    val id: String = "",  //合约 z_jl_933
    @SerializedName("to")
    val to: Int = 0,  //成交量
    @SerializedName("time")
    val time: String = "",
    @SerializedName("bid")
    val bid: Double = 0.0 //买
)
