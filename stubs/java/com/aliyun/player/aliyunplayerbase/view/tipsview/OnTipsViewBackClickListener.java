// Stand-in for the player base module's tips back listener (com.aliyun.player.aliyunplayerbase.view.tipsview.OnTipsViewBackClickListener).
package com.aliyun.player.aliyunplayerbase.view.tipsview;

public interface OnTipsViewBackClickListener {
    void onBackClick();
}
