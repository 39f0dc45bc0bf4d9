/*
 * Loads images into ImageViews with Glide, using a placeholder plus fallback and error images from
 * resources. The sized variants append a fixed image-resize query to the URL and pass the result
 * to the nullable-argument loaders. Those loaders return without loading if the context, URL or
 * view is null. isDestory reports whether a context can no longer safely host a load.
 */
package com.dranenia.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dranenia.R

class GlideUtils {

    companion object {
        /**
         * The same resource serves as placeholder, as fallback when the model is null, and as
         * error image.
         */
        fun loadImage(context: Context, url: String, defaultImg: Int, iv: ImageView) {
            val options =
                RequestOptions.placeholderOf(context.getResources().getDrawable(defaultImg, null))
                    //占位符也可以替换成本地的图片资源
                    .fallback(defaultImg)
                    .error(defaultImg)

            Glide.with(context)
                .load(url)
                .apply(options)
                .into(iv)
        }

        fun loadImage(context: Context?, url: String?, iv: ImageView?) {
            // Any null argument ends the call without touching the view.
            if (url == null || context == null || iv == null) {
                return
            }
            val options = RequestOptions.placeholderOf(
                context.getResources().getDrawable(
                    R.mipmap.default_bg,
                    null
                )
            ) //占位符也可以替换成本地的图片资源
                .fallback(R.mipmap.default_bg)
                .error(R.mipmap.default_bg)

            Glide.with(context)
                .load(url)
                .apply(options)
                .into(iv)
        }

        fun loadImageNoBg(context: Context?, url: String?, iv: ImageView?) {
            if (url == null || context == null || iv == null) {
                return
            }
            // The placeholder is a plain black color drawable instead of default_bg, while
            // fallback and error still use default_bg.
            val options = RequestOptions.placeholderOf(ColorDrawable(context.getResources().getColor(R.color.black))) //占位符也可以替换成本地的图片资源
                .fallback(R.mipmap.default_bg)
                .error(R.mipmap.default_bg)

            Glide.with(context)
                .load(url)
                .apply(options)
                .into(iv)
        }

        fun loadImage1(
            context: Context?,
            url: String?,
            iv: ImageView?
        ) {
            var url = url
            // Appends the width-500 resize query; e.g. "a.jpg" loads
            // "a.jpg?x-oss-process=image/resize,w_500,m_lfit".
            url += "?x-oss-process=image/resize,w_500,m_lfit"
            loadImage(context, url, iv)
        }

        fun compressImage(
            url: String?,
        ): String {
            // Returns the URL with the width-500 resize query and loads nothing.
            return url + "?x-oss-process=image/resize,w_500,m_lfit"
        }

        /**
         * 透明背景
         *
         * @param context
         * @param url
         * @param iv
         */
        fun loadImage1NoBg(
            context: Context?,
            url: String?,
            iv: ImageView?
        ) {
            var url = url
            // Same width-500 query, but loaded through the variant with the black placeholder.
            url += "?x-oss-process=image/resize,w_500,m_lfit"
            loadImageNoBg(context, url, iv)
        }

        fun loadImage2(context: Context?, url: String?, iv: ImageView?) {
            var url = url
            // Same pattern with width 300.
            url += "?x-oss-process=image/resize,w_300,m_lfit"
            loadImage(context, url, iv)
        }

        fun loadImage3(context: Context?, url: String?, iv: ImageView?) {
            var url = url
            // Same pattern with width 200.
            url += "?x-oss-process=image/resize,w_200,m_lfit"
            loadImage(context, url, iv)
        }

        fun loadImage(context: Context?, res: Int, iv: ImageView) {
            if (context == null) return
            // Loads a drawable resource id directly, with no placeholder, fallback or error image.
            Glide.with(context).load(res).into(iv)
        }

        /**
         * 页面是否销毁
         *
         * @return
         */
        fun isDestory(context: Context?): Boolean {
            // Null and non-Activity contexts count as destroyed. An Activity counts as alive only
            // when it is not finishing and, on API 17 and above, not destroyed; isDestroyed is
            // checked only there because it exists from API 17.
            if (context != null && context is Activity) {
                if (!context.isFinishing
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !context.isDestroyed)
                ) {
                    return false
                }
            }
            return true
        }
    }


}
