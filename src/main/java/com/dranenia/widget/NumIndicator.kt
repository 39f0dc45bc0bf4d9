package com.dranenia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.youth.banner.indicator.BaseIndicator

/**
 * Banner indicator that shows the page as "current/total" in white on a dark rounded tag.
 */
class NumIndicator(context: Context?) : BaseIndicator(context) {

    private val density = resources.displayMetrics.density
    private val w = (40 * density).toInt()
    private val h = (20 * density).toInt()
    private val rect = RectF()

    init {
        mPaint.textSize = 12 * density
        mPaint.textAlign = Paint.Align.CENTER
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Nothing is shown for a single page.
        if (config.indicatorSize <= 1) {
            setMeasuredDimension(0, 0)
        } else {
            setMeasuredDimension(w, h)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val count = config.indicatorSize
        if (count <= 1) return
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        mPaint.color = Color.parseColor("#80000000")
        canvas.drawRoundRect(rect, h / 2f, h / 2f, mPaint)
        mPaint.color = Color.WHITE
        val text = "${config.currentPosition + 1}/$count"
        val baseline = h / 2f - (mPaint.descent() + mPaint.ascent()) / 2
        canvas.drawText(text, w / 2f, baseline, mPaint)
    }
}
