/*
 * Builds a two-tab screen: a header with a back button above a tab strip bound to a pager with a
 * friend-list page and a friend-found page. Setup runs from initData. It darkens the status bar
 * text, pushes the header below the status bar, then fills the title and fragment lists before
 * creating the adapter and binding the tabs to it.
 */
package com.dranenia.ui.activity

import android.content.res.ColorStateList
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dranenia.R
import com.dranenia.ui.adapter.TabViewPagerAdapter
import com.dranenia.ui.fragment.FriendsFoundFragment
import com.dranenia.ui.fragment.FriendsFragment
import com.dranenia.utils.ScreenUtil
import kotlinx.android.synthetic.main.activity_news_add_friend.*

class NewsAddFriendsController : BaseController() {
    // Titles and pages are appended in matching order, so index 0 pairs the friend-list title with
    // FriendsFragment and index 1 pairs the found title with FriendsFoundFragment.
    var tabList: ArrayList<String> = arrayListOf()
    var fragments: ArrayList<Fragment> = arrayListOf()
    var pagerAdapter: TabViewPagerAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_news_add_friend
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        initHeaderMargin()
        intTabData()
        initView()

    }
    private fun intTabData() {
        tabList.add(resources.getString(R.string.friend_list))
        tabList.add(resources.getString(R.string.friend_found))
        tab.tabRippleColor = ColorStateList.valueOf(resources.getColor(R.color.nullbackground))
        fragments.add(FriendsFragment())
        fragments.add(FriendsFoundFragment())
        pagerAdapter = TabViewPagerAdapter(
            supportFragmentManager,
            1,
            fragments,
            tabList
        )
        vp.adapter = pagerAdapter
        // With the limit equal to the page count (2), neither page is dropped while the other is
        // shown.
        vp.offscreenPageLimit = fragments.size
        tab.setupWithViewPager(vp)
    }

    fun initHeaderMargin() {
        var params: ConstraintLayout.LayoutParams =
            header.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = com.umeng.R.id.root
        params.topToTop = com.umeng.R.id.root
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = params
    }

    fun initView() {
    }
}
