/*
 * Only the first configured locale is checked, so regional Chinese variants such as zh-TW also
 * count.
 */
package com.dranenia.utils

import android.content.Context

class LanguageUtils {

    companion object {
        /**
         * 当前语言是中文时为true。
         */
        fun isCHEN(context: Context): Boolean {
            return context.resources.configuration.locales[0].language == "zh"
        }
    }
}
