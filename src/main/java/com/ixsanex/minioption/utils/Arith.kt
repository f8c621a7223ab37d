/*
 * Each helper works in BigDecimal and converts the result back to Double.
 */
package com.ixsanex.minioption.utils

import java.math.BigDecimal

/**
 * Exact decimal arithmetic for money and prices.
 */
object Arith {
    /**
     * The values go through toString first, so add(0.1, 0.2) is 0.3 rather than
     * 0.30000000000000004.
     */
    fun add(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).add(BigDecimal(v2.toString())).toDouble()

    /**
     * Strings that are not decimals throw NumberFormatException.
     */
    fun add(v1: String, v2: String): Double = BigDecimal(v1).add(BigDecimal(v2)).toDouble()

    fun sub(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()

    fun mul(v1: String, v2: String): Double = BigDecimal(v1).multiply(BigDecimal(v2)).toDouble()
}
