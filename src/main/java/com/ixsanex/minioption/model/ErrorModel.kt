/*
 * Holds the ret, id, uid and msg fields of a JSON reply decoded through Gson.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class ErrorModel(
        @SerializedName("ret")
        val ret: Int = 0,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("uid")
        val uid: Int = 0,
        @SerializedName("msg")
        val msg: String = ""
)
