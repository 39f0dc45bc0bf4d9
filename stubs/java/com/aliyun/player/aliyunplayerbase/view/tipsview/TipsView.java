// Stand-in for the player base module's tips overlay (com.aliyun.player.aliyunplayerbase.view.tipsview.TipsView):
// the listener type the app implements.
package com.aliyun.player.aliyunplayerbase.view.tipsview;

public class TipsView {
    public interface OnTipClickListener {
        void onContinuePlay();
        void onStopPlay();
        void onRetryPlay(int errorCode);
        void onRefreshSts();
        void onReplay();
        void onWait();
        void onExit();
    }
}
