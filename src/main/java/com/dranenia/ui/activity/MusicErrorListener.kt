/*
 * Because onError returns true, MediaPlayer does not go on to call its completion listener.
 */
package com.dranenia.ui.activity

import android.media.MediaPlayer

//音频文件出错，返回 true 表示错误已处理

internal class MusicErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        return true
    }
}
