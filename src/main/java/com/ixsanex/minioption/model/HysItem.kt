/*
 * Describes one hys entry, filled by Gson from JSON and stored by xUtils in table hy, one column
 * per field.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName
import com.lidroid.xutils.db.annotation.Column
import com.lidroid.xutils.db.annotation.Id
import com.lidroid.xutils.db.annotation.NoAutoIncrement
import com.lidroid.xutils.db.annotation.Table

import java.io.Serializable

@Table(name = "hy")
class HysItem :
        Serializable {
    /**
     * Primary key taken as given: NoAutoIncrement means the id read from JSON is stored rather
     * than generated.
     */
    @SerializedName("id")
    @NoAutoIncrement
    @Id
    @Column(column = "id")
    val id = ""

    @SerializedName("name")
    @Column(column = "name")
    val name = ""

    @SerializedName("vm")
    @Column(column = "vm")
    var vm = 0
        /**
         * Private setters leave writes to Gson and xUtils reflection, so other code only reads
         * these values.
         */
        private set

    @SerializedName("ot")
    @Column(column = "ot")
    var ot = 0
        private set

    @SerializedName("oi")
    @Column(column = "oi")
    var oi = 0
        private set

    @SerializedName("lp")
    @Column(column = "lp")
    var lp = 0.0
        private set

    @SerializedName("lw")
    @Column(column = "lw")
    var lw = 0.0
        private set

    @SerializedName("up")
    @Column(column = "up")
    var up = 0.0
        private set

    @SerializedName("pt")
    @Column(column = "pt")
    var pt = 0.0
        private set

    @SerializedName("pc")
    @Column(column = "pc")
    var pc = 0.0
        private set

    @SerializedName("pd")
    @Column(column = "pd")
    var pd = 0
        private set

    /**
     * Like id and name, day is a val, set only by reflection and otherwise empty.
     */
    @SerializedName("day")
    @Column(column = "day")
    val day = ""

}
