/*
 * Gesture listener whose double-tap handler returns the SimpleOnGestureListener default; other
 * gestures keep their default behaviour.
 */
package com.dranenia.ui.activity

import android.view.GestureDetector
import android.view.MotionEvent

internal class TouchGestureListener : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent?): Boolean {

        return super.onDoubleTap(e)
    }

}
