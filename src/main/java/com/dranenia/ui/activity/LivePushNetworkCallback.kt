/*
 * Network callback for the live engine that only writes debug logs for poor network, status
 * changes and recovery. The connection-lost and reconnect callbacks do nothing.
 */
package com.dranenia.ui.activity

import com.alivc.live.AliLiveCallback
import com.alivc.live.AliLiveConstants
import com.dranenia.utils.LogUtils

internal class LivePushNetworkCallback : AliLiveCallback.NetworkCallback {
    override fun onNetworkPoor() {
        LogUtils.logD("弱网")
    }

    override fun onNetworkStatusChange(aliLiveNetworkStatus: AliLiveConstants.AliLiveNetworkStatus) {
        // Logs the enum constant name of the new status.
        LogUtils.logD("网络状态改变 = " + aliLiveNetworkStatus.name)
    }

    override fun onConnectionLost() {
    }

    override fun onConnectRecovery() {
        LogUtils.logD("网络恢复")
    }

    override fun onReconnectStart() {
    }

    override fun onReconnectStatus(success: Boolean) {
    }

}
