/*
 * Listens for MediaPlayer playback completion and takes no action when it fires.
 */
package com.dranenia.ui.activity

import android.media.MediaPlayer

class GetMusicCompletionListener : MediaPlayer.OnCompletionListener{
    override fun onCompletion(p0: MediaPlayer?) {

    }

}
