/*
 * Sends coloured dots up the layout: each addFavor() adds a 24dp oval view at the bottom centre,
 * tinted with one of five colours at random, and animates it up and sideways while it fades and
 * grows, removing the view when the animation ends.
 */
package com.dranenia.widget.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import java.util.Random

/**
 * The rising hearts of a live room: each addFavor() sends one coloured mark up from the bottom
 * centre along a random sway, fading out at the top.
 */
class TCHeartLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val random = Random()
    private val colors = intArrayOf(
        Color.parseColor("#FE2C55"), Color.parseColor("#FFB300"),
        Color.parseColor("#2DBE60"), Color.parseColor("#3D7EFF"), Color.parseColor("#B04CFF")
    )
    private val size = (24 * resources.displayMetrics.density).toInt()

    fun addFavor() {
        val heart = View(context)
        heart.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // The label is needed: inside apply, a bare colors would resolve to the
            // GradientDrawable's own colors property.
            setColor(this@TCHeartLayout.colors[random.nextInt(this@TCHeartLayout.colors.size)])
        }
        val lp = LayoutParams(size, size)
        lp.addRule(ALIGN_PARENT_BOTTOM)
        lp.addRule(CENTER_HORIZONTAL)
        addView(heart, lp)
        // Rise never drops below one heart size, e.g. before layout height is 0, so a 48px heart
        // still climbs 48px; at height 800 it climbs 752px.
        val rise = (height - size).toFloat().coerceAtLeast(size.toFloat())
        heart.animate()
            .translationY(-rise)
            .translationX((random.nextFloat() - 0.5f) * width / 2)
            .alpha(0f)
            .scaleX(1.4f).scaleY(1.4f)
            .setDuration(2500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(heart)
                }
            })
            .start()
    }
}
