/*
 * Maps the JSON exec array to ExecItem entries; null when absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class ExecModel(
        @SerializedName("exec")
        val exec: List<ExecItem>?
)
