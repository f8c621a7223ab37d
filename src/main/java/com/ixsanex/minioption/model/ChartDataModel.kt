/*
 * Holds two nullable lists, Strings in xBottomData and Floats in yRightData, both null until set.
 */
package com.ixsanex.minioption.model

import java.io.Serializable

class ChartDataModel : Serializable {
    var xBottomData: ArrayList<String>? = null
    var yRightData: ArrayList<Float>? = null
}
