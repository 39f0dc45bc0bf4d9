// Stand-in for the player UI module's control bar (com.aliyun.player.alivcplayerexpand.view.control.ControlView):
// the listener types the app implements.
package com.aliyun.player.alivcplayerexpand.view.control;

import com.aliyun.player.nativeclass.TrackInfo;

import java.util.List;

public class ControlView {
    public interface OnShowMoreClickListener {
        void showMore();
    }

    public interface OnTrackInfoClickListener {
        void onSubtitleClick(List<TrackInfo> subtitleTrackInfoList);
        void onAudioClick(List<TrackInfo> audioTrackInfoList);
        void onBitrateClick(List<TrackInfo> bitrateTrackInfoList);
        void onDefinitionClick(List<TrackInfo> definitionTrackInfoList);
    }
}
