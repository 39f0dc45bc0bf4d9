/*
 * Rescales a TextView's top compound drawable by a factor, keeping its aspect ratio, and
 * reinstalls it as the view's only compound drawable.
 */
package com.dranenia.utils

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.TextView

class DrawableUtils {
     companion object {
         /**
          * 修改TextView的drawable大小
          */
         fun changTextViewTopImageSize(view: TextView, value: Float) {
             val drawables: Array<Drawable> = view.compoundDrawables
             //要实现等比缩放，首先获取他原来的宽高,左上右下
             val rect = Rect(
                 0, 0, (drawables.get(1).getMinimumWidth() * value).toInt(),
                 (drawables.get(1).getMinimumHeight() * value).toInt()
             )
             //设置图标定位
             drawables.get(1).setBounds(rect)
             // Null sides clear any left, right and bottom drawables; e.g. value 1.5 turns a 40x20
             // minimum size into 60x30 bounds.
             view.setCompoundDrawables(null, drawables.get(1), null, null)
         }
     }
}
