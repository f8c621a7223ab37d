/*
 * Lazily builds one shared xUtils DbUtils on "data.db" at version 1, with transactions on and
 * debug logging off; later getInstance calls reuse it and ignore their context.
 */
package com.ixsanex.minioption.db

import android.content.Context

import com.lidroid.xutils.DbUtils

class DatabaseUtils private constructor(context: Context) {
    companion object {
        private var dbUtils: DatabaseUtils? = null

        fun getInstance(context: Context): DatabaseUtils {
            if (dbUtils == null) {
                dbUtils = DatabaseUtils(context)
            }
            return dbUtils!!
        }

    }

    /**
     * The upgrade listener is empty, so raising the version runs no migration.
     */
    val db: DbUtils = DbUtils.create(context, "data.db", 1, object : DbUtils.DbUpgradeListener {
        override fun onUpgrade(db: DbUtils?, oldVersion: Int, newVersion: Int) {
        }
    })

    init {
        //支持事务
        db.configAllowTransaction(true)
        //设置调试模式
        db.configDebug(false)
    }

}
