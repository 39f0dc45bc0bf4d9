/*
 * Media collected by addMedia are processed by transcode on a snapshot of the list. Images go
 * through scaleImage, progress is posted after each item, and the run ends with onComplete
 * carrying that snapshot, onCancelComplete, or onError with code -1. scaleImage edits each
 * MediaInfo in place, so the returned list carries the new paths. release sets the volatile
 * cancelled flag, which is read before each item, and clears the collection.
 */
package com.dranenia.ali

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode
import com.dranenia.bean.MediaInfo
import java.io.File
import java.io.FileOutputStream

/**
 * Prepares picked media for the video editor. Images larger than 1080x1920 (either way round) are
 * scaled down into a JPEG copy in the cache, and the media then points at the copy; videos and
 * small images pass unchanged. The work runs on its own thread; the callback is called on the main
 * thread. The editor applies the display mode itself, so scaleMode changes nothing here.
 */
class Transcoder {

    interface TransCallback {
        fun onError(e: Throwable?, resultCode: Int)

        fun onProgress(progress: Int)

        fun onComplete(resultVideos: MutableList<MediaInfo>?)

        fun onCancelComplete()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val medias = ArrayList<MediaInfo>()
    private var callback: TransCallback? = null
    private var context: Context? = null
    @Volatile
    private var cancelled = false

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun setTransCallback(callback: TransCallback?) {
        this.callback = callback
    }

    fun addMedia(media: MediaInfo) {
        medias.add(media)
    }

    fun transcode(context: Context, scaleMode: VideoDisplayMode?) {
        val dir = File(context.cacheDir, "transcode")
        dir.mkdirs()
        // Reset on each call, so a release before this transcode does not cancel it; a release
        // during the run stops it before the next item.
        cancelled = false
        // A shallow copy, so addMedia or release during the run leave the walked list unchanged
        // while the MediaInfo objects stay shared.
        val list = ArrayList(medias)
        Thread {
            try {
                for ((index, media) in list.withIndex()) {
                    if (cancelled) break
                    if (media.mimeType.startsWith("image")) {
                        scaleImage(media, dir)
                    }
                    // For example, 3 items give 33, 66, 100. An empty list posts no progress and
                    // goes straight to onComplete.
                    val progress = (index + 1) * 100 / list.size
                    mainHandler.post { callback?.onProgress(progress) }
                }
                if (cancelled) {
                    mainHandler.post { callback?.onCancelComplete() }
                } else {
                    mainHandler.post { callback?.onComplete(list) }
                }
            } catch (e: Throwable) {
                mainHandler.post { callback?.onError(e, -1) }
            }
        }.start()
    }

    private fun scaleImage(media: MediaInfo, dir: File) {
        val path = media.filePath
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        val longSide = maxOf(bounds.outWidth, bounds.outHeight)
        val shortSide = minOf(bounds.outWidth, bounds.outHeight)
        if (longSide <= MAX_LONG && shortSide <= MAX_SHORT) return
        var sample = 1
        // Finds the largest power-of-two sample that keeps both sides at or above the limits.
        // 4000x3000 gives sample 2, about 2000x1500, since halving again would give 1000x750.
        while (longSide / (sample * 2) >= MAX_LONG || shortSide / (sample * 2) >= MAX_SHORT) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        // If the full decode fails, the media is left unchanged.
        val decoded = BitmapFactory.decodeFile(path, options) ?: return
        // The exact scale for 2000x1500 is min(0.96, 0.72, 1) = 0.72, giving 1440x1080. The cap at
        // 1 never enlarges.
        val scale = minOf(MAX_LONG.toFloat() / maxOf(decoded.width, decoded.height), MAX_SHORT.toFloat() / minOf(decoded.width, decoded.height), 1f)
        val bitmap = Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true)
        // Naming by media id as well as source name keeps two images with the same file name from
        // overwriting each other's copy.
        val out = File(dir, "${media.id}_${File(path).nameWithoutExtension}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        media.filePath = out.absolutePath
        media.mimeType = "image/jpeg"
    }

    fun release() {
        cancelled = true
        medias.clear()
    }

    companion object {
        private const val MAX_LONG = 1920
        private const val MAX_SHORT = 1080
    }
}
