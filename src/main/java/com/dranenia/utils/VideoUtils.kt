/*
 * Probes a video for duration, width and height with MediaMetadataRetriever and returns them as a
 * positional list. Failures are swallowed, and the retriever is released in finally.
 */
package com.dranenia.utils

import android.media.MediaMetadataRetriever
import java.io.IOException
import java.util.HashMap

class VideoUtils {


    companion object {
        /**
         * 获取播放时长
         */
        @Throws(IOException::class)
        fun getVideoLength(videoUrl: String?): List<Int> {
            // Either empty after a failure or exactly three entries: duration in milliseconds,
            // width, height.
            val lists: MutableList<Int> = mutableListOf()

            val mmr = MediaMetadataRetriever()
            try {
                if (videoUrl != null) {
                    val headers: HashMap<String, String?> = HashMap()
                    headers["User-Agent"] = "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1"
                    mmr.setDataSource(videoUrl, headers)
                }
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                val height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                // A missing key becomes 0, but a non-numeric value throws, and the list then stays
                // empty.
                val duration_ = if (duration != null) duration.toInt() else 0
                val width_ = if (width != null) width.toInt() else 0
                val height_ = if (height != null) height.toInt() else 0
                lists.add(duration_)
                lists.add(width_)
                lists.add(height_)
            } catch (ex: Exception) {
            } finally {
                mmr.release()
            }
            return lists
        }
    }

}
