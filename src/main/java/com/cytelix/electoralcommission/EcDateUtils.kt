package com.cytelix.electoralcommission

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatterBuilder
import org.joda.time.format.ISODateTimeFormat

/**
 * Formats server dates ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") and the ISO-8601 text the app sends
 * (DateTime.now().toString()). Text that does not parse is returned unchanged ("" for null).
 */
class EcDateUtils {

    private val parser = DateTimeFormatterBuilder().append(null, arrayOf(
        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parser,
        ISODateTimeFormat.dateTimeParser().parser
    )).toFormatter()

    private fun format(date: String?, pattern: String): String = try {
        DateTimeFormat.forPattern(pattern).print(parser.parseDateTime(date!!.trim()))
    } catch (e: Exception) {
        date ?: ""
    }

    fun formatDefaultDateTime(date: String?): String = format(date, "EEE, dd MMM yyyy HH:mm")

    fun formatDefaultDate(date: String): String = format(date, "dd MMM yyyy, HH:mm")

    fun formatDefaultDateOnly(date: String): String = format(date, "dd MMM yyyy")
}
