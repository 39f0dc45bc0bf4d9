/*
 * Completion handler for MediaPlayer audio playback whose body does nothing.
 */
package com.dranenia.ui.activity

import android.media.MediaPlayer

//音频文件播放完毕

internal class MusicCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {

    }

}
