/*
 * Sets up the 商城 tab host of three pages through initTabPager, with titles matched to fragments by
 * index.
 */
package com.dranenia.ui.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.dranenia.R
import com.dranenia.ui.adapter.TabViewPagerAdapter

/**
 * 商城：商城页和两个直播列表的标签页
 */
class Fragment3 : BaseLazyFragment() {
    var pagerAdapter: TabViewPagerAdapter? = null
    /**
     * Titles in the same order as fragments below.
     */
    var tabList = arrayListOf("商城", "直播", "精选")
    var fragments = ArrayList<Fragment>()

    override fun initView(): View = View.inflate(context, R.layout.fragment3, null)

    override fun initData() {
        fragments.add(Fragment31())
        fragments.add(Fragment32())
        fragments.add(Fragment33())
        // No starting tab is set here, so the pager opens on its first page, 商城.
        pagerAdapter = initTabPager(fragments, tabList)
    }
}
