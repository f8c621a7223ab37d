/*
 * Describes one target that Gson fills from JSON and the xUtils database stores in the target
 * table.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName
import com.lidroid.xutils.db.annotation.Column
import com.lidroid.xutils.db.annotation.Id
import com.lidroid.xutils.db.annotation.NoAutoIncrement
import com.lidroid.xutils.db.annotation.Table

import java.io.Serializable

@Table(name = "target")
class TargetItem: Serializable{
    /**
     * The JSON tg value becomes the primary key column id, and NoAutoIncrement keeps that supplied
     * string as the key, so tg must be unique across rows.
     */
    @SerializedName("tg")
    @Column(column = "id")
    @Id
    @NoAutoIncrement
    val tg: String = ""
    @SerializedName("name")
    @Column(column = "name")
    val name: String = ""
    /**
     * Prints both fields.
     */
    override fun toString(): String {
        return "TargetItem(tg='$tg', name='$name')"
    }


}
