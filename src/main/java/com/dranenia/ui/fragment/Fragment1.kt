package com.dranenia.ui.fragment

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dranenia.R
import com.dranenia.bean.VideoPlayFocus
import com.dranenia.bean.VideoPlayRecommend
import com.dranenia.ui.adapter.TabViewPagerAdapter
import com.dranenia.utils.ScreenUtil
import org.greenrobot.eventbus.EventBus

/**
 * 首页：关注、推荐、家乡、视频和各类直播列表的标签页
 */
class Fragment1 : BaseLazyFragment() {
    var pagerAdapter: TabViewPagerAdapter? = null
    /**
     * Titles in the same order as fragments below.
     */
    var tabList = arrayListOf("关注", "推荐", "家乡", "视频", "直播", "单人直播", "24小时", "VR")
    var fragments = ArrayList<Fragment>()
    /**
     * 1 opens on 推荐, as Fragment2 opens on its second fixed tab.
     */
    var tabIndex = 1

    override fun initView(): View = View.inflate(context, R.layout.fragment1, null)

    override fun initData() {
        fragments.add(Fragment1Focus())
        fragments.add(Fragment1Recommend())
        fragments.add(Fragment1Hometown())
        fragments.add(Fragment1Video())
        fragments.add(Fragment1Live24())
        fragments.add(Fragment1LiveOne())
        fragments.add(Fragment1Live24H())
        fragments.add(Fragment1LiveVR())
        pagerAdapter = initTabPager(fragments, tabList)
        requireView().findViewById<ViewPager>(R.id.vp).currentItem = tabIndex
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabIndex = position
                // The two video feeds resume their player when they are shown again.
                when (fragments[position]) {
                    is Fragment1Focus -> EventBus.getDefault().post(VideoPlayFocus(true))
                    is Fragment1Recommend -> EventBus.getDefault().post(VideoPlayRecommend(true))
                }
            }
        })
    }
}

/**
 * Sets up a tab host laid out with topline, tab and vp: topline takes the status bar height and the
 * pages, of which only the shown one is resumed, stay alive once made.
 */
fun BaseLazyFragment.initTabPager(fragments: ArrayList<Fragment>, tabList: ArrayList<String>): TabViewPagerAdapter {
    val topline = requireView().findViewById<View>(R.id.topline)
    topline.layoutParams = topline.layoutParams.apply { height = ScreenUtil.getStatusBarHeight(activity as Context) }
    val pagerAdapter = TabViewPagerAdapter(
        childFragmentManager,
        FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
        fragments,
        tabList
    )
    val vp = requireView().findViewById<ViewPager>(R.id.vp)
    vp.adapter = pagerAdapter
    vp.offscreenPageLimit = fragments.size
    requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(vp)
    return pagerAdapter
}
