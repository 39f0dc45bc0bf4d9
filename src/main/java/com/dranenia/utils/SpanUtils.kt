/*
 * Builds styled SpannableString values for text views: currency amounts, a labelled name, chat and
 * transfer lines, and a search highlight. Every method is a stateless companion function that
 * takes or joins strings, wraps the result in a SpannableString and attaches spans by character
 * index. The price helpers share one shape: a "¥" prefix plus NumberUtils.toFloat output, or
 * "¥0.00" when the amount is null. In that shape the symbol and everything from the first '.' are
 * drawn at 60% size and the whole text is tinted. Span flags matter little here because a
 * SpannableString's text cannot change after creation.
 */
package com.dranenia.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

import com.dranenia.R
import com.dranenia.widget.RoundBackGroundColorSpan

/**
 * Holds no state; callers use only the companion functions, as in SpanUtils.priceFormat(price).
 */
class SpanUtils {

    companion object {

        /**
         * Float price tinted with the given color int; a null price still yields "¥0.00", so the
         * view always gets a price string.
         */
        fun priceForamt(price: Float?, color: Int): SpannableString {
            var priceValue = "¥0.00"
            if (price != null) {
                priceValue = "¥" + NumberUtils.toFloat(price)
            }

            val spannableString = SpannableString(priceValue)
            // Index 0 is always the "¥" symbol, so this one-character span shrinks only the
            // currency sign.
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            // The small span starts at the first '.', so for "¥0.00" it covers ".00" (indices 2 to
            // 5) and leaves the integer digit at full size.
            spannableString.setSpan(RelativeSizeSpan(0.6f), priceValue.indexOf("."), priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(color), 0, priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }

        /**
         * Prepends the fixed two-character label to name; all three spans end at index 2, so name
         * keeps the view's own size, color and background.
         */
        fun addYouXuanText(name: String): SpannableString {
            val spannableString = SpannableString("优选" + name)
            spannableString.setSpan(RelativeSizeSpan(0.8f), 0, 2, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, 2, SPAN_INCLUSIVE_INCLUSIVE)
            // RoundBackGroundColorSpan receives the two parsed colors and is applied only to the
            // label range 0 to 2.
            spannableString.setSpan(RoundBackGroundColorSpan(Color.parseColor("#FE662E"), Color.parseColor("#FFFFFF")), 0, 2, SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        /**
         * Same layout as the Float version, but with an Int amount and a fixed Color.RED tint.
         */
        fun priceForamt(price: Int?): SpannableString {
            var priceValue = "¥0.00"
            if (price != null) {
                priceValue = "¥" + NumberUtils.toFloat(price)
            }

            val spannableString = SpannableString(priceValue)
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.6f), priceValue.indexOf("."), priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.RED), 0, priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }

        /**
         * Styles caller-supplied text instead of building a price, so the caller decides what sits
         * at index 0 and after the first '.'. The color string goes through Color.parseColor,
         * which throws IllegalArgumentException for an unknown format.
         */
        fun changeSizeColor(value: String, color: String): SpannableString {
            val spannableString = SpannableString(value)
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.6f), value.indexOf("."), value.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor(color)), 0, value.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }

