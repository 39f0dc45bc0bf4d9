/*
 * Converts between epoch numbers, Date objects and text in fixed patterns, and builds relative
 * labels for instants around today. Everything sits in a companion object, so callers use the
 * class name and no state is kept between calls. Each method creates its own SimpleDateFormat or
 * Calendar, and "now" comes from currentDate. Text input enters through str2Date or yMd2Date and
 * leaves through small formatters such as getTime, getDate and getDateOneYear, which the
 * getAutoTime family combines. Parsing and formatting use the default time zone and locale unless
 * a method sets them.
 */
package com.dranenia.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtils {
    companion object {
        /**
         * A getter, not a stored value: every read builds a new Date for that instant, so two
         * reads in one method can differ by a few milliseconds, and a caller may change the
         * returned object without affecting later reads.
         */
        val currentDate:Date
            get() = Date()

        /**
         * The span is read as an instant since the epoch and formatted in UTC
         * with HH:mm:ss, so whole days drop out and only the hour-of-day part shows.
         */
        fun getTimeDiffererce(startTime: Date, endTime: Date): String {
            val mDate = endTime.time - startTime.time
            // The Calendar only carries the span into a Date. Setting UTC on the formatter keeps
            // the local zone offset out of the hours: a span of 90,061,000 ms formats as
            // "01:01:01".
            val mCalendar = Calendar.getInstance()
            mCalendar.timeInMillis = mDate
            val mSdf = SimpleDateFormat("HH:mm:ss")
            mSdf.timeZone = TimeZone.getTimeZone("UTC")

            return mSdf.format(mCalendar.time)
        }

        @Throws(ParseException::class)
        fun couponFormat(timeStr: String): String {
            var dateTime: Date? = null
            // The whole date-time pattern must match from the start of the text, or parse throws
            // ParseException; the time of day is then dropped from the output.
            dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr)
            return SimpleDateFormat("yyyy.MM.dd").format(dateTime)

        }

        fun long10ToDate(dateLong: Long): Date {
            // The multiplication is done in Long, so a seconds-based value is turned into
            // milliseconds without Int overflow.
            return Date(dateLong * 1000)
        }

        fun long13ToDate(dateLong: Long): Date {
            return Date(dateLong)
        }

        /**
         * The return type is nullable, but the value is always date.time.
         */
        fun dateToLong(date: Date): Long? {
            return date.time
        }


        fun getLong10DateStr(dateLong: Long): String {
            // long10ToDate always returns a Date, so date2FullStr here always takes its formatting
            // branch.
            return date2FullStr(long10ToDate(dateLong))
        }

        fun getLong13DateStr(dateLong: Long): String {
            return date2FullStr(long13ToDate(dateLong))
        }

        /**
         * Whole days come from integer division by 86,400,000 and the remainder goes to
         * getGapTime, so 90,061,000 ms gives "1天" followed by "01:01:01".
         */
        fun getGapDayTime(time: Long): String {
            val d = 24 * 60 * 60 * 1000
            var day = "${time / d}天"
            var h = time % d
            day += getGapTime(h)
            return day
        }

        fun getGapTime(time: Long): String {
            val d = 60 * 60 * 1000
            var hour = if (time / d <= 0) "00" else ""
            // Hours below 10 get one leading zero, so 3 h gives "03". Values of 10 or more print
            // in full, and because days are not split off here, 25 h gives "25".
            if (time / d < 10) {
                hour = "0${(time / d)}"
            }
            if (time / d >= 10) {
                hour = "${(time / d)}"
            }
            // h is what is left after whole hours. Minutes come from h, and seconds from what is
            // left after the minutes: 3,723,000 ms gives hour "01", min 2 and sec 3, which print
            // as "01:02:03".
            val h = time % d
            val m = 60 * 1000
            val min = h / m
            //分钟补0
            val minStr = if (min < 10) "$hour:0$min" else "$hour:$min"
            val s = 1000
            val sec = (h - min * m) / s
            //秒补0
            return if (sec < 10) minStr + ":0$sec" else minStr + ":" + sec
        }

        /**
         * Keeps today's month, day and time of day and replaces only the year. A non-numeric
         * string makes Integer.parseInt throw NumberFormatException. A Calendar is lenient by
         * default, so a leap day moved to a non-leap year resolves to the following day.
         */
        fun getTargetCalendar(targetYear: String): Calendar {
            val calendar = Calendar.getInstance()
            val date = currentDate
            calendar.time = date
            calendar.set(Calendar.YEAR, Integer.parseInt(targetYear))
            return calendar
        }

        fun getNowCalendar(): Calendar {
            val calendar = Calendar.getInstance()
            val date = currentDate
            calendar.time = date
            return calendar
        }

        /**
         * Date and time in the default zone to the second; the overload below formats a given Date
         * in the same pattern.
         */
        fun getCurrenttimeStr() : String{
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = currentDate
            return dateFormat.format(date)
        }

        fun getCurrenttimeStr(date: Date?) : String{
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return dateFormat.format(date)
        }

        fun getyyyy_MM_dd(): String {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            var date = currentDate
            return dateFormat.format(date)
        }

        //获取月第一天
        fun getFirstDayOfMonth(year: Int, month: Int): String {
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, year)
            // month is 1-based here, and Calendar.MONTH is 0-based. Lenient fields let 13 resolve
            // to January of the next year.
            cal.set(Calendar.MONTH, month - 1)
            // getMinimum(DAY_OF_MONTH) is 1, so this yields the first day of the requested month.
            cal.set(Calendar.DAY_OF_MONTH, cal.getMinimum(Calendar.DAY_OF_MONTH))
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            return sdf.format(cal.time)
        }

        //获取月最后一天
        fun getLastDayOfMonth(year: Int, month: Int): String {
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month - 1)
            // 先定位到当月1号，避免当前日期溢出到下个月
            cal.set(Calendar.DAY_OF_MONTH, 1)
            // getActualMaximum reads the month length from the year and month just set, so month 2
            // gives day 28 or 29 depending on the year.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            return sdf.format(cal.time)
        }

        @Throws(ParseException::class)
        fun yyyyMMdd2Date(strDate: String): Date {
            var dateTime: Date? = null
            // Parses to local midnight of the given day and then adds one day, so the returned
            // Date is the start of the following day; the last day of a month yields the first day
            // of the next.
            dateTime = SimpleDateFormat("yyyyMMdd").parse(strDate)
            dateTime = addDay2Date(1, dateTime)
            return dateTime
        }

        fun getyyyyMMdd(): String {
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            var date = currentDate
            return dateFormat.format(date)
        }

        fun getyyyyMMddHHmmssSSS(): String {
            // Gives a 17-digit stamp that includes milliseconds, in the default zone.
            val dateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")
            var date = currentDate
            return dateFormat.format(date)
        }

        @Throws(ParseException::class)
        fun getCurrentWeekFirstDay(date: String): String {
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            var dateTime = simpleDateFormat.parse(date)
            var cal = Calendar.getInstance();
            cal.time = dateTime;
            val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
            // 回到本周第一天（按地区设置）
            cal.add(Calendar.DATE, -((dayOfWeek - cal.firstDayOfWeek + 7) % 7));
            return SimpleDateFormat("yyyy-MM-dd").format(cal.time)

        }

        @Throws(ParseException::class)
        fun getCurrentWeekLastDay(date: String): String {
            var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            var dateTime = simpleDateFormat.parse(date)
            var cal = Calendar.getInstance();
            cal.time = dateTime;
            // 周六
            cal.add(Calendar.DATE, Calendar.SATURDAY - cal.get(Calendar.DAY_OF_WEEK));
            // 返回周六的日期
            return SimpleDateFormat("yyyy-MM-dd").format(cal.time)
        }

        /**
         * A negative day moves backward. Calendar.add carries over month and year boundaries, and
         * only the date part is returned.
         */
        fun addDay(day: Int): String {
            val cal = Calendar.getInstance()
            cal.time = currentDate
            cal.add(Calendar.DATE, day)
            return SimpleDateFormat("yyyy-MM-dd").format(cal.time)
        }

        fun addDay2Date(day: Int): Date {
            val cal = Calendar.getInstance()
            cal.time = currentDate
            cal.add(Calendar.DATE, day)
            return cal.time
        }

        /**
         * Used by yyyyMMdd2Date. It keeps the time of day of date and shifts only the calendar
         * day.
         */
        fun addDay2Date(day: Int, date: Date): Date {
            val cal = Calendar.getInstance()
            cal.time = date
            cal.add(Calendar.DATE, day)
            return cal.time
        }

        @Throws(ParseException::class)
        fun getMdcnStr(date: String): String {
            // The full date-time string is parsed, reduced to yyyy-MM-dd, parsed again and printed
            // as month and day, so the time of day is dropped.
            return enYMD2MDcn(date2yMdStr(str2Date(date)))
        }

        fun getHmStr(date: String): String {
            var dateFormat = SimpleDateFormat("HH:mm")
            // str2Date parses the full "yyyy-MM-dd HH:mm:ss" form, and only hour and minute are
            // kept.
            return dateFormat.format(str2Date(date))
        }

        fun date2yMdStr(date: Date): String {
            var dateFormat = SimpleDateFormat("yyyy-MM-dd")
            return dateFormat.format(date)
        }

        fun date2FullStr(date: Date?): String {
            // A null Date returns a fixed literal in the same pattern instead of throwing.
            if (date != null) {
                var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                return dateFormat.format(date)
            } else {
                return "2000-10-10 10:10:10"
            }
        }

        @Throws(ParseException::class)
        fun getYearByyMdStr(date: String): Int {
            val cal = Calendar.getInstance()
            cal.time = yMd2Date(date)
            return cal.get(Calendar.YEAR)
        }

        @Throws(ParseException::class)
        fun getMonthByyMdStr(date: String): Int {
            val cal = Calendar.getInstance()
            cal.time = yMd2Date(date)
            // Calendar.MONTH counts from 0, so the +1 returns 1 to 12.
            return cal.get(Calendar.MONTH) + 1
        }

        @Throws(ParseException::class)
        fun getDayByyMdStr(date: String): Int {
            val cal = Calendar.getInstance()
            cal.time = yMd2Date(date)
            return cal.get(Calendar.DAY_OF_MONTH)
        }

        @Throws(ParseException::class)
        fun yMd2Date(str: String): Date {
            var sdf = SimpleDateFormat("yyyy-MM-dd")
            // DateFormat.parse(String) does not need to consume the whole text, so a full
            // "yyyy-MM-dd HH:mm:ss" string is also accepted here and its time part is ignored.
            var date = sdf.parse(str)
            return date
        }

        @Throws(ParseException::class)
        fun enYMD2MDcn(date: String): String {
            val mdateFormat = SimpleDateFormat("yyyy-MM-dd")
            val mt = mdateFormat.parse(date)
            // The result is the month and day, zero-padded, with Chinese unit characters.
            val mdateFormat2 = SimpleDateFormat("MM月dd日")
            return mdateFormat2.format(mt)
        }

        fun getCurrenttimeStruuid(): String {
            // A 14-digit stamp to the second; calls within the same second return equal strings.
            val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
            val date = currentDate
            return dateFormat.format(date)
        }

        fun str2Date(strDate: String?): Date {
            var dateTime: Date? = null
            // A null input returns the current instant instead of failing. Non-null text that does
            // not fit the pattern throws ParseException, even though this method has no @Throws
            // annotation.
            if (strDate != null) {
                dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate)
                return dateTime
            }
            return currentDate
        }

        fun getYearDateStr(): String {
            var dateFormat = SimpleDateFormat("yyyy年MM月dd日")
            var mCurrentdaytime = currentDate
            return dateFormat.format(mCurrentdaytime)
        }

        fun getMonthDayStrCn(): String {
            var mdateFormat2 = SimpleDateFormat("MM月dd日")
            var date = currentDate
            return mdateFormat2.format(date)
        }

        fun getyMdDate(): String {
            var dateFormat = SimpleDateFormat("yyyy-MM-dd")
            var mCurrentdaytime = currentDate
            return dateFormat.format(mCurrentdaytime)
        }

        @Throws(ParseException::class)
        fun getWeekByStr(date: String): String {
            val cal = Calendar.getInstance()
            cal.time = yMd2Date(date)
            // Any value not matched above, which can only be Calendar.SATURDAY, falls to the else
            // branch.
            when (cal.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> return "周日"
                Calendar.MONDAY -> return "周一"
                Calendar.TUESDAY -> return "周二"
                Calendar.WEDNESDAY -> return "周三"
                Calendar.THURSDAY -> return "周四"
                Calendar.FRIDAY -> return "周五"
                else -> return "周六"
            }
        }
        fun getMonthDate(): String {
            var mdateFormat = SimpleDateFormat("MM-dd")
            var mCurrentdaytime = currentDate
            return mdateFormat.format(mCurrentdaytime)
        }
        fun getDay(): String {
            var mdateFormat = SimpleDateFormat("dd")
            var mCurrentdaytime = currentDate
            return mdateFormat.format(mCurrentdaytime)
        }
        fun getYear(): String {
            var mdateFormat = SimpleDateFormat("yyyy")
            var mCurrentdaytime = currentDate
            return mdateFormat.format(mCurrentdaytime)
        }
        fun getMonth(): String {
            var mdateFormat = SimpleDateFormat("MM")
            var mCurrentdaytime = currentDate
            return mdateFormat.format(mCurrentdaytime)
        }

        fun get7DayDateList(): List<String> {
            var mdateFormat = SimpleDateFormat("yyyy-MM-dd")
            var mLists = ArrayList<String>()
            var mCurrent = Calendar.getInstance()
            mCurrent.set(Calendar.HOUR_OF_DAY, 0)
            mCurrent.set(Calendar.MINUTE, 0)
            mCurrent.set(Calendar.SECOND, 0)
            // Moves the calendar back one day; lenient handling turns day 0 into the last day of
            // the previous month. Milliseconds are not cleared. dateTo7Day then adds 1 to 7 days,
            // so the list runs from today through six days ahead.
            mCurrent.set(Calendar.DAY_OF_MONTH,mCurrent.get(Calendar.DAY_OF_MONTH)-1)
            var startTime = mCurrent.time
            var mstartTime = startTime
            var mdTimes = dateTo7Day(mstartTime)
            for (mTime in mdTimes) {
                mLists.add(mdateFormat.format(mTime))
            }
            return mLists
        }

        fun getWeekDateList(): List<String> {
            // EEE uses the default locale. The weekend filter matches only Chinese weekday names,
            // so under other locales all 14 entries are kept, and under a Chinese locale 10
            // weekdays remain.
            var mdateFormat = SimpleDateFormat("yyyy-MM-dd EEE")
            var mLists = ArrayList<String>()
            var mstartTime = currentDate
            var mdTimes = dateToWeek(mstartTime)
            for (mTime in mdTimes) {
                var mStr = mdateFormat.format(mTime)
                if (!mStr.contains("星期六") && !mStr.contains("星期日") && !mStr.contains("周六") && !mStr.contains("周日")) mLists.add(mStr)
            }
            return mLists
        }

        fun dateToWeek(mdate: Date): List<Date> {
            val b: Long
            val fourthdb: Int = 24 * 60 * 60 * 1000

            // Date.day is the local day of the week, with 0 for Sunday. Subtracting that many days
            // gives the same time of day on the Sunday that starts the week; the product stays at
            // most 518,400,000, within Int range.
            val day = mdate.day//判断是一周中的哪一天
            val l = mdate.time   //获得当前日期的long型

            b = l - (day * 24 * 60 * 60 * 1000)  //获得本周日的Long型
            val mWeek = ArrayList<Date>()
            // Steps are fixed 24-hour blocks. i = 1 gives Monday of this week and i = 14 gives
            // Sunday of the next week, so the list covers two weeks from Monday to Sunday.
            for (i in 1..14) {
                // currentDate returns a new object on each read, so each list entry is a separate
                // Date that is then moved to its own instant.
                val mCurrent = currentDate
                mCurrent.time = (b + (fourthdb * i)).toLong()
                mWeek.add(i - 1,mCurrent)
            }
            return mWeek
        }
        /*
    * 返回之后7天的日期
    */
        fun dateTo7Day(mdate: Date): List<Date> {
            val fourthdb: Int = 24 * 60 * 60 * 1000
            val mWeek = ArrayList<Date>()
            val l = mdate.time   //获得当前日期的long型
            for (i in 1..7) {
                val mCurrent = currentDate
                // Entries are one to seven days after mdate, and mdate itself is not included. The
                // largest step, 7 × 86,400,000, fits in Int.
                mCurrent.time = (l + (fourthdb * (i))).toLong()
                mWeek.add(i - 1,mCurrent)
            }
            return mWeek
        }

        /**
         * 时间转换格式
         *
         * @param ms 时间
         * @return 时间
         */
        fun formatTime(ms: Long): String {
            var time = ""
            // 3,725,000 ms splits into hh 1, mm 2, ss 5 and prints "01:02:05". Hours are left out
            // when zero, so 65,000 ms prints "01:05". Hours of 10 or more print in full, such as
            // "100:00:00".
            val ss = (ms / 1000 % 60).toLong()
            val mm = (ms / 1000 / 60 % 60).toLong()
            val hh = (ms / 1000 / 60 / 60).toLong()
            //时
            if (hh > 9) {
                time += hh.toString() + ":"
            } else if (hh > 0) {
                time += "0$hh:"
            }
            //分
            if (mm > 9) {
                time += mm.toString() + ":"
            } else if (mm > 0) {
                time += "0$mm:"
            } else {
                time += "00:"
            }
            if (ss > 9) {
                time += ss.toString()
            } else if (ss > 0) {
                time += "0$ss"
            } else {
                time += "00"
            }
            return time
        }


        //yyyy-MM-dd HH:mm:ss
        /**
         * 获取一个日期的时间戳，并根据时间格式化为动态的格式
         *
         * @param dateStr
         * @return
         */
        fun dateFormat(dateStr: String?): String {
            // A null string becomes the current instant through str2Date, so it is labelled as a
            // time today.
            var date = str2Date(dateStr)
            return getAutoTime(date)
        }

        /**
         * nowTime holds the target date, and currentTime is local midnight today. Branches are
         * tested in order against bounds measured from that midnight, each with an exclusive upper
         * limit. Examples: 9.5 h after midnight gives "上午 09:30"; 36 h before midnight gives "前天"
         * plus the time; three or more days ahead gives the full date with year.
         */
        fun getAutoTime(date: Date): String {
            val nowTime = Calendar.getInstance()
            nowTime.time = date
            val currentTime = Calendar.getInstance()
            currentTime[Calendar.HOUR_OF_DAY] = 0
            currentTime[Calendar.MINUTE] = 0
            currentTime[Calendar.SECOND] = 0
            currentTime[Calendar.MILLISECOND] = 0
            val nowTime0 = nowTime.timeInMillis
            val currentTime0 = currentTime.timeInMillis

            if (nowTime0 < currentTime0 - 15 * 24 * 60 * 60 * 1000L) {
                // Dates more than 15 days before midnight leave out the year only when they fall
                // in the current calendar year.
                return if (nowTime[Calendar.YEAR] === currentTime[Calendar.YEAR]) {
                    getDate(date)
                } else {
                    getDateOneYear(date)
                }
            } else if (nowTime0 < currentTime0 - 2 * 24 * 60 * 60 * 1000L) {
                // Counts whole days back from midnight, rounded down, so this branch gives between
                // 2 and 15; 3.5 days before midnight prints "3天前".
                return ((currentTime0 - nowTime0) / (1 * 24 * 60 * 60 * 1000)).toString() + "天前"
            } else if (nowTime0 < currentTime0 - 24 * 60 * 60 * 1000L) {
                return "前天 " + getTime(date)
            } else if (nowTime0 < currentTime0) {
                return "昨天 " + getTime(date)
            } else if (nowTime0 < currentTime0 + 6 * 60 * 60 * 1000L) {
                return "凌晨 " + getTime(date)
            } else if (nowTime0 < currentTime0 + 12 * 60 * 60 * 1000L) {
                return "上午 " + getTime(date)
            } else if (nowTime0 < currentTime0 + 18 * 60 * 60 * 1000L) {
                return "下午 " + getTime(date)
            } else if (nowTime0 < currentTime0 + 24 * 60 * 60 * 1000L) {
                return "晚上 " + getTime(date)
            } else if (nowTime0 < currentTime0 + 24 * 2 * 60 * 60 * 1000L) {
                return "明天 " + getTime(date)
            } else if (nowTime0 < currentTime0 + 24 * 3 * 60 * 60 * 1000L) {
                return "后天 " + getTime(date)
            } else {
                return getDateOneYear(date)
            }
        }

        /**
         * 获取一个日期的时间戳，并根据时间格式化为动态的格式
         *
         * @param dateLong
         * @return
         */
        fun getAutoTime10(dateLong: Long?): String {
            // Input is in seconds since the epoch and is multiplied in Long. A null input returns
            // "刚刚" without reading the clock.
            if (dateLong != null) {
                val date = Date(dateLong * 1000)
                val nowTime = Calendar.getInstance()
                nowTime.time = date
                val currentTime = Calendar.getInstance()
                currentTime[Calendar.HOUR_OF_DAY] = 0
                currentTime[Calendar.MINUTE] = 0
                currentTime[Calendar.SECOND] = 0
                currentTime[Calendar.MILLISECOND] = 0
                val nowTime0 = nowTime.timeInMillis
                val currentTime0 = currentTime.timeInMillis
                // This test comes first and is measured from the current instant. Only the last
                // five minutes up to now return "刚刚".
                val now = System.currentTimeMillis()
                // A time earlier today but more than five minutes ago skips this branch and gets a
                // time-of-day label from the checks below.
                if (nowTime0 > now - 5 * 60 * 1000L && nowTime0 <= now) {
                    return "刚刚"
                } else if (nowTime0 < currentTime0 - 15 * 24 * 60 * 60 * 1000L) {
                    return if (nowTime[Calendar.YEAR] === currentTime[Calendar.YEAR]) {
                        getDate(date)
                    } else {
                        getDateOneYear(date)
                    }
                } else if (nowTime0 < currentTime0 - 2 * 24 * 60 * 60 * 1000L) {
                    return ((currentTime0 - nowTime0) / (1 * 24 * 60 * 60 * 1000)).toString() + "天前"
                } else if (nowTime0 < currentTime0 - 24 * 60 * 60 * 1000L) {
                    return "前天 " + getTime(date)
                } else if (nowTime0 < currentTime0) {
                    return "昨天 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 6 * 60 * 60 * 1000L) {
                    return "凌晨 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 12 * 60 * 60 * 1000L) {
                    return "上午 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 18 * 60 * 60 * 1000L) {
                    return "下午 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 24 * 60 * 60 * 1000L) {
                    return "晚上 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 24 * 2 * 60 * 60 * 1000L) {
                    return "明天 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 24 * 3 * 60 * 60 * 1000L) {
                    return "后天 " + getTime(date)
                } else {
                    return getDateOneYear(date)
                }
            } else {
                return "刚刚"
            }
        }

        /**
         * 获取一个日期的时间戳，并根据时间格式化为动态的格式
         *
         * @param dateLong
         * @return
         */
        fun getAutoTime13(dateLong: Long?): String {
            // Same ladder as getAutoTime10, but the input is already in milliseconds and is used
            // as is.
            if (dateLong != null) {
                val date = Date(dateLong)
                val nowTime = Calendar.getInstance()
                nowTime.time = date
                val currentTime = Calendar.getInstance()
                currentTime[Calendar.HOUR_OF_DAY] = 0
                currentTime[Calendar.MINUTE] = 0
                currentTime[Calendar.SECOND] = 0
                currentTime[Calendar.MILLISECOND] = 0
                val nowTime0 = nowTime.timeInMillis
                val currentTime0 = currentTime.timeInMillis
                val now = System.currentTimeMillis()
                // The window runs from five minutes before now up to and including now; future
                // instants fall through to the today/tomorrow checks.
                if (nowTime0 > now - 5 * 60 * 1000L && nowTime0 <= now) {
                    return "刚刚"
                } else if (nowTime0 < currentTime0 - 15 * 24 * 60 * 60 * 1000L) {
                    return if (nowTime[Calendar.YEAR] === currentTime[Calendar.YEAR]) {
                        getDate(date)
                    } else {
                        getDateOneYear(date)
                    }
                } else if (nowTime0 < currentTime0 - 2 * 24 * 60 * 60 * 1000L) {
                    return ((currentTime0 - nowTime0) / (1 * 24 * 60 * 60 * 1000)).toString() + "天前"
                } else if (nowTime0 < currentTime0 - 24 * 60 * 60 * 1000L) {
                    return "前天 " + getTime(date)
                } else if (nowTime0 < currentTime0) {
                    return "昨天 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 6 * 60 * 60 * 1000L) {
                    return "凌晨 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 12 * 60 * 60 * 1000L) {
                    return "上午 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 18 * 60 * 60 * 1000L) {
                    return "下午 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 24 * 60 * 60 * 1000L) {
                    return "晚上 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 24 * 2 * 60 * 60 * 1000L) {
                    return "明天 " + getTime(date)
                } else if (nowTime0 < currentTime0 + 24 * 3 * 60 * 60 * 1000L) {
                    return "后天 " + getTime(date)
                } else {
                    return getDateOneYear(date)
                }
            } else {
                return "刚刚"
            }
        }

        fun getBaseDate(date: Date): String {
            // The minute field is written as the literal 00, so every time shows on the hour.
            return SimpleDateFormat("yyyy年MM月dd日 HH:00", Locale.getDefault()).format(date)
        }

        fun getDateOneYear(date: Date): String {
            return SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date)
        }

        fun getDate(date: Date): String {
            return SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date)
        }

        fun getTime(date: Date): String {
            return SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        }

        /**
         * 获取两个时间之间的间隔
         *
         * @param startTime
         * @param endTime
         * @return
         */
        fun getDistance(startTime: String?, endTime: String): String {
            // A null start or one of three characters or fewer returns "0". Both strings otherwise
            // go through str2Date and must be full date-time text.
            if (startTime == null || startTime.length <= 3)
                return "0"
            val startT = str2Date(startTime).time
            val endT = str2Date(endTime).time
            var distation = endT - startT
            // Integer division truncates: 90,061,000 ms gives day 1, hour 1 and min 1, so the text
            // is "1天1小时1分钟". Only day, hour and minute are added, so a span under a minute, or a
            // negative one, returns an empty string.
            var day = distation / (24 * 60 * 60 * 1000)
            var hour = (distation - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
            val rest = distation - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)
            val min = rest / (60 * 1000)
            val second = (rest - min * (60 * 1000)) / 1000

            var d = ""
            if (day > 0) {
                d += day.toString() + "天"
            }
            if (hour > 0) {
                d += hour.toString() + "小时"
            }
            if (min > 0) {
                d += min.toString() + "分钟"
            }
            return d
        }

        fun getDistance(startTime: Date?, endTime: Date?): String {
            // Either Date null returns "0". Unlike the String overload, seconds are added too:
            // 90,061,000 ms gives "1天1小时1分钟1秒".
            if (startTime == null || endTime == null) return "0"
            var distation = endTime.time - startTime.time
            var day = distation / (24 * 60 * 60 * 1000)
            var hour = (distation - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
            val rest = distation - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)
            val min = rest / (60 * 1000)
            val second = (rest - min * (60 * 1000)) / 1000

            var d = ""
            // Zero parts are skipped, so exactly 3,600,000 ms gives "1小时", and a zero or negative
            // span gives an empty string.
            if (day > 0) {
                d += day.toString() + "天"
            }
            if (hour > 0) {
                d += hour.toString() + "小时"
            }
            if (min > 0) {
                d += min.toString() + "分钟"
            }
            if (second > 0) {
                d += second.toInt().toString() + "秒"
            }
            return d
        }
    }
}
