/*
 * Snapshot listener for the player; the captured bitmap and its width and height are discarded.
 */
package com.dranenia.ui.activity

import android.graphics.Bitmap
import com.aliyun.player.IPlayer

internal object LivePushSnapShotListener : IPlayer.OnSnapShotListener {
    override fun onSnapShot(
        bitmap: Bitmap?,
        width: Int,
        height: Int
    ) {

    }
}
