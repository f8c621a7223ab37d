/*
 * Holds the user record that Gson reads from JSON and xUtils persists in the loginuser table.
 */
package com.ixsanex.minioption.model

import com.google.gson.annotations.SerializedName
import com.lidroid.xutils.db.annotation.Column
import com.lidroid.xutils.db.annotation.Id
import com.lidroid.xutils.db.annotation.NoAutoIncrement
import com.lidroid.xutils.db.annotation.Table

import java.io.Serializable

@Table(name = "loginuser")
class UserModel : Serializable {
    /**
     * id is the primary key without auto-increment, so the value from JSON is stored unchanged.
     */
    @SerializedName("id")
    @Column(column = "id")
    @Id
    @NoAutoIncrement
    var id = 0
        /**
         * The private setters on id, uid and bal leave only reflection, as Gson and xUtils use,
         * able to set them.
         */
        private set

    @SerializedName("uid")
    @Column(column = "uid")
    var uid = 0
        private set

    @SerializedName("name")
    @Column(column = "name")
    val name = ""

    @SerializedName("mobile")
    @Column(column = "mobile")
    val mobile = ""

    /**
     * bal is parsed as a Double defaulting to 0.0, while wd and aval stay strings defaulting to
     * empty.
     */
    @SerializedName("bal")
    @Column(column = "bal")
    var bal = 0.0
        private set

    @SerializedName("wd")
    @Column(column = "wd")
    val wd = ""

    @SerializedName("aval")
    @Column(column = "aval")
    val aval = ""

}
