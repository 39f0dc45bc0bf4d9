/*
 * Sorts a list of FileBean in place by its msg text, comparing with a China-locale Collator rather
 * than raw character codes.
 */
package com.dranenia.utils

import com.dranenia.http.FileBean
import java.text.Collator
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class SortUtils {
    companion object {
        fun sortByFirstLetter(list: List<FileBean>): List<FileBean> {
            var comparator = object : Comparator<FileBean> {
                override fun compare(p0: FileBean?, p1: FileBean?): Int {
                    return Collator.getInstance(Locale.CHINA)
                        .compare(p0?.msg, p1?.msg)
                }
            }
            // This reorders the caller's own list, and the same instance is returned.
            Collections.sort(list, comparator)
            return list
        }
    }
}
