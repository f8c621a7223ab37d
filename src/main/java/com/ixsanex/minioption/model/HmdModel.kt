/*
 * Maps the JSON hmd array to floats; stays null when absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class HmdModel(
        @SerializedName("hmd")
        val hmd: List<Float>?
)
