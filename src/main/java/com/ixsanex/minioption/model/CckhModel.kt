/*
 * Gson wrapper for the khcc array of KhccItem; null when absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class CckhModel(
    @SerializedName("khcc") val khcc: List<KhccItem>?
)
