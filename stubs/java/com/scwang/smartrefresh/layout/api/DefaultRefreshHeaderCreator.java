// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): DefaultRefreshHeaderCreator, makes the
// header of every SmartRefreshLayout created afterwards.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
