/*
 * Wraps the JSON stat array as a nullable list of StatItem.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StatModel(
    @SerializedName("stat")
    val stat: List<StatItem>?
) : Serializable
