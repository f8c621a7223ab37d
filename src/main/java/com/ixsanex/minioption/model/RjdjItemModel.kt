/*
 * Holds one Gson-mapped record of seven fields that can also be passed around as a Java
 * Serializable.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and absent
 * keys fall back to zero or empty.
 */
data class RjdjItemModel(
    @SerializedName("kh")
    val kh: Int = 0,
    @SerializedName("time")
    val time: String = "",
    @SerializedName("cash")
    val cash: String = "",
    @SerializedName("chn")
    val chn: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("account")
    val account: Long = 0L,
    @SerializedName("cidx")
    val cidx: Int = 0
) : Serializable {
}
