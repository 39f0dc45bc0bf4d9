package com.dranenia.ali

import android.content.Context
import android.view.OrientationEventListener

/**
 * Follows how the device is held. orientation is the last reading in degrees (0..359, clockwise
 * from upright); the listener is called after each new reading. Listening starts when the listener
 * is set.
 */
class OrientationDetector(context: Context) : OrientationEventListener(context) {

    fun interface OrientationChangedListener {
        fun onOrientationChanged()
    }

    var orientation = 0
        private set
    private var listener: OrientationChangedListener? = null

    fun setOrientationChangedListener(listener: OrientationChangedListener?) {
        this.listener = listener
        if (canDetectOrientation()) enable()
    }

    override fun onOrientationChanged(orientation: Int) {
        // Flat on a table gives no reading.
        if (orientation == ORIENTATION_UNKNOWN) return
        this.orientation = orientation
        listener?.onOrientationChanged()
    }
}
