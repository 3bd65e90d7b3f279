/*
 * Turns server timestamps, read as UTC in the yyyy-MM-dd HH:mm:ss form, into short Chinese
 * relative-time labels for feed, list and message views. Each label function first calls
 * parseMillis and returns an empty string for a non-positive result, then compares the instant
 * with the current system clock. Elapsed-time buckets are tested first, then calendar-day checks
 * in the device's default time zone. The object keeps no mutable state and builds fresh formatters
 * on every call.
 */
package com.fenvezo.beichat.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** 把服务器给的 UTC 时间 `yyyy-MM-dd HH:mm:ss` 格式化成相对时间。 */
object TimeFormatter {

    private const val SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss"
    private const val MINUTE = 60_000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR
    /**
     * Six days, so withinWeek accepts instants under 144 hours old; it is only consulted after the
     * today and yesterday checks fail.
     */
    private const val WEEK_WINDOW = 6 * DAY

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday 1 through
     * Saturday 7.
     */
    private val weekdays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    private fun calendarOf(millis: Long): Calendar =
        Calendar.getInstance().apply { timeInMillis = millis }

    private fun clockLabel(millis: Long): String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))

    private fun monthDayLabel(millis: Long): String =
        SimpleDateFormat("M月d日", Locale.getDefault()).format(Date(millis))

    /**
     * Truncates to local midnight; the same-day checks compare these values instead of raw
     * differences.
     */
    private fun startOfDay(millis: Long): Long =
        calendarOf(millis).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

    private fun isToday(millis: Long): Boolean =
        startOfDay(millis) == startOfDay(System.currentTimeMillis())

    /**
     * Compares the instant's midnight with today's midnight minus 24 hours.
     */
    private fun isYesterday(millis: Long): Boolean =
        startOfDay(millis) == startOfDay(System.currentTimeMillis()) - DAY

    private fun sameYear(millis: Long): Boolean =
        yearOf(millis) == yearOf(System.currentTimeMillis())

    private fun withinWeek(millis: Long): Boolean =
        System.currentTimeMillis() - millis < WEEK_WINDOW

    private fun yearOf(millis: Long): Int = calendarOf(millis)[Calendar.YEAR]

    private fun weekdayLabel(millis: Long): String =
        weekdays[calendarOf(millis)[Calendar.DAY_OF_WEEK] - 1]

    /** 动态：刚刚 / N分钟前 / N小时前 / 今天 HH:mm / 昨天 / 月日 / 跨年加年。 */
    fun feedLabel(raw: String?): String {
        // Rejects the 0 that parseMillis returns on failure, and any instant at or before the
        // epoch.
        val millis = parseMillis(raw).takeIf { it > 0 } ?: return ""
        val diff = System.currentTimeMillis() - millis
        // Future instants give a negative diff and land in the first branch as 刚刚; a 90-minute
        // diff gives 1小时前 by integer division.
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            diff < DAY -> "${diff / HOUR}小时前"
            isToday(millis) -> "今天 ${clockLabel(millis)}"
            isYesterday(millis) -> "昨天"
            sameYear(millis) -> monthDayLabel(millis)
            else -> "${yearOf(millis)}年${monthDayLabel(millis)}"
        }
    }

    /** 列表：只显示一个时间，刚刚 / N分钟前 / 今天时分 / 昨天 / 周几 / 月日 / 跨年加年。 */
    fun listLabel(raw: String?): String {
        val millis = parseMillis(raw).takeIf { it > 0 } ?: return ""
        val diff = System.currentTimeMillis() - millis

        // 未来时间直接显示时分。
        if (diff < 0) return clockLabel(millis)

        // With no hour bucket here, something posted three hours ago today shows its HH:mm.
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            isToday(millis) -> clockLabel(millis)
            isYesterday(millis) -> "昨天"
            withinWeek(millis) -> weekdayLabel(millis)
            sameYear(millis) -> monthDayLabel(millis)
            else -> "${yearOf(millis)}年${monthDayLabel(millis)}"
        }
    }

    /** 消息：刚刚 / N分钟前 / HH:mm / 昨天 HH:mm / 周几 HH:mm / 月日 HH:mm / 跨年加年月日。 */
    fun messageLabel(raw: String?): String {
        val millis = parseMillis(raw).takeIf { it > 0 } ?: return ""
        val diff = System.currentTimeMillis() - millis
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            isToday(millis) -> clockLabel(millis)
            isYesterday(millis) -> "昨天 ${clockLabel(millis)}"
            withinWeek(millis) -> "${weekdayLabel(millis)} ${clockLabel(millis)}"
            sameYear(millis) -> "${monthDayLabel(millis)} ${clockLabel(millis)}"
            else -> "${yearOf(millis)}年${monthDayLabel(millis)}"
        }
    }

    /**
     * Returns epoch milliseconds, or 0 for null, blank or unparseable input.
     */
    fun parseMillis(raw: String?): Long {
        val text = raw?.trim().orEmpty()
        if (text.isEmpty()) return 0L
        return try {
            val fmt = SimpleDateFormat(SERVER_PATTERN, Locale.US)
            fmt.timeZone = TimeZone.getTimeZone("UTC")
            // SimpleDateFormat is lenient by default and parse(String) may ignore trailing text
            // after a valid prefix.
            fmt.parse(text)?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }
}
