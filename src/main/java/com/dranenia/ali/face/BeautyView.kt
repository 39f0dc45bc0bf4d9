/*
 * The panel is a vertical LinearLayout built wholly in code. A close text comes first, then one
 * row for each entry of items, with a label and a 0..100 SeekBar. Each item's label is also the
 * message the listener receives for its slider.
 */
package com.dranenia.ali.face

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * The live room's beauty panel: one page, "美颜", with a slider for each basic beauty item and a
 * button that closes the panel. Every change goes to the listener set with setClickListener.
 */
class BeautyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val pageName = "美颜"
    private val pageIndex = 0
    private val items = arrayOf("磨皮", "美白", "红润")
    private var listener: BeautyClickAndSlideListener? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.parseColor("#CC000000"))
        // 12dp padding converted to pixels by screen density, e.g. 36 px at density 3.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val close = TextView(context)
        close.text = "关闭"
        close.setTextColor(Color.WHITE)
        close.gravity = Gravity.END
        // Reports message "关闭页面" with position 0; the view itself does not hide.
        close.setOnClickListener { listener?.onButtonClick(pageName, pageIndex, "关闭页面", 0) }
        addView(close, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        items.forEach { item ->
            val row = LinearLayout(context)
            row.gravity = Gravity.CENTER_VERTICAL
            val label = TextView(context)
            label.text = item
            label.setTextColor(Color.WHITE)
            row.addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            val seekBar = SeekBar(context)
            seekBar.max = 100
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // fromUser drops progress set in code, so only touches are reported. A bar at
                    // 35 arrives as 0.35.
                    if (fromUser) listener?.onProgressChanged(pageName, pageIndex, item, progress / 100f)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            // Zero width with weight 1 lets the bar take the row's space left beside the label.
            row.addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Events before a listener is set are dropped by the null checks.
     */
    fun setClickListener(listener: BeautyClickAndSlideListener?) {
        this.listener = listener
    }
}
