/*
 * Holds one price from JSON as text, and is Java-Serializable.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ExecItem(
        @SerializedName("price")
        val price: String = ""
):Serializable
