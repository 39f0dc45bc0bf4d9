// Stand-in for the player UI module's track chooser (com.aliyun.player.alivcplayerexpand.view.more.TrackInfoView):
// one choice per track (and an automatic choice once a bitrate listener is set), reported to the
// app's listeners.
package com.aliyun.player.alivcplayerexpand.view.more;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aliyun.player.nativeclass.TrackInfo;

import java.util.ArrayList;
import java.util.List;

public class TrackInfoView extends LinearLayout {
    public interface OnDefinitionChangedListrener { void onDefinitionChanged(TrackInfo info); }
    public interface OnBitrateChangedListener { void onBitrateChanged(TrackInfo info, int type); }

    private final RadioGroup group;
    private final List<TrackInfo> tracks = new ArrayList<>();
    private OnDefinitionChangedListrener definitionListener;
    private OnBitrateChangedListener bitrateListener;

    public TrackInfoView(Context context) {
        super(context);
        group = new RadioGroup(context);
        addView(group);
        group.setOnCheckedChangeListener((g, checkedId) -> {
            View button = g.findViewById(checkedId);
            if (button == null || !((RadioButton) button).isChecked()) return;
            TrackInfo info = (TrackInfo) button.getTag();
            if (definitionListener != null) definitionListener.onDefinitionChanged(info);
            if (bitrateListener != null) bitrateListener.onBitrateChanged(info, checkedId);
        });
    }

    public void setTrackInfoLists(List<TrackInfo> list) {
        tracks.clear();
        group.removeAllViews();
        if (list == null) return;
        for (TrackInfo info : list) {
            tracks.add(info);
            add(info, View.generateViewId(), info.getDescription() != null ? info.getDescription() : info.getType().name());
        }
    }

    public void setCurrentTrackInfo(TrackInfo info) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getTag() == info && info != null) button.setChecked(true);
        }
    }

    public void setOnDefinitionChangedListener(OnDefinitionChangedListrener l) { definitionListener = l; }

    public void setOnBitrateChangedListener(OnBitrateChangedListener l) {
        bitrateListener = l;
        int id = getResources().getIdentifier("auto_bitrate", "id", getContext().getPackageName());
        add(null, id != 0 ? id : View.generateViewId(), "Auto");
    }

    private void add(TrackInfo info, int id, String label) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setTag(info);
        button.setText(label);
        group.addView(button);
    }
}
