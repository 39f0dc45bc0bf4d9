/*
 * Linearly blends two ARGB colours channel by channel at a given rate.
 */
package com.dranenia.utils

import android.graphics.Color

/**
 * 颜色 工具类
 */
class ColorUtils {

  companion object{
      /**
       * 计算渐变色（startColor到endColor的一个过度）
       */
      fun computeGradientColor(startColor : Int, endColor : Int, rate: Float) : Int{
          var rate = rate
          // Clamping makes out-of-range rates return the start or end colour.
          if (rate < 0) rate = 0.0f
          if (rate > 1) rate = 1.0f
          val alphaValue = Color.alpha(startColor) + rate * (Color.alpha(endColor) - Color.alpha(startColor))
          val redValue = Color.red(startColor) + rate * (Color.red(endColor) - Color.red(startColor))
          val greenValue = Color.green(startColor) + rate * (Color.green(endColor) - Color.green(startColor))
          val blueValue = Color.blue(startColor) + rate * (Color.blue(endColor) - Color.blue(startColor))
          // For example, black to white at 0.5 gives each colour channel 0 + 0.5 × 255 = 127.5,
          // which rounds to 128, while alpha stays 255.
          return Color.argb(Math.round(alphaValue), Math.round(redValue), Math.round(greenValue), Math.round(blueValue))
      }
  }

}
