/*
 * Gson wrapper for the date array of DateItem; null when absent.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class DateModel(
    @SerializedName("date") val date: List<DateItem>?
)
