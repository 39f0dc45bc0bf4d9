package com.dranenia.ali.face

/**
 * What the beauty panel reports: a slider moved (position 0..1), a button pressed ("关闭页面"
 * closes the panel), a switch flipped, or another page shown.
 */
interface BeautyClickAndSlideListener {
    fun onProgressChanged(pageName: String?, pageIndex: Int, message: String?, position: Float)

    fun onButtonClick(pageName: String?, pageIndex: Int, message: String?, position: Int)

    fun onSwitchChanged(pageName: String?, pageIndex: Int, message: String?, isCheck: Boolean)

    fun onPageSwitch(pageName: String?, pageIndex: Int, isCheck: Boolean)
}
