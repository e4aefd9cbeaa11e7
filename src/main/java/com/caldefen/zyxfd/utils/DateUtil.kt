package com.caldefen.zyxfd.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The output depends on the default time zone, and a non-numeric time throws
 * NumberFormatException.
 */
object DateUtil {
    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm".
     */
    fun TimeYMDHM(time: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time.toLong()))
}
