/*
 * Holds one quote row that Gson fills by reflection, with the initializers as values for absent
 * keys.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName

class MdItemModel {
    /**
     * The private setters leave the numeric fields read-only to other code.
     */
    @SerializedName("ask")
    var ask: Double = 0.0
        private set

    @SerializedName("id")
    val id: String = ""

    @SerializedName("bid")
    var bid: Double = 0.0
        private set

    @SerializedName("vol")
    var vol: Int = 0
        private set

    @SerializedName("to")
    var to: Int = 0
        private set

    @SerializedName("oi")
    var oi: Int = 0
        private set

    /**
     * lp and time stay strings as sent, unlike the numeric ask and bid.
     */
    @SerializedName("lp")
    val lp: String = ""

    @SerializedName("time")
    val time: String = ""
}
