/*
 * Wraps the md quote list, which may be null, so check it first.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class MdListModel(@SerializedName("md") val md: ArrayList<MdItemModel>?)
