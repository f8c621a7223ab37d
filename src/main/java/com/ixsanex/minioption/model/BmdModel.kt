/*
 * Gson wrapper for the md array of MdItemModel; null when absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class BmdModel(
    @SerializedName("md") val md: List<MdItemModel>?
)
