package com.dranenia.ali.video

import android.view.View

/**
 * Page events of PagerLayoutManager.
 */
interface OnViewPagerListener {
    /** The first page has been laid out. */
    fun onInitComplete()

    /** A page left the screen; isNext is true when the list moved on to a later page. */
    fun onPageRelease(isNext: Boolean, position: Int, v: View)

    /** The list came to rest on a page; bottom is true for the last one. */
    fun onPageSelected(position: Int, bottom: Boolean, v: View)
}
