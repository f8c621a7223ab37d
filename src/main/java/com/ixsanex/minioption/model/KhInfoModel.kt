/*
 * Gathers a Gson-mapped reply: strings id, bal and aval, integer ver, and the khcj, khwt and khcc
 * lists.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each list is nullable, so callers must handle a reply lacking that key.
 */
data class KhInfoModel(
        @SerializedName("khcj")
        val khcj: List<KhcjItem>?,
        @SerializedName("khwt")
        val khwt: List<KhwtItem>?,
        @SerializedName("id")
        val id: String = "",
        @SerializedName("bal")
        val bal: String = "",
        @SerializedName("aval")
        val aval: String = "",
        @SerializedName("khcc")
        val khcc: List<KhccItem>?,
        @SerializedName("ver")
        val ver: Int = 0

):Serializable
