/*
 * Wraps the JSON ip array, which stays null when the key is absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class ServiceModel(
    @SerializedName("ip")
    val ip: List<String>?
)
