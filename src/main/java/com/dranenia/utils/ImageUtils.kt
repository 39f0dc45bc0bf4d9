/*
 * Image helpers built on Glide, BitmapFactory, MediaMetadataRetriever and the media scanner.
 * Covers come from Glide from a URL or a local file. Share thumbnails are JPEG bytes shrunk in
 * quality steps. Saved images are JPEG files named by the current milliseconds, and album saves
 * are scanned afterwards.
 */
package com.dranenia.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 图片：视频封面、分享缩略图、保存到相册。
 */
class ImageUtils {

    companion object {
        /**
         * 微信分享缩略图不能超过32K。
         */
        private const val THUMB_MAX_SIZE = 32 * 1024

        /**
         * 取视频的第一帧作封面。mode为1是网络视频，2是本地视频文件。
         */
        fun loadCover(context: Context, mode: Int, url: String?, imageView: ImageView) {
            if (url.isNullOrEmpty()) return
            // In mode 2 a local path is wrapped in a File; any other mode passes the string as it
            // is. Glide's frame(0) option then asks its video decoder for the frame at time 0.
            val model: Any = if (mode == 2) File(url) else url
            Glide.with(context)
                .load(model)
                .apply(RequestOptions().frame(0).centerCrop())
                .into(imageView)
        }

        /**
         * 按JPEG逐步降低质量，直到小于32K。
         */
        fun getThumbData(context: Context, bitmap: Bitmap?): ByteArray {
            if (bitmap == null) return ByteArray(0)
            val output = ByteArrayOutputStream()
            var quality = 100
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            // Quality steps down 100, 90 and so on to 10; if even 10 is over 32K, those bytes are
            // returned anyway. For example, 50K at 100 and 30K at 90 stops at 90.
            while (output.size() > THUMB_MAX_SIZE && quality > 10) {
                // reset empties the stream, so each pass holds one JPEG only.
                output.reset()
                quality -= 10
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            }
            return output.toByteArray()
        }

        /**
         * 下载网络图片保存到相册，showToast为true时提示结果。
         */
        fun saveImageUrl2Local(context: Context, url: String, showToast: Boolean) {
            Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val file = File(PathUtils.getAlbumDir(context), System.currentTimeMillis().toString() + ".jpg")
                    // use closes the stream even if compress throws.
                    FileOutputStream(file).use { resource.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                    updateVideo(context, file.absolutePath)
                    if (showToast) ToastUtils.toast(context, "已保存到相册")
                }

                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                    if (showToast) ToastUtils.toast(context, "保存失败")
                }

                // There is nothing to release, because the bitmap is only used inside
                // onResourceReady.
                override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                }
            })
        }

        /**
         * 通知媒体库扫描新文件，相册里才能看到。
         */
        fun updateVideo(context: Context, path: String) {
            MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
        }

        /**
         * 只读图片的宽高，不解码。
         */
        fun getImageSize(path: String): BitmapFactory.Options {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // decodeFile returns null here and only fills outWidth, outHeight and the mime type.
            BitmapFactory.decodeFile(path, options)
            return options
        }

        /**
         * 取视频第一帧存成图片，返回图片路径；取不到时为""。
         */
        fun getPicture(context: Context, videoPath: String?): String {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                // getFrameAtTime picks a sync frame near 0 microseconds; a null frame returns
                // before any file is made.
                val bitmap = retriever.getFrameAtTime(0) ?: return ""
                val file = File(PathUtils.getDir(context), System.currentTimeMillis().toString() + ".jpg")
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                return file.absolutePath
            } catch (e: Exception) {
                // A bad path, an unreadable video or a failed write is logged and gives an empty
                // path.
                LogUtils.logE(e.message)
                return ""
            } finally {
                // finally releases the retriever on every path, including the early returns.
                retriever.release()
            }
        }
    }
}
