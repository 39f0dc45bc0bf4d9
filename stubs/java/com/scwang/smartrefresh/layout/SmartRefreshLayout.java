// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh): a container around its content view
// that refreshes when pulled down at the top (or on autoRefresh) and loads more when pulled up or
// scrolled to the end, telling its OnMultiPurposeListener; finishRefresh/finishLoadMore end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;

    private View headerView;
    private OnMultiPurposeListener listener;
    private boolean refreshing, loadingMore;
    private boolean headerTranslationContent = true;
    private final int touchSlop, triggerDistance;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up
    private RecyclerView hookedList;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (70 * context.getResources().getDisplayMetrics().density);
        if (headerCreator != null) {
            RefreshHeader header = headerCreator.createRefreshHeader(context, this);
            if (header instanceof View) headerView = (View) header;
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addHeader();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addHeader();
        hookList();
    }

    /** The header lies over the top of the content, drawn above it. */
    private void addHeader() {
        if (headerView == null || headerView.getParent() != null) return;
        headerView.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) return getChildAt(i);
        }
        return null;
    }

    /** The view that scrolls: the first list inside the content, else the content itself. */
    private View scrollTarget() {
        View content = content();
        if (content == null) return this;
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof RecyclerView) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return content;
    }

    /** A list scrolled to its end loads more. */
    private void hookList() {
        View target = scrollTarget();
        if (!(target instanceof RecyclerView) || target == hookedList) return;
        hookedList = (RecyclerView) target;
        hookedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /**
     * Only the distance from touch-down to release is measured, and nothing moves with the finger,
     * whereas SmartRefreshLayout drags the content and header along as they are pulled.
     */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !refreshing) {
                    float dy = ev.getY() - downY;
                    View target = scrollTarget();
                    if (dy > touchSlop && !target.canScrollVertically(-1)) pull = 1;
                    else if (dy < -touchSlop && !loadingMore && !target.canScrollVertically(1)) pull = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                float distance = ev.getY() - downY;
                if (pull == 1 && distance >= triggerDistance) autoRefresh();
                else if (pull == -1 && -distance >= triggerDistance) startLoadMore();
                pull = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                break;
        }
        return pull != 0;
    }

    /** A refresh also ends a load-more still running (one whose listener never finishes it). */
    @Override
    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        loadingMore = false;
        addHeader();
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
            View content = content();
            if (headerTranslationContent && content != null) content.setTranslationY(headerView.getHeight());
        }
        // The listener is told at once, whereas SmartRefreshLayout first animates the header open
        // and only then calls onRefresh.
        if (listener != null) listener.onRefresh(this);
        return true;
    }

    private void startLoadMore() {
        if (refreshing || loadingMore || listener == null) return;
        loadingMore = true;
        listener.onLoadMore(this);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The refresh ends at once here, whereas SmartRefreshLayout's finishRefresh waits a short
        // delay and animates the header closed.
        refreshing = false;
        if (headerView != null) headerView.setVisibility(INVISIBLE);
        View content = content();
        if (content != null) content.setTranslationY(0);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        this.headerTranslationContent = enabled;
        return this;
    }
}
