/*
 * Gesture listener that overrides only double-tap, deferring to the default, which reports the tap
 * as unconsumed.
 */
package com.dranenia.ui.activity

import android.view.GestureDetector
import android.view.MotionEvent

class InitListenerTouchDetector : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent?): Boolean {
        // 双击事件发生时调用
        // e 是发生双击事件时的 MotionEvent 对象
        return super.onDoubleTap(e)
    }
}
