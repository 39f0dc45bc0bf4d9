/*
 * Player info listener that receives each info event and ignores it.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean

/**
 * This is a class, so each construction yields a separate, stateless instance.
 */
internal class LivePushInfoListener : IPlayer.OnInfoListener {
    override fun onInfo(infoBean: InfoBean?) {

    }
}
