/*
 * Describes one record that Gson reads from JSON and xUtils stores in the khcj table. Each
 * property's SerializedName gives its JSON key and its Column gives its table column. Every
 * parameter has a default, so Kotlin also emits a no-argument constructor.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName
import com.lidroid.xutils.db.annotation.Column
import com.lidroid.xutils.db.annotation.Id
import com.lidroid.xutils.db.annotation.NoAutoIncrement
import com.lidroid.xutils.db.annotation.Table

/**
 * The primary key is the id column, filled from JSON key idx with no auto-increment, so the
 * received value is kept; JSON key day is stored in column did.
 */
@Table(name = "khcj")
data class KhcjItem(
        @Column(column = "vol") @SerializedName("vol") val vol: Int = 0,
        @Column(column = "comm") @SerializedName("comm") val comm: Double = 0.0,
        @Column(column = "price") @SerializedName("price") val price: String = "",
        @Column(column = "inst") @SerializedName("inst") val inst: String = "",
        @Column(column = "of") @SerializedName("of") val of: Int = 0,
        @Column(column = "time") @SerializedName("time") val time: String = "",
        @Column(column = "oid") @SerializedName("oid") val oid: Int = 0,
        @Column(column = "dir") @SerializedName("dir") val dir: Int = 0,
        @Id @NoAutoIncrement @Column(column = "id") @SerializedName("idx") val idx: Int = 0,
        @Column(column = "kh") @SerializedName("kh") val kh: Int = 0,
        @Column(column = "did") @SerializedName("day") val day: String = "",
        @Column(column = "tid") @SerializedName("tid") val tid: Int = 0,
        @Column(column = "name") var name: String = ""
)