        /**
         * Same as the String-color overload, but takes an already resolved color int and skips
         * parsing.
         */
        fun changeSizeColor(value: String, color: Int): SpannableString {
            val spannableString = SpannableString(value)
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.6f), value.indexOf("."), value.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(color), 0, value.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }

        /**
         * Int amount with a red tint; for every input the output matches priceForamt(Int?).
         */
        fun priceFormat(price: Int?): SpannableString {
            var priceValue = "¥0.00"
            if (price != null) {
                priceValue = "¥" + NumberUtils.toFloat(price)
            }

            val spannableString = SpannableString(priceValue)
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.6f), priceValue.indexOf("."), priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.RED), 0, priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }

        /**
         * Float amount with a caller color; gives the same result as priceForamt(Float?, Int).
         */
        fun priceFormat(price: Float?, color: Int): SpannableString {
            var priceValue = "¥0.00"
            if (price != null) {
                priceValue = "¥" + NumberUtils.toFloat(price)
            }

            val spannableString = SpannableString(priceValue)
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.6f), priceValue.indexOf("."), priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(color), 0, priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }

        /**
         * Float amount with the fixed red tint.
         */
        fun priceFormat(price: Float?): SpannableString {
            var priceValue = "¥0.00"
            if (price != null) {
                priceValue = "¥" + NumberUtils.toFloat(price)
            }

            val spannableString = SpannableString(priceValue)
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.6f), priceValue.indexOf("."), priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.RED), 0, priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }

        /**
         * Same span layout as priceFormat(Float?), but tinted with the fixed "#333333" color
         * instead of red.
         */
        fun priceFormatDark(price: Float?): SpannableString {
            var priceValue = "¥0.00"
            if (price != null) {
                priceValue = "¥" + NumberUtils.toFloat(price)
            }

            val spannableString = SpannableString(priceValue)
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.6f), priceValue.indexOf("."), priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }

        /**
         * The Double amount goes to NumberUtils.toFloat; a null amount still gives "¥0.00" in red.
         */
        fun priceFormat(price: Double?): SpannableString {
            var priceValue = "¥0.00"
            if (price != null) {
                priceValue = "¥" + NumberUtils.toFloat(price)
            }

            val spannableString = SpannableString(priceValue)
            spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(RelativeSizeSpan(0.6f), priceValue.indexOf("."), priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.RED), 0, priceValue.length, SPAN_INCLUSIVE_INCLUSIVE)
            return spannableString
        }



        /**
         * Joins a sender name and a message with no separator and styles only the name part. The
         * name is bold and uses chat_title_color, and RelativeSizeSpan 1.0f keeps its size
         * unchanged.
         */
        fun chatFormat(context: Context, name: String, content: String): SpannableString {

            // Long names are cut to five characters plus an ellipsis
            var nameValue = name
            // The check is > 6 while the cut keeps 5, so a six-character name stays whole, and a
            // seven-character "abcdefg" becomes "abcde…", which is also six characters.
            if (name.length > 6) {
                nameValue = nameValue.substring(0, 5)
                nameValue += "…"
            }

            val value = StringBuilder()
            value.append(nameValue)
            value.append(content)

            val spannableString = SpannableString(value)
            // The span ends use nameValue.length, the shortened length, so styling stops exactly
            // where content begins.
            spannableString.setSpan(RelativeSizeSpan(1.0f), 0, nameValue.length, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, nameValue.length, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.chat_title_color)), 0, nameValue.length, SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        /**
         * Like chatFormat, but the name is never shortened and is drawn 1.2 times larger in
         * common_color; for name "Tom" and content " paid", indices 0 to 3 get all three spans.
         */
        fun transFormat(context: Context, name: String, content: String): SpannableString {
            val value = StringBuilder()
            value.append(name)
            value.append(content)

            val spannableString = SpannableString(value)
            spannableString.setSpan(RelativeSizeSpan(1.2f), 0, name.length, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, name.length, SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.common_color)), 0, name.length, SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        //统一点睛色
        fun highLightFormat(context: Context, searchText: String, fullText: String): SpannableString {
            // Only the first occurrence is found, with case matched exactly; an empty searchText
            // gives 0 and so zero-width spans that style no characters.
            val start = fullText.indexOf(searchText)
            val value = StringBuilder(fullText)
            val spannableString = SpannableString(value)

            // When searchText is absent, indexOf returns -1 and the text is returned with no
            // spans.
            if (start >= 0) {
                spannableString.setSpan(StyleSpan(Typeface.BOLD), start, start + searchText.length, SPAN_INCLUSIVE_INCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.common_color)), start, start + searchText.length, SPAN_INCLUSIVE_INCLUSIVE)
            }
            return spannableString
        }
    }
}
