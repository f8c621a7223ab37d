/*
 * Wraps the lscj trade list, which may be null, so check it first.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class LscjModel(@SerializedName("lscj") val lscj: List<LscjItem>?)
