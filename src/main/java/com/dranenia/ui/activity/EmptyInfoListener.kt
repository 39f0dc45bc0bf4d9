/*
 * Info listener for the player that discards each InfoBean, whether null or not.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean

/**
 * 信息事件监听
 */
class EmptyInfoListener : IPlayer.OnInfoListener {

    override fun onInfo(infoBean: InfoBean?) {

    }

}
