package com.dranenia.ui.softboard

/**
 * Told by GlobalLayoutListener when the soft keyboard opens or closes.
 */
interface OnKeyboardChangedListener {
    fun onChange(isShow: Boolean, keyboardHeight: Int, screenWidth: Int, screenHeight: Int)
}
