// Stand-in for Umeng share's UMImage: an image to share, by address or drawable resource (nothing
// is sent anywhere, see ShareAction).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
