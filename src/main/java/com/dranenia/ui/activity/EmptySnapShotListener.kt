/*
 * Singleton snapshot listener that ignores the bitmap and its width and height.
 */
package com.dranenia.ui.activity

import android.graphics.Bitmap
import com.aliyun.player.IPlayer

/**
 * 截图事件监听
 */
object EmptySnapShotListener : IPlayer.OnSnapShotListener {

    override fun onSnapShot(bm: Bitmap?, width: Int, height: Int) {

    }

}
