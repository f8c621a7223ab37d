/*
 * Maps the JSON hys array into HysItem entries; null when absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class HyModel(
        @SerializedName("hys")
        val hys: List<HysItem>?


)
