/*
 * Holds one JSON object that Gson maps through the SerializedName keys. Because every parameter
 * has a default, Kotlin also generates a no-argument constructor, so any key missing from the JSON
 * keeps its zero or empty default instead of null.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable so that Java object serialization can write a whole instance. Every
 * field is a primitive or a String, so each one serializes directly.
 */
data class VeripassModel(
    @SerializedName("uid") val uid:Int = 0,
    @SerializedName("id") val id:Int = 0,
    @SerializedName("ret") val ret:Int = 0,
    @SerializedName("bal") val bal:Double = 0.0,
    @SerializedName("aval") val aval:Double = 0.0,
    @SerializedName("mobile") val mobile : String = "",
    @SerializedName("msg") val msg : String = "",
    @SerializedName("name") val name : String = "",
    @SerializedName("cashintxt") val cashintxt : String = "",
    @SerializedName("aname") val aname : String = "",
    @SerializedName("cnt") val cnt : String = "",
    @SerializedName("banklock") val banklock : String = "",
    @SerializedName("bankid") val bankid : String = "",
    @SerializedName("account") val account : String = "",
    @SerializedName("url") val url : String = ""
):Serializable
