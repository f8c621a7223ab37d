/*
 * Maps one khcc JSON entry; price and name lack SerializedName, so Gson matches them by field
 * name.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

/**
 * tval receives the JSON key val, which Kotlin reserves as a keyword.
 */
data class KhccItem(
        @SerializedName("val")
        val tval:Double=0.0,
        @SerializedName("cost")
        val cost:Double=0.0,
        @SerializedName("pos")
        val pos:Int=0,
        @SerializedName("inst")
        val inst:String="",//商品代码
        @SerializedName("dir")
        val dir:Int=0,
        @SerializedName("kh")
        val kh:Int=0,
        @SerializedName("aval")
        val aval:Int=0,
        var price:Double=0.0,//商品价格
        var name:String="" //商品名称
)
