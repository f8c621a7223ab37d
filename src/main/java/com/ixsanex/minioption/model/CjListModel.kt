/*
 * Gson wrapper for the cjqq array of CjdjItemModel; null when absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class CjListModel(
    @SerializedName("cjqq") val cjqq: ArrayList<CjdjItemModel>?
)
