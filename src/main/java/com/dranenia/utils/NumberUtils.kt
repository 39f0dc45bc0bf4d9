/*
 * Turns counts into short strings in 万, 亿 or "w" units, formats numbers with two decimals, and
 * parses text to Int with fallbacks. All functions sit in the companion, so callers use them as
 * NumberUtils.numberFilter and so on, without an instance. countRules relies on toInt returning 0
 * for bad text, and then turns that 0 into 1.
 */
package com.dranenia.utils

import android.text.TextUtils
import java.text.DecimalFormat

/**
 * 数字处理
 */
class NumberUtils {

    companion object {
        /**
         * 数字过滤
         */
        fun numberFilter(number: Int): String {
            return when {
                // One decimal in 万 units: 12345 gives 1.2万. The # pattern drops a zero decimal, so
                // 20000 gives 2万.
                number in 10000..999999 -> {
                    DecimalFormat("##.#").format(number.toFloat().toDouble() / 10000) + "万"
                }
                // Integer division truncates here, so 1234567 gives 123万 with no decimal.
                number in 1000000..99999999 -> {
                    (number / 10000).toString() + "万"
                }
                // 100000000 and up show one decimal in 亿 units, so 150000000 gives 1.5亿.
                number > 99999999 -> {
                    DecimalFormat("##.#").format(number.toFloat().toDouble() / 100000000) + "亿"
                }
                else -> {
                    number.toString() + ""
                }
            }
        }

        @JvmName("intToWan")
        fun Int?.toWan(): String = toWan(this)

        fun toWan(number: Int?): String {
            return when {
                // A null number throws here. 15000 gives 1.5w, while 9999 and below print
                // unchanged.
                number!! > 9999 -> {
                    DecimalFormat("##.#").format(number.toFloat().toDouble() / 10000) + "w"
                }
                else -> {
                    number.toString() + ""
                }
            }
        }

        /**
         * 格式化小数
         */
        fun toFloat(data: Int): String {
            // Gives at least one integer digit and exactly two decimals: 5 gives 5.00.
            return DecimalFormat("##0.00").format(data)
        }

        fun toFloat(data: Float): String {
            return DecimalFormat("##0.00").format(data)
        }

        fun toFloat(data: Double): String {
            return DecimalFormat("##0.00").format(data)
        }

        fun toFloat(data: Long): String {
            return DecimalFormat("##0.00").format(data)
        }

        fun countRules(s: String?): Int {
            if (!TextUtils.isEmpty(s)) {
                var count = toInt(s.toString())
                // Both "0" and text that fails to parse, such as "abc", reach here, so both give
                // 1.
                if (count == 0) count = 1
                return count
            } else {
                return 1
            }

        }

        fun toInt(str: String): Int {

            // Any parse failure, such as "12.5" or a value past Int range, returns 0.
            return try {
                str.toInt()
            } catch (e: Exception) {
                0
            }

        }
    }
}
