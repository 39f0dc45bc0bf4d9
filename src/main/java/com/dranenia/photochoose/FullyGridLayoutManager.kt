package com.dranenia.photochoose

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The picked-images grid's layout manager. The grid sits in scrolling pages, so it does not
 * scroll by itself: its height is all its rows.
 */
class FullyGridLayoutManager(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false
}
