package com.dranenia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The "playing" sound-wave mark: four bars that rise and fall once start() is called.
 */
class VoisePlayingIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FE2C55") }
    private val bars = 4
    private var running = false
    private var phase = 0f

    fun start() {
        if (running) return
        running = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val barWidth = width / (bars * 2f - 1)
        for (i in 0 until bars) {
            // Each bar runs half a step behind the one before it.
            val level = if (running) (Math.sin((phase + i * 0.9f).toDouble()).toFloat() + 1f) / 2f else 0.3f
            val barHeight = height * (0.25f + 0.75f * level)
            val left = i * barWidth * 2
            canvas.drawRect(left, height - barHeight, left + barWidth, height.toFloat(), paint)
        }
        if (running && isShown) {
            phase += 0.25f
            postInvalidateDelayed(50)
        }
    }
}
