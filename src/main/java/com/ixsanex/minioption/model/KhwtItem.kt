/*
 * Describes one record that Gson reads from JSON and xUtils stores in the khwt table, with each
 * property's JSON key matching its column name except oid. Unlike KhcjItem, vol is a String here.
 * Defaults on every parameter give a no-argument constructor.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName
import com.lidroid.xutils.db.annotation.Column
import com.lidroid.xutils.db.annotation.Id
import com.lidroid.xutils.db.annotation.NoAutoIncrement
import com.lidroid.xutils.db.annotation.Table

/**
 * The id primary key is filled from JSON key oid with no auto-increment, so the stored key equals
 * the oid received; name has a column but no JSON key.
 */
@Table(name = "khwt")
data class KhwtItem(
        @SerializedName("td") @Column(column = "td") val td: String = "",
        @SerializedName("vol") @Column(column = "vol") val vol: String = "",
        @SerializedName("price") @Column(column = "price") val price: String = "",
        @SerializedName("inst") @Column(column = "inst") val inst: String = "",
        @SerializedName("of") @Column(column = "of") val of: Int = 0,
        @SerializedName("time") @Column(column = "time") val time: String = "",
        @SerializedName("oid") @Column(column = "id") @Id @NoAutoIncrement val oid: Int = 0,
        @SerializedName("dir") @Column(column = "dir") val dir: Int = 0,
        @SerializedName("kh") @Column(column = "kh") val kh: Int = 0,
        @SerializedName("aval") @Column(column = "aval") val aval: Int = 0,
        @SerializedName("day") @Column(column = "day") val day: String = "",
        @Column(column = "name") var name: String = ""
)
