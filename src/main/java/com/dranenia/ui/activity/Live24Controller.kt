/*
 * Shows a paged list of live streams with pull-to-refresh and load-more, and opens a stream screen
 * when an item is tapped. initData builds the adapters and then wires the refresh listener, whose
 * auto refresh sends the first request. Both refresh and load-more go through getClassData, which
 * appends results to listContent. currentPage and isRferesh are set by the listener before each
 * request and read by the callbacks, which roll the page back when a load-more returns nothing or
 * fails.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout

import com.luck.picture.lib.tools.DoubleUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.http.HttpUtils
import com.dranenia.http.Live
import com.dranenia.http.LiveData
import com.dranenia.http.LiveReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.HomeLiveContentAdapter
import com.dranenia.ui.adapter.HomeLiveTitleAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_live24.*
import org.jetbrains.anko.startActivity

class Live24Controller : BaseController() {

    var adapterTitle: HomeLiveTitleAdapter? = null
    var adapterContent: HomeLiveContentAdapter? = null

    var listTop: ArrayList<Live> = arrayListOf()
    var listContent: ArrayList<Live> = arrayListOf()
    /**
     * Page number sent with each request, starting at 1. It is raised before a load-more and
     * lowered again if that page is empty or fails. For example, a failed load of page 3 leaves it
     * at 2, so the next pull asks for page 3 again.
     */
    var currentPage = 1
    /**
     * True while the running request came from a refresh; the callbacks use it to decide whether
     * to lower currentPage.
     */
    var isRferesh = true

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        initHeaderMargin()

        iv_left?.setImageResource(R.mipmap.back_to_previous)
        tv_title?.text = this.resources.getString(R.string.alllive)
        adapterTitle = HomeLiveTitleAdapter(listTop)
        adapterContent = HomeLiveContentAdapter(listContent)
        rv_title?.adapter = adapterTitle
        rv_content?.adapter = adapterContent
        // Called after the adapters exist, because the auto refresh it starts makes onRefresh
        // notify adapterContent.
        initRefresh()
    }


    fun initRefresh() {
        refresh?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; the callbacks undo this when the page
                // is empty or fails.
                currentPage++
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The list is cleared before the request, and the adapter is told at once.
                listContent.clear()
                adapterContent?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })

        // Fires onRefresh from code, so page 1 loads without the user pulling.
        refresh.autoRefresh()
    }


    // Pushes the header below the status bar
    fun initHeaderMargin() {
        (header.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = R.id.root
            topToTop = R.id.root
            setMargins(
                0,
                ScreenUtil.getStatusBarHeight(this@Live24Controller),
                0,
                0
            )
        }.run {
            // Assigning the params back makes the view apply the new constraints and margin.
            header.layoutParams = this
        }
    }

    override fun initListener() {
        super.initListener()
        iv_left?.setOnClickListener { finish() }

        adapterTitle?.setOnItemClickListener { adapter, view, position ->
            if (!DoubleUtils.isFastDoubleClick()) {
                // A missing ifVr counts as 0, so only an explicit 1 opens the VR screen.
                if (listTop[position].ifVr ?: 0 == 1) {
                    startActivity<LivePullVRTabController>("live" to listTop[position])
                } else {
                    startActivity<LivePull24TabController>("live" to listTop[position])
                }
            }
        }

        adapterContent?.setOnItemClickListener { adapter, view, position ->
            if (!DoubleUtils.isFastDoubleClick()) {
                if (listContent[position].ifVr ?: 0 == 1) {
                    startActivity<LivePullVRTabController>("live" to listContent[position])
                } else {
                    startActivity<LivePull24TabController>("live" to listContent[position])
                }
            }
        }
    }


    fun getClassData() {
        HttpUtils.getRetrofit().getLives(LiveReq(nowUserId = SPUtils.getUserID(), pageNum = currentPage, type = 1))
            .enqueue(object : RetrofitCallback<LiveData>() {
                override fun onSuccess(data: LiveData?) {
                    data?.let {
                        // A non-empty page is appended. On a refresh, the list was already
                        // cleared, so the page replaces the old rows.
                        if (it.dataList != null && it.dataList?.size ?: 0 > 0) {
                            listContent.addAll(it.dataList!!)
                            adapterContent?.notifyDataSetChanged()
                        } else {
                            // An empty refresh leaves the page at 1 and shows no toast. Only an
                            // empty load-more steps the page back and shows the message.
                            if (isRferesh) return@let
                            currentPage--
                            ToastUtils.toast(this@Live24Controller, "没有更多数据了")
                        }
                    }

                    // Both finish calls run whichever action started the request, so the active
                    // indicator always stops.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // A failed refresh keeps currentPage at 1; only a failed load-more steps back.
                    if (isRferesh.not()) {
                        currentPage--
                    }
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                    ToastUtils.toast(this@Live24Controller, errMsg)
                }
            })
    }


    override fun getLayoutId(): Int = R.layout.activity_live24
}
