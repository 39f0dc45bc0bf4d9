// Stand-in for the player UI module's settings dialog (com.aliyun.player.alivcplayerexpand.view.choice.AlivcShowMoreDialog):
// a plain dialog that shows the view it is given.
package com.aliyun.player.alivcplayerexpand.view.choice;

import android.app.Dialog;
import android.content.Context;

public class AlivcShowMoreDialog extends Dialog {
    public AlivcShowMoreDialog(Context context) {
        super(context);
    }
}
