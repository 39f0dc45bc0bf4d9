/*
 * Singleton first-frame rendering listener that takes no action when rendering starts.
 */
package com.dranenia.ui.activity

import com.aliyun.player.IPlayer

/**
 * 首帧视频渲染成功回调
 */
object EmptyRenderingStartListener : IPlayer.OnRenderingStartListener {

    override fun onRenderingStart() {

    }

}
