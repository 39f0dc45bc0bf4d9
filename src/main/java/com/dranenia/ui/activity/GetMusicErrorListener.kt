/*
 * Marks every MediaPlayer error as handled, so no completion callback follows.
 */
package com.dranenia.ui.activity

import android.media.MediaPlayer

class GetMusicErrorListener : MediaPlayer.OnErrorListener{
    override fun onError(p0: MediaPlayer?, p1: Int, p2: Int): Boolean {
        return true
    }

}
