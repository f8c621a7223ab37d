/*
 * Wraps the JSON khwt array; the list is null when the key is absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class KhwtModel (
        @SerializedName("khwt") val khwt: List<KhwtItem>?
)
