// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): RefreshHeader, the type of a refresh
// header; SmartRefreshLayout shows a header that is a View while it refreshes.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
