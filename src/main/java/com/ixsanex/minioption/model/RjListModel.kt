/*
 * Wraps the rjdj list, which may be null, so check it first.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class RjListModel(
    @SerializedName("rjdj") val rjdj: ArrayList<RjdjItemModel>?
)
