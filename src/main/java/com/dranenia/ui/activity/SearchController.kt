/*
 * Runs a search screen: a text box that fetches keyword suggestions from the server as it changes,
 * a history list saved through SPUtils across sessions, and a two-page pager of short-video and
 * live fragments. Text changes decide whether the history list or the suggestion list is shown. A
 * search button press, a history tap or a suggestion tap each posts a sticky SearchHomeData event
 * with the current tab index and the text. Page changes update tabIndex and typeId, which shape
 * later events and suggestion requests. History is loaded in initData and written back in onPause.
 */
package com.dranenia.ui.activity

import android.content.res.ColorStateList
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.bean.SearchHomeData
import com.dranenia.bean.SearchType
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.SearchHistoryAdapter
import com.dranenia.ui.adapter.SearchRecommendAdapter
import com.dranenia.ui.adapter.TabViewPagerAdapter
import com.dranenia.ui.fragment.SearchLiveFragment
import com.dranenia.ui.fragment.SearchVideoFragment
import com.dranenia.ui.softboard.GlobalLayoutListener
import com.dranenia.ui.softboard.OnKeyboardChangedListener
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.EventBus

class SearchController : BaseController() {
    var adapterHistory: SearchHistoryAdapter? = null
    var listHistory = arrayListOf<String>()
    var listRecommend = arrayListOf<String>()//热门推荐
    var adapterRecommend: SearchRecommendAdapter? = null
    /**
     * Set only by a suggestion tap and cleared by the next non-empty text change, so the setText
     * done by that tap hides the suggestion list instead of reopening it.
     */
    var isSelectRecommend = false//是否点击了推荐
    var tabList = arrayListOf("短视频", "直播")
    var fragments = arrayListOf<Fragment>()
    var pagerAdapter: TabViewPagerAdapter? = null
    /**
     * Page position of the pager: 0 for the video page and 1 for the live page, following the
     * fragment order in intTabData.
     */
    var tabIndex = 0
    /**
     * Sent as the type argument of getSearchName; starts as "1" and is replaced with the
     * SearchType value string whenever page 0 or 1 is selected.
     */
    var typeId = "1" //推荐的参数类型

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        // Fills the history before initView builds its adapter from listHistory; initHeaderMargin
        // and intTabData then need the inflated views.
        listHistory.addAll(SPUtils.searchHistory)
        initHeaderMargin()
        initView()
        intTabData()
    }

    fun initView() {
        //初始化搜索历史Adapter
        adapterHistory = SearchHistoryAdapter(listHistory)
        // The overshoot animator plays on the notifyItemInserted and notifyItemRemoved calls made
        // when history entries are added or deleted.
        rv_history.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        rv_history.adapter = adapterHistory
        //初始化推荐的Adapter
        adapterRecommend = SearchRecommendAdapter(listRecommend)
        rv_recommend.adapter = adapterRecommend
    }

    /**
     * Titles in tabList match fragments by index: "短视频" goes with SearchVideoFragment at 0 and
     * "直播" goes with SearchLiveFragment at 1, so both lists must keep the same order.
     */
    private fun intTabData() {
        tab.tabRippleColor = ColorStateList.valueOf(resources.getColor(R.color.nullbackground))
        fragments.add(SearchVideoFragment())
        fragments.add(SearchLiveFragment())
        pagerAdapter =
            TabViewPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, tabList)
        vp.adapter = pagerAdapter
        //设置缓存
        vp.offscreenPageLimit = fragments.size
        tab.setupWithViewPager(vp)
    }

    /**
     * Pins topline to the top of root and pushes it down by the status bar height, so the header
     * is not drawn under the status bar.
     */
    fun initHeaderMargin() {
        val layoutParams: ConstraintLayout.LayoutParams = topline.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.apply {
            startToStart = R.id.root
            topToTop = R.id.root
            setMargins(0, ScreenUtil.getStatusBarHeight(this@SearchController), 0, 0)
        }
        topline.layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        iv_back.setOnClickListener {
            finish()
        }

        et_search.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, isFocus: Boolean) {
                if (isFocus) {
                    rv_history.visibility = View.VISIBLE
                    // The clear button appears only when there are more than five entries: six
                    // entries show it, five do not.
                    if (listHistory.size > 5) {
                        tv_clear.visibility = View.VISIBLE
                    }
                } else {
                    rv_history.visibility = View.GONE
                    tv_clear.visibility = View.GONE
                }
            }
        }

        // Clearing empties only the in-memory list; the empty list reaches SPUtils at the next
        // onPause.
        tv_clear?.run {
            this.setOnClickListener {
                listHistory.clear()
                tv_clear.visibility = View.GONE
                adapterHistory?.notifyDataSetChanged()
            }
        }

        //设置搜索框的监听
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Three cases: non-empty text right after a suggestion tap hides both lists, other
                // non-empty text shows suggestions, and empty text shows history.
                if (p0.toString().isNotEmpty()) {
                    if (isSelectRecommend) {
                        rv_recommend.visibility = View.GONE
                        rv_history.visibility = View.GONE
                    } else {
                        rv_recommend.visibility = View.VISIBLE
                        rv_history.visibility = View.GONE
                    }
                    isSelectRecommend = false
                } else {
                    rv_recommend.visibility = View.GONE
                    rv_history.visibility = View.VISIBLE
                }
                //设置搜索关键字
                adapterRecommend?.sethighLightText(p0.toString())
                // Runs on every change, including when the box is cleared, so a request is also
                // sent with an empty string.
                getRecommendList(p0.toString())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        //搜索
        tv_search.setOnClickListener {
            val searchContent = et_search.text.toString()
            if (TextUtils.isEmpty(searchContent)) {
                ToastUtils.toast(this@SearchController, resources.getString(R.string.input_cannot_null))
            } else {
                // Keeps entries unique and puts new ones at the top; a repeated search leaves the
                // existing entry where it is.
                if (!listHistory.contains(searchContent)) {
                    listHistory.add(0, searchContent)
                    adapterHistory?.notifyItemInserted(0)
                }
                rv_history.visibility = View.GONE
                // Losing focus also triggers the focus listener, which hides the history list and
                // the clear button.
                et_search.clearFocus()
                //隐藏软键盘
                hideSoftInput(this@SearchController)
                //发送搜索事件
                EventBus.getDefault().postSticky(SearchHomeData(tabIndex, searchContent))
            }
        }

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Positions other than 0 and 1 change tabIndex but leave typeId as it was.
            override fun onPageSelected(p0: Int) {
                tabIndex = p0
                when (p0) {
                    0 -> typeId = SearchType.SEARCH_VIDEO.value.toString()
                    1 -> typeId = SearchType.SEARCH_LIVE.value.toString()
                }
            }

        })

        //搜索记录点击
        adapterHistory?.run {

            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    when (view.id) {
                        R.id.iv_delete -> {
                            // The list entry and the adapter row are removed at the same position
                            // so that they stay in step.
                            listHistory.removeAt(position)
                            adapterHistory?.notifyItemRemoved(position)
                        }
                    }
                }

            })

            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    rv_history.visibility = View.GONE
                    et_search.clearFocus()
                    // setText triggers afterTextChanged with isSelectRecommend false, so the
                    // suggestion list is shown and suggestions are fetched for this entry; a
                    // history tap does not change the history order.
                    et_search.setText(SpannableStringBuilder(listHistory[position]))
                    //隐藏软键盘
                    hideSoftInput(this@SearchController)
                    EventBus.getDefault().postSticky(SearchHomeData(tabIndex, et_search.text.toString()))
                }

            })
        }

        //推荐点击
        adapterRecommend?.run {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // Must be set before setText below, because afterTextChanged reads the flag
                    // synchronously during that call.
                    isSelectRecommend = true
                    rv_recommend.visibility = View.GONE
                    et_search.clearFocus()
                    et_search.setText(SpannableStringBuilder(listRecommend[position]))
                    //隐藏软键盘
                    hideSoftInput(this@SearchController)
                    EventBus.getDefault().postSticky(SearchHomeData(tabIndex, et_search.text.toString()))
                }

            })
        }

        //监听键盘
        root.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutListener(root, object : OnKeyboardChangedListener {
                // Repeats the focus listener's rules based on whether the keyboard is shown, so
                // history also appears when the keyboard opens while the box already has focus.
                override fun onChange(isShow: Boolean, keyboardHeight: Int, screenWidth: Int, screenHeight: Int) {
                    LogUtils.logD("是否打开：${isShow}")
                    if (isShow) {
                        rv_history.visibility = View.VISIBLE
                        if (listHistory.size > 5) {
                            tv_clear.visibility = View.VISIBLE
                        }
                        if (tv_clear.visibility == View.VISIBLE) {
                        }
                    } else {
                        rv_history.visibility = View.GONE
                        tv_clear.visibility = View.GONE
                    }
                }

            })
        )

    }


    /**
     * 获取热门推荐列表
     */
    private fun getRecommendList(searchContent: String) {
        HttpUtils.getRetrofit().getSearchName(typeId, searchContent)
            .enqueue(object : RetrofitCallback<List<String>>() {
                override fun onSuccess(data: List<String>?) {
                    // Drops stale replies: if the request was for "ab" but the box now holds
                    // "abc", the reply is ignored. A null list leaves the current suggestions in
                    // place.
                    if (searchContent != et_search.text.toString()) return
                    data?.run {
                        listRecommend.clear()
                        listRecommend.addAll(data)
                        adapterRecommend?.notifyDataSetChanged()
                    }
                }

                // Failures are ignored, so the last suggestions stay on screen.
                override fun onFailure(code: Int, errMsg: String) {
                }
            })
    }


    /**
     * Saves on every pause, so deletions and clears made on this screen are kept as well.
     */
    override fun onPause() {
        super.onPause()
        //存储搜索记录
        SPUtils.searchHistory = listHistory
    }

}
