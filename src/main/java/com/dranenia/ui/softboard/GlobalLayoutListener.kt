package com.dranenia.ui.softboard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Added to the root's view tree observer: after each layout it compares the visible part of the
 * window with the root's height, and calls the listener when the keyboard state changes. More than
 * a quarter of the height hidden counts as the keyboard being shown.
 */
class GlobalLayoutListener(private val rootView: View, private val listener: OnKeyboardChangedListener) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private var isShow = false

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.rootView.height
        val screenWidth = rootView.rootView.width
        val keyboardHeight = screenHeight - rect.bottom
        val show = keyboardHeight > screenHeight / 4
        if (show != isShow) {
            isShow = show
            listener.onChange(show, if (show) keyboardHeight else 0, screenWidth, screenHeight)
        }
    }
}
