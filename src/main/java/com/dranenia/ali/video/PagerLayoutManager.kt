/*
 * A PagerSnapHelper, attached when the manager joins a RecyclerView, does the snapping. Child
 * attach and detach events give init and release, and the scroll-idle state gives selection. drift
 * keeps the last scroll step so a release can report its direction.
 */
package com.dranenia.ali.video

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list that snaps one full page at a time, like a pager, and reports page changes to
 * its OnViewPagerListener.
 */
class PagerLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    private val snapHelper = PagerSnapHelper()
    private var viewPagerListener: OnViewPagerListener? = null
    /** The last scroll step: positive while moving to later pages. */
    private var drift = 0

    private val attachStateListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // A single child on attach marks the first page laid out. It fires again whenever an
            // attach leaves the list with one child.
            if (childCount == 1) {
                viewPagerListener?.onInitComplete()
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // A drift of 0 counts as moving forward.
            viewPagerListener?.onPageRelease(drift >= 0, getPosition(view), view)
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachStateListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnChildAttachStateChangeListener(attachStateListener)
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val view = snapHelper.findSnapView(this) ?: return
            val position = getPosition(view)
            // Fires on every idle state, so settling on the same page again reports it again.
            viewPagerListener?.onPageSelected(position, position == itemCount - 1, view)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener?) {
        viewPagerListener = listener
    }

    fun viewPagerListenerIsNull(): Boolean = viewPagerListener == null
}
