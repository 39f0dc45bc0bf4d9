/*
 * Shows the two collection lists, videos and local-life posts, in a ViewPager tied to a TabLayout.
 * Tabs are matched to pages by index.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dranenia.R
import com.dranenia.ui.adapter.TabViewPagerAdapter
import com.dranenia.ui.fragment.CollectLifeFragment
import com.dranenia.ui.fragment.CollectVideoFragment
import com.dranenia.utils.ScreenUtil
import kotlinx.android.synthetic.main.activity_video_collect.*

/**
 * 我的收藏: collected short videos and collected local-life posts in two tabs (Me → 收藏).
 */
class VideoCollectController : BaseController() {
    var fragments: ArrayList<Fragment> = arrayListOf(CollectVideoFragment(), CollectLifeFragment())

    override fun getLayoutId() = R.layout.activity_video_collect

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.collect)
        // The header's top margin is set to the status bar height.
        val params = header.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = params
        val titles = arrayListOf(resources.getString(R.string.main_video), resources.getString(R.string.main_locallife))
        vp.adapter = TabViewPagerAdapter(supportFragmentManager, 1, fragments, titles)
        // With the limit equal to the page count, both pages stay created while the user switches
        // tabs.
        vp.offscreenPageLimit = fragments.size
        tab.setupWithViewPager(vp)
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener { finish() }
    }
}
