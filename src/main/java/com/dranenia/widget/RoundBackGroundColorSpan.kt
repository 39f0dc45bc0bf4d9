package com.dranenia.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws the spanned text as a tag: textColor on a bgColor rounded background, a little smaller
 * than the surrounding text.
 */
class RoundBackGroundColorSpan(private val bgColor: Int, private val textColor: Int) : ReplacementSpan() {

    private val radius = 6f
    private val padding = 8f

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val size = paint.textSize
        paint.textSize = size * 0.8f
        val width = paint.measureText(text, start, end) + padding * 2
        paint.textSize = size
        return (width + padding).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val color = paint.color
        val size = paint.textSize
        paint.textSize = size * 0.8f
        val width = paint.measureText(text, start, end) + padding * 2
        val fm = paint.fontMetrics
        val rect = RectF(x, y + fm.ascent - 2, x + width, y + fm.descent + 2)
        paint.color = bgColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + padding, y.toFloat(), paint)
        paint.color = color
        paint.textSize = size
    }
}
