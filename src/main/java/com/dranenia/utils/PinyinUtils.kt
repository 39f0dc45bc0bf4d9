/*
 * Maps a string to a one-letter index key taken from the pinyin of its first character.
 */
package com.dranenia.utils

import com.github.promeg.pinyinhelper.Pinyin

class PinyinUtils {

    companion object {
        fun getFirstSpell(str1: String): String {
            // Needs a non-empty string, or str1[0] throws; a first character such as "b" returns
            // "A".
            return if (Pinyin.isChinese(str1[0]) && Pinyin.toPinyin(str1[0]).isNotEmpty()) Pinyin.toPinyin(str1[0]).substring(0, 1) else "A"
        }
    }
}
