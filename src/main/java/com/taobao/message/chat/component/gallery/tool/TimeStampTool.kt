package com.taobao.message.chat.component.gallery.tool

import java.text.ParsePosition
import java.text.SimpleDateFormat

object TimeStampTool {

    @JvmStatic
    fun transToYearMonth(time: Long): String {
        // A new formatter on each call because SimpleDateFormat is not thread safe; it uses the
        // default time zone and locale.
        var simpleDateFormat = SimpleDateFormat("yy/MM")
        var date = simpleDateFormat.format(time)
        return date
    }

    @JvmStatic
    fun transToWeek(time: Long): String {
        // WW is week of month, so the result looks like "24/05:02" and splitting on ":" gives the
        // year/month part.
        var simpleDateFormat = SimpleDateFormat("yy/MM:WW")
        var date = simpleDateFormat.format(time)
        return date
    }

    @JvmStatic
    fun transToTimeStamp(date: String): Long {
        // HH is the 24-hour field; parse returns null on text that does not match, and the
        // following .time then throws.
        var simpleDateFormat = SimpleDateFormat("yy-MM-dd-HH-mm-ss")
        var time = simpleDateFormat.parse(date, ParsePosition(0)).time
        return time
    }
}
