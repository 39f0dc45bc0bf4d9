/*
 * Gesture listener that overrides only the double-tap callback.
 */
package com.dranenia.ui.activity

import android.view.GestureDetector
import android.view.MotionEvent

class DoubleTapGestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent?): Boolean {
        // Returns the default result from SimpleOnGestureListener, which is false, so the double
        // tap is not consumed.
        return super.onDoubleTap(e)
    }
}
