/*
 * Creates view animations and a marquee setup for TextViews. rotate and setTextMarquee act on the
 * given view immediately and do nothing for a null view, and celarAnimation stops whatever rotate
 * started. The remaining methods only build and configure an Animation and return it, so the
 * caller must attach and start it. Their offset parameters delay the start by that many
 * milliseconds.
 */
package com.dranenia.utils

import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.TextView

class AnimUtils {
    companion object{
        fun rotate(view: View?) {
            // The pivots are half the view's own width and height, so the view spins around its
            // centre, making one turn every 8000 ms and repeating until the animation is cleared.
            val rotateAnimation = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            //动画的重复次数
            rotateAnimation.repeatCount = Animation.INFINITE
            //设置动画的执行时间
            rotateAnimation.duration = 8000
            //匀速旋转
            rotateAnimation.interpolator = LinearInterpolator()
            view?.startAnimation(rotateAnimation)
        }

        fun celarAnimation(view: View?) {
            view?.clearAnimation()
        }

        fun setTextMarquee(view: TextView?) {
            view?.ellipsize = TextUtils.TruncateAt.MARQUEE //跑马灯效果
            view?.isSingleLine = true //必须单行显示
            // Marquee text only scrolls while the TextView is selected or focused, which is why
            // selection and focusability are set along with the ellipsize mode.
            view?.isSelected = true
            view?.isFocusable = true
            view?.isFocusableInTouchMode = true
            // A limit of -1 makes the marquee repeat without end.
            view?.marqueeRepeatLimit = -1
        }

        //缩放动画
        fun scaleAnim(time: Long, fromToScale: Float, toScale: Float, offsetTime: Long): ScaleAnimation? {
            // The same factor applies to both axes around the centre, so from 0.5 to 1.0 grows the
            // view from half size to full size, slowing down towards the end.
            val scaleAnim = ScaleAnimation(fromToScale, toScale, fromToScale, toScale,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            scaleAnim.startOffset = offsetTime
            scaleAnim.interpolator = DecelerateInterpolator()
            scaleAnim.duration = time
            return scaleAnim
        }

        //旋转动画
        fun rotateAnim(time: Long, fromTodegrees: Int, todegrees: Float): RotateAnimation? {
            val rotateAnim = RotateAnimation(fromTodegrees.toFloat(), todegrees,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnim.duration = time
            return rotateAnim
        }

        //位移动画
        fun translationAnim(time: Long, fromX: Float, toX: Float,
                            fromY: Float, toY: Float, offsetTime: Long): TranslateAnimation? {
            // These four values are absolute pixel offsets from the view's laid-out position.
            val translationAnim = TranslateAnimation(fromX, toX, fromY, toY)
            translationAnim.duration = time
            translationAnim.interpolator = DecelerateInterpolator()
            translationAnim.startOffset = offsetTime.toLong()
            return translationAnim
        }

        fun translationRelativeAnim(time: Long, fromX: Float, toX: Float, fromY: Float, toY: Float, offsetTime: Long): TranslateAnimation {
            // Each value is a fraction of the view's own size, so fromY 1.0 starts one full height
            // below. The target x is passed negated, so a positive toX ends that many widths to
            // the left.
            val translationRelativeAnim = TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                    Animation.RELATIVE_TO_SELF, -toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY)
            translationRelativeAnim.duration = time
            translationRelativeAnim.interpolator = DecelerateInterpolator()
            translationRelativeAnim.startOffset = offsetTime.toLong()
            return translationRelativeAnim
        }

        //渐变动画
        fun alphaAnim(fromAlpha: Float, toAlpha: Float, duration: Long, offsetTime: Long): AlphaAnimation? {
            // Alpha 0 is fully transparent and 1 fully opaque.
            val alpha = AlphaAnimation(fromAlpha, toAlpha)
            alpha.duration = duration
            alpha.startOffset = offsetTime.toLong()
            return alpha
        }
    }
}
