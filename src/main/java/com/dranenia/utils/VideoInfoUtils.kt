/*
 * Reads video metadata in three separate ways: a native parser whose values are logged as one map,
 * plus Android's MediaMetadataRetriever for a thumbnail frame and for the duration. Each function
 * makes its own reader, uses it once and frees it in a finally block, so calls share no state.
 */
package com.dranenia.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import com.duanqu.transcode.NativeParser
import java.io.IOException
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 视频信息工具类
 */
class VideoInfoUtils {

    companion object {
        /**
         * 打印视频信息
         */
        fun printVideoInfo(outputPath: String) {
            val parser = NativeParser()
            try {
                // init must run before any getValue; release and dispose still run in finally even
                // if init throws.
                parser.init(outputPath)

                // LinkedHashMap keeps insertion order, so the logged map lists keys in the order
                // they are set below.
                val map = LinkedHashMap<String, Any>()
                val height = parser.getValue(NativeParser.VIDEO_HEIGHT).toInt()
                val width = parser.getValue(NativeParser.VIDEO_WIDTH).toInt()
                val gop = parser.getValue(NativeParser.VIDEO_GOP).toInt()
                val frame = parser.getValue(NativeParser.VIDEO_FRAME_COUNT).toInt()
                val videoDuration = parser.getValue(NativeParser.VIDEO_DURATION).toLong()
                val bitrate = parser.getValue(NativeParser.VIDEO_BIT_RATE).toLong()
                val audioDuration = parser.getValue(NativeParser.AUDIO_DURATION).toLong()

                map["path"] = outputPath
                map["width"] = width
                map["height"] = height
                map["videoDuration"] = videoDuration
                map["audioDuration"] = audioDuration
                map["gop"] = gop
                // Scaling by 1,000,000 treats the duration as microseconds: 300 frames over
                // 10,000,000 gives 30. Float division by a zero duration yields Infinity or NaN
                // rather than throwing.
                map["frameRate"] = frame.toFloat() / videoDuration * 1000f * 1000f //帧率
                map["bitrate"] = bitrate
                Log.i("printVideoInfo", map.toString()) // 输出信息。
            } catch (ex: Exception) {
                // Any failure, such as a non-numeric value in toInt, is only logged; the function
                // returns nothing either way.
                Log.e("printVideoInfo", ex.message ?: ex.toString())
            } finally {
                parser.release()
                parser.dispose()
            }

        }

        /**
         * 获取视频缩略图
         * @param path 视频路径
         */
        fun getBitmapByVideo(path: String?): Bitmap? {
            val metadataRetriever = MediaMetadataRetriever()
            try {
                metadataRetriever.setDataSource(path)
                // The time argument is in microseconds, so this asks for the frame near 1 ms.
                // Exceptions from setDataSource reach the caller, but the retriever is still
                // released.
                return metadataRetriever.getFrameAtTime(1000)
            } finally {
                metadataRetriever.release()
            }
        }

        /**
         * 获取视频时长
         * @param mUri 视频路径
         */
        @Throws(IOException::class)
        fun getPlayTime(mUri: String?): Int {
            var timeDiff = 0
            val mmr = MediaMetadataRetriever()
            try {
                // With a null URI no source is set; any resulting failure is swallowed and 0 is
                // returned.
                if (mUri != null) {
                    val headers: HashMap<String, String?> = HashMap()
                    headers["User-Agent"] = "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1"
                    // The headers map sends a fixed browser User-Agent when the source is fetched
                    // over the network.
                    mmr.setDataSource(mUri, headers)
                }
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (duration != null) {
                    // The duration is a millisecond string; a toInt failure is caught and leaves
                    // 0.
                    timeDiff = duration.toInt()
                }
            } catch (ex: Exception) {
            } finally {
                mmr.release()
            }
            // A result of 0 means missing or failed, which callers cannot tell apart.
            return timeDiff
        }
    }

}
