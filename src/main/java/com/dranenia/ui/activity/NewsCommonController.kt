package com.dranenia.ui.activity

import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.bean.CLEARTYPE
import com.dranenia.bean.NEWSTYPE
import com.dranenia.http.HttpUtils
import com.dranenia.http.NewsTrans
import com.dranenia.http.NewsTransReq
import com.dranenia.http.NewsTransRsp
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UsersLifeFilter
import com.dranenia.ui.adapter.NewsCommonAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import kotlinx.android.synthetic.main.activity_news_common.*

class NewsCommonController : BaseController() {
    var adapter: NewsCommonAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_news_common
    }

    var newsType: Int = 0
    var currentPage: Int = 1
    var isRferesh: Boolean = true
    var list: ArrayList<NewsTrans> = arrayListOf()
    var status: Int = 1
    var clearType: CLEARTYPE = CLEARTYPE.LIKE
    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }

        adapter?.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.rl_item) {
                // Removal and notification use the same index i. Notifying only that position lets
                // the item animator animate the removal.
                list.removeAt(i)
                adapter?.notifyItemRemoved(i)
            }
        }
    }

    override fun initData() {
        super.initData()

        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        newsType = intent.getIntExtra("newsType", 0)
        // Comments keep status at its initial 1. An unknown newsType keeps status 1, clearType
        // LIKE and the layout's title.
        if (newsType == NEWSTYPE.NEWS_LIKE.value) {
            status = 3
            tv_title.text = resources.getString(R.string.news_like)
            clearType = CLEARTYPE.LIKE
        } else if (newsType == NEWSTYPE.NEWS_COMMENT.value) {
            tv_title.text = resources.getString(R.string.news_comment)
            clearType = CLEARTYPE.COMMENT
        } else if (newsType == NEWSTYPE.NEWS_TRANS.value) {
            status = 1
            tv_title.text = resources.getString(R.string.news_trans)
            clearType = CLEARTYPE.TRANS
        }
        // Fire-and-forget: success is ignored and a failure only shows a toast.
        clearCount()
        initHeaderMargin()
        initView()
        initRefresh()
    }

    private fun clearCount() {
        HttpUtils.retrofit.clearCount(SPUtils.userID, clearType.value).enqueue(object : RetrofitCallback<Any>(){
            override fun onSuccess(data: Any?) {

            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@NewsCommonController, errMsg)
            }

        })
    }

    fun initView() {
        adapter = NewsCommonAdapter(list)
        adapter?.setEmptyView(emptyView)
        tv_no_data?.text = "暂无消息"
        rv.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        rv.adapter = adapter

    }

    fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request. An empty page or a failed request rolls
                // it back, so the next load-more asks for the same page again.
                currentPage++
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Cleared before page 1 is reloaded, since results are only ever appended.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })
        // autoRefresh fires onRefresh, which loads page 1. No separate first load is needed.
        refresh.autoRefresh()
    }

    fun initHeaderMargin() {
        var params: ConstraintLayout.LayoutParams =
            header.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = com.umeng.R.id.root
        params.topToTop = com.umeng.R.id.root
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = params
    }

    fun getClassData() {
        HttpUtils.retrofit.newsTrans(
            NewsTransReq(
                orderParam, PageParam(
                    pageNum = currentPage,
                    pageSize = 5
                ), UsersLifeFilter(status, SPUtils.userID)
            )
        )
            .enqueue(object : RetrofitCallback<NewsTransRsp>() {
                override fun onSuccess(data: NewsTransRsp?) {
                    // Null data adds nothing and leaves currentPage unchanged, but the spinners
                    // still stop.
                    if (data != null) {
                        if (data!!.list.size > 0) {
                            adapter?.addData(data.list)
                        } else if (!isRferesh) {
                            // An empty load-more page returns currentPage to the last page that
                            // had data.
                            currentPage--
                            ToastUtils.toast(this@NewsCommonController, "没有更多数据了")
                        }
                    }
                    // Both finish calls are made because this callback serves refresh and
                    // load-more alike and does not know which one started it.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // Only load-more rolls back. A failed refresh keeps currentPage at 1.
                    if (!isRferesh) {
                        currentPage--
                    }
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            })
    }
}
