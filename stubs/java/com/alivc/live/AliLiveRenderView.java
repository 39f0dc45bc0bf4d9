// Stand-in for the AliLive SDK's camera preview view (com.alivc.live.AliLiveRenderView): an empty
// view that takes the preview's place in the layout.
package com.alivc.live;

import android.content.Context;
import android.widget.FrameLayout;

public class AliLiveRenderView extends FrameLayout {
    public AliLiveRenderView(Context context) {
        super(context);
    }
}
