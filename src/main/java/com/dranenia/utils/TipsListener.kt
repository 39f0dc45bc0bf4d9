/*
 * Receives the AMap Tip list from a fuzzy search so the UI can show it.
 */
package com.dranenia.utils

import com.amap.api.services.help.Tip

interface TipsListener {
    /**
     * 模糊搜索更新UI显示
     */
    fun getTips(tips: MutableList<Tip>)
}
