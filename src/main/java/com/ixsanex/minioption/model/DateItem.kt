/*
 * Entity that Gson parses from the JSON field ym and xUtils stores in the table dateitem.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName
import com.lidroid.xutils.db.annotation.Column
import com.lidroid.xutils.db.annotation.Id
import com.lidroid.xutils.db.annotation.NoAutoIncrement
import com.lidroid.xutils.db.annotation.Table
import java.io.Serializable

@Table(name = "dateitem")
class DateItem : Serializable {
    @SerializedName("ym")
    @Column(column = "id")
    @Id
    @NoAutoIncrement
    var ym: String = ""
}
