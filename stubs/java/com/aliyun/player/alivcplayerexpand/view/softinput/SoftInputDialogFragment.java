// Stand-in for the player UI module's danmaku input (com.aliyun.player.alivcplayerexpand.view.softinput.SoftInputDialogFragment):
// a text field and a send button that hands the text to the app's listener.
package com.aliyun.player.alivcplayerexpand.view.softinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

public class SoftInputDialogFragment extends DialogFragment {
    public interface OnBarrageSendClickListener {
        void onBarrageSendClick(String editText);
    }

    private OnBarrageSendClickListener listener;

    public static SoftInputDialogFragment newInstance() {
        return new SoftInputDialogFragment();
    }

    public void setOnBarrageSendClickListener(OnBarrageSendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        EditText input = new EditText(inflater.getContext());
        Button send = new Button(inflater.getContext());
        send.setText("Send");
        send.setOnClickListener(v -> {
            if (listener != null) listener.onBarrageSendClick(input.getText().toString());
        });
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(send);
        return root;
    }
}
