/*
 * Bank record parsed by Gson; because every field has a default, absent JSON fields keep those
 * defaults.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BankModel(
    @SerializedName("bankid") val bankid: Long = 0,
    @SerializedName("chn") val chn: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("id") val id: Int = 0,
    @SerializedName("lock") val lock: Int = 0,
    @SerializedName("account") val account: Long = 0
) : Serializable
