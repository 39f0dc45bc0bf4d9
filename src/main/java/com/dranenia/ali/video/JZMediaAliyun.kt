/*
 * Jzvd drives this object through prepare, start, pause, seekTo and release. Each prepare releases
 * any earlier player and builds a new one whose listeners forward events to jzvd. isPlaying and
 * getCurrentPosition answer from fields kept here: start, pause, completion and error set playing,
 * and info events and seekTo set the position. The first available texture is saved in
 * SAVED_SURFACE and triggers prepare, and each prepare attaches the saved texture when there is
 * one.
 */
package com.dranenia.ali.video

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.Surface
import cn.jzvd.JZMediaInterface
import cn.jzvd.Jzvd
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource

/**
 * Plays a Jzvd player's source on the Aliyun player (set with setMediaInterface). The player calls
 * back on the main thread, and each event is passed on to the Jzvd view. The playing position
 * comes from the player's CurrentPosition info events.
 */
class JZMediaAliyun(jzvd: Jzvd) : JZMediaInterface(jzvd) {

    private var aliPlayer: AliPlayer? = null
    private var playing = false
    private var currentPosition = 0L

    override fun prepare() {
        // Releasing first means a repeated prepare never leaves an earlier player running.
        release()
        handler = Handler(Looper.getMainLooper())
        val player = AliPlayerFactory.createAliPlayer(jzvd.context)
        aliPlayer = player
        player.isLoop = jzvd.jzDataSource.looping
        player.setOnPreparedListener { jzvd.onPrepared() }
        player.setOnCompletionListener {
            playing = false
            jzvd.onCompletion()
        }
        player.setOnErrorListener { errorInfo ->
            playing = false
            jzvd.onError(errorInfo.code.value, 0)
        }
        player.setOnVideoSizeChangedListener { width, height -> jzvd.onVideoSizeChanged(width, height) }
        player.setOnSeekCompleteListener { jzvd.onSeekComplete() }
        player.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {}
            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
                jzvd.setBufferProgress(percent)
            }

            override fun onLoadingEnd() {}
        })
        player.setOnInfoListener { infoBean ->
            if (infoBean.code == InfoCode.CurrentPosition) {
                currentPosition = infoBean.extraValue
            }
        }
        val source = UrlSource()
        source.uri = jzvd.jzDataSource.currentUrl.toString()
        player.setDataSource(source)
        // With no saved texture the player is prepared without a surface. When the first texture
        // arrives, prepare runs again and replaces this player.
        SAVED_SURFACE?.let { player.setSurface(Surface(it)) }
        player.prepare()
    }

    override fun start() {
        aliPlayer?.start()
        // Set right after the call, without waiting for the player to report playback.
        playing = true
    }

    override fun pause() {
        aliPlayer?.pause()
        playing = false
    }

    override fun isPlaying(): Boolean = playing

    override fun seekTo(time: Long) {
        aliPlayer?.seekTo(time)
        // Set at once so getCurrentPosition gives the target before the next info event arrives.
        currentPosition = time
    }

    override fun release() {
        // With no player, for example on a second call, release does nothing.
        val player = aliPlayer ?: return
        aliPlayer = null
        playing = false
        currentPosition = 0
        player.stop()
        player.setSurface(null)
        player.release()
    }

    override fun getCurrentPosition(): Long = currentPosition

    override fun getDuration(): Long = aliPlayer?.duration ?: 0

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // The player takes a single volume, so the two channels are averaged: 1 and 0 give 0.5.
        aliPlayer?.setVolume((leftVolume + rightVolume) / 2)
    }

    override fun setSpeed(speed: Float) {
        aliPlayer?.setSpeed(speed)
    }

    override fun setSurface(surface: Surface?) {
        aliPlayer?.setSurface(surface)
    }

    // The first texture is kept for the whole page and the player is prepared on it; a later
    // texture view (after a screen change) takes the kept texture instead.
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface
            prepare()
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE!!)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning false keeps the SurfaceTexture from being released with its view, so the saved
     * texture stays usable for later views.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
