/*
 * Pages through a ready-made list of ImageViews, using each view itself as its page key.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * Guide pages: one full-page image per list entry, in order.
 */
class GuideAdapter(var list: ArrayList<ImageView>) : PagerAdapter() {

    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = list[position]
        // A view can have only one parent, so it must be removed in destroyItem before the pager
        // adds it again.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
