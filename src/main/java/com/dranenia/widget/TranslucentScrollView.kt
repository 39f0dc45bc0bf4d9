package com.dranenia.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * A scroll view for pages whose title bar fades in while scrolling: over the first 200dp of
 * scroll the listener gets an alpha from 0 to 1, and 1 beyond that.
 */
class TranslucentScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    private var translucentListener: TranslucentListener? = null
    private val distance = 200 * resources.displayMetrics.density

    fun setTranslucentListener(listener: TranslucentListener?) {
        translucentListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        translucentListener?.onTranslucent((t / distance).coerceIn(0f, 1f))
    }
}
