/*
 * Receives player info events and discards every InfoBean, since onInfo has an empty body.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean

//播放器信息事件
internal class PlayerInfoListener : IPlayer.OnInfoListener {
    override fun onInfo(infoBean: InfoBean?) {

    }

}
