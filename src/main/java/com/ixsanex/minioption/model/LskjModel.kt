/*
 * Wraps the list under key lszj, which may be null, so check it first.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

data class LskjModel(@SerializedName("lszj") val lszj: List<LskjItem>?)
