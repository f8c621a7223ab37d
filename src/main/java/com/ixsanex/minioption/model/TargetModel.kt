/*
 * Wraps the JSON target array, which stays null when the key is missing.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

class TargetModel {
    @SerializedName("target")
    var target: List<TargetItem>? = null
}
