package com.dranenia.ali

import com.alivc.live.AliLiveBeautyManager

/**
 * Turns the beauty panel's events into settings of the live engine's beauty manager. It keeps the
 * level of each item (0..1); basic beauty is on while any item is above zero and off otherwise.
 */
class BeautyManager {

    private var mAliLiveBeautyManager: AliLiveBeautyManager? = null
    private val levels = HashMap<String, Float>()

    fun setmAliLiveBeautyManager(manager: AliLiveBeautyManager?) {
        mAliLiveBeautyManager = manager
    }

    fun onProgressChanged(pageName: String?, pageIndex: Int, message: String?, position: Float) {
        levels[message ?: return] = position
        apply(levels.values.any { it > 0f })
    }

    // The panel's only button closes it, which the live page handles; nothing changes here.
    fun onButtonClick(pageName: String?, pageIndex: Int, message: String?, position: Int) {
    }

    fun onSwitchChanged(pageName: String?, pageIndex: Int, message: String?, isCheck: Boolean) {
        apply(isCheck)
    }

    // Every page applies to the same basic beauty, so a page change keeps the current state.
    fun onPageSwitch(pageName: String?, pageIndex: Int, isCheck: Boolean) {
    }

    private fun apply(on: Boolean) {
        mAliLiveBeautyManager?.enable(if (on) AliLiveBeautyManager.EnableType.Basic else AliLiveBeautyManager.EnableType.Off)
    }
}
