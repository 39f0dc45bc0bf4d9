package com.dranenia.widget

/**
 * Told by TranslucentScrollView how opaque the title bar should be for the current scroll.
 */
interface TranslucentListener {
    /** alpha: 0 at the top of the page, growing to 1 as the page scrolls down. */
    fun onTranslucent(alpha: Float)
}
