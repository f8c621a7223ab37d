/*
 * Every value lives in one private preferences file named minioption.
 */
package com.ixsanex.minioption.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's saved settings; a key never saved reads as null, -1 or false.
 */
object PreferencesUtils {
    private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences("minioption", Context.MODE_PRIVATE)

    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    /**
     * commit writes synchronously and returns whether it succeeded; a null value removes the key.
     */
    fun putString(context: Context, key: String, value: String?): Boolean = prefs(context).edit().putString(key, value).commit()

    /**
     * -1 stands for a missing key, so a saved -1 cannot be told apart from none.
     */
    fun getLong(context: Context, key: String): Long = prefs(context).getLong(key, -1)

    fun putLong(context: Context, key: String, value: Long): Boolean = prefs(context).edit().putLong(key, value).commit()

    /**
     * Likewise, false stands for both a missing key and a saved false.
     */
    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    fun putBoolean(context: Context, key: String, value: Boolean): Boolean = prefs(context).edit().putBoolean(key, value).commit()
}
