// Stand-in for the player UI module's settings panel (com.aliyun.player.alivcplayerexpand.view.more.ShowMoreView):
// speed, scale and loop choices and brightness and volume bars, reported to the app's listeners.
// The choices carry the ids the module's layout gives them in the app's resources, where defined.
package com.aliyun.player.alivcplayerexpand.view.more;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

public class ShowMoreView extends LinearLayout {
    public interface OnScreenCastButtonClickListener { void onScreenCastClick(); }
    public interface OnSpeedCheckedChangedListener { void onSpeedChanged(RadioGroup group, int checkedId); }
    public interface OnScaleModeCheckedChangedListener { void onScaleModeChanged(RadioGroup group, int checkedId); }
    public interface OnLoopCheckedChangedListener { void onLoopChanged(RadioGroup group, int checkedId); }
    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);
        void onProgress(SeekBar seekBar, int progress, boolean fromUser);
        void onStop(SeekBar seekBar);
    }
    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);
        void onProgress(SeekBar seekBar, int progress, boolean fromUser);
        void onStop(SeekBar seekBar);
    }

    private final SeekBar lightSeek;
    private final SeekBar voiceSeek;
    private OnScreenCastButtonClickListener screenCastListener;
    private OnSpeedCheckedChangedListener speedListener;
    private OnScaleModeCheckedChangedListener scaleListener;
    private OnLoopCheckedChangedListener loopListener;
    private OnLightSeekChangeListener lightListener;
    private OnVoiceSeekChangeListener voiceListener;

    public ShowMoreView(Context context, AliyunShowMoreValue value) {
        super(context);
        setOrientation(VERTICAL);
        Button cast = new Button(context);
        cast.setText("Cast");
        cast.setOnClickListener(v -> { if (screenCastListener != null) screenCastListener.onScreenCastClick(); });
        addView(cast);
        float[] speeds = {1.0f, 1.25f, 1.5f, 2.0f};
        int speed = 0;
        for (int i = 0; i < speeds.length; i++) if (speeds[i] == value.getSpeed()) speed = i;
        group(new String[]{"rb_speed_normal", "rb_speed_onequartern", "rb_speed_onehalf", "rb_speed_twice"},
                new String[]{"1.0x", "1.25x", "1.5x", "2.0x"}, speed)
                .setOnCheckedChangeListener((g, id) -> { if (speedListener != null) speedListener.onSpeedChanged(g, id); });
        group(new String[]{"rb_scale_aspect_fit", "rb_scale_aspect_fill", "rb_scale_to_fill"},
                new String[]{"Fit", "Fill", "Stretch"}, value.getScaleMode() == null ? 0 : value.getScaleMode().ordinal())
                .setOnCheckedChangeListener((g, id) -> { if (scaleListener != null) scaleListener.onScaleModeChanged(g, id); });
        group(new String[]{"rb_loop_open", "rb_loop_close"}, new String[]{"Loop on", "Loop off"}, value.isLoop() ? 0 : 1)
                .setOnCheckedChangeListener((g, id) -> { if (loopListener != null) loopListener.onLoopChanged(g, id); });
        lightSeek = seekBar(true);
        voiceSeek = seekBar(false);
        voiceSeek.setProgress(value.getVolume());
    }

    private RadioGroup group(String[] idNames, String[] labels, int checked) {
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(HORIZONTAL);
        for (int i = 0; i < idNames.length; i++) {
            RadioButton button = new RadioButton(getContext());
            int id = getResources().getIdentifier(idNames[i], "id", getContext().getPackageName());
            button.setId(id != 0 ? id : View.generateViewId());
            button.setText(labels[i]);
            group.addView(button);
        }
        group.check(group.getChildAt(checked).getId());
        addView(group);
        return group;
    }

    private SeekBar seekBar(boolean light) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (light && lightListener != null) lightListener.onProgress(s, progress, fromUser);
                if (!light && voiceListener != null) voiceListener.onProgress(s, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                if (light && lightListener != null) lightListener.onStart(s);
                if (!light && voiceListener != null) voiceListener.onStart(s);
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                if (light && lightListener != null) lightListener.onStop(s);
                if (!light && voiceListener != null) voiceListener.onStop(s);
            }
        });
        addView(bar);
        return bar;
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener l) { screenCastListener = l; }
    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener l) { speedListener = l; }
    public void setOnScaleModeCheckedChangedListener(OnScaleModeCheckedChangedListener l) { scaleListener = l; }
    public void setOnLoopCheckedChangedListener(OnLoopCheckedChangedListener l) { loopListener = l; }
    public void setOnLightSeekChangeListener(OnLightSeekChangeListener l) { lightListener = l; }
    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener l) { voiceListener = l; }
    public void setBrightness(int brightness) { lightSeek.setProgress(brightness); }
    public void setVoiceVolume(float volume) { voiceSeek.setProgress((int) (volume * 100)); }
}
