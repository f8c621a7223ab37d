package com.ixsanex.minioption.utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Dates as text: DATE_YMS is what screens show, DATE_Y_M_D what the server takes, DATE_Y_M a
 * contract month.
 */
object TimeUtil {
    const val DATE_HM = "HH:mm"
    const val DATE_YMS = "yyyy-MM-dd"
    const val DATE_YMD_HMS = "yyyy-MM-dd HH:mm:ss"
    const val DATE_Y_M = "yyyyMM"
    const val DATE_Y_M_D = "yyyyMMdd"
    /**
     * 604800000 ms, a fixed seven days of 24 hours.
     */
    private const val WEEK = 7 * 24 * 3600 * 1000L

    /**
     * A new formatter on each call, since SimpleDateFormat instances are not thread-safe.
     */
    fun getDayByType(time: Long, type: String): String = SimpleDateFormat(type, Locale.CHINA).format(time)

    fun getDayYYYYTime(time: Long): String = getDayByType(time, DATE_YMS)

    fun getLastWeek(time: Long, type: String): String = getDayByType(time - WEEK, type)

    /**
     * Text that does not fit the pattern throws ParseException.
     */
    fun StringTimeToLong(time: String, type: String): Long = SimpleDateFormat(type, Locale.CHINA).parse(time)!!.time

    /** A DATE_YMS day in DATE_Y_M_D. */
    fun ymdToYMD(day: String): String = getDayByType(StringTimeToLong(day, DATE_YMS), DATE_Y_M_D)

    /** 1 when date1 is later than date2, -1 when earlier, 0 when the same. */
    fun compare_date(date1: String, date2: String, type: String): Int =
            StringTimeToLong(date1, type).compareTo(StringTimeToLong(date2, type))
}
