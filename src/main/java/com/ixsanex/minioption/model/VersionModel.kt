/*
 * Gson maps the JSON ver key to an Int, which stays 0 when the key is absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class VersionModel(
    @SerializedName("ver") val ver :Int = 0
)
