/*
 * Lists users found by nickname search, with paging and a follow/unfollow toggle on each row.
 * Loading works as follows. initData attaches the adapter to the shared `list` and starts an
 * automatic refresh. The refresh listeners set `currentPage` and `isRferesh` and then call
 * getClassData, which appends `users` from the response. A row click opens OtherHomeController
 * with that user's id. Tapping `tv_focus` sends a follow request whose status is the inverse of
 * the row's `followStatus`. On success, every entry with that id is updated based on the returned
 * message, and then the whole list is redrawn.
 */
package com.dranenia.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.SearchHomeData
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SearchContent
import com.dranenia.http.SearchUser
import com.dranenia.ui.activity.OtherHomeController
import com.dranenia.ui.adapter.UserAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class SearchUserFragment : BaseLazyFragment() {
    /**
     * initListener sets both click listeners through `adapter?`, so they are only attached if
     * initData has already created the adapter.
     */
    var adapter: UserAdapter? = null
    /**
     * This list is shared with the adapter, and click positions index it directly.
     */
    var list = ArrayList<SearchUser>()
    var currentPage = 1
    /**
     * Distinguishes a page-1 refresh (true) from load-more (false), which controls whether the
     * page number is rolled back.
     */
    var isRferesh = true
    /**
     * Search text sent with each request; it is replaced by the Search event.
     */
    var nickName = ""
    override fun initView(): View {
        return View.inflate(context, R.layout.fragment_search_user, null)
    }

    override fun initData() {
        adapter = UserAdapter(list)
        tv_no_data?.text = "暂无搜索内容"
        adapter?.setEmptyView(emptyView)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.adapter = adapter
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                context?.startActivity<OtherHomeController>("otherId" to list[position].id)
            }
        })
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.tv_focus -> {//关注和取消关注
                        val focusReq = FocusReq().apply {
                            userid = SPUtils.getUserID()
                            followid = list[position].id
                            // The status flips the current state. `followStatus` 1 sends 0, and
                            // any other value sends 1.
                            status = if (list[position].followStatus == 1) 0 else 1
                        }
                        // No request is sent when the fragment has no context.
                        context?.let { it1 ->
                            HttpUtils.addFocus(it1,focusReq, object : HttpUtils.SuccessOrFailListener {
                                override fun onSuccess(data: String) {
                                    // The new state comes from the server message, not from the
                                    // status that was sent. A message containing the cancel text
                                    // sets 0, and any other success message sets 1.
                                    if (data.contains("取消")) {
                                        // Every entry whose id matches is updated, so the same
                                        // user appearing on several loaded pages stays consistent.
                                        for (i in 0 until list.size) {
                                            if (list[i].id == focusReq.followid) {
                                                list[i].followStatus = 0
                                            }
                                        }
                                    } else {
                                        for (i in 0 until list.size) {
                                            if (list[i].id == focusReq.followid) {
                                                list[i].followStatus  = 1
                                            }
                                        }
                                    }
                                    // `this@SearchUserFragment` is needed because the listener's
                                    // `adapter` parameter shadows the field.
                                    this@SearchUserFragment.adapter?.notifyDataSetChanged()
                                }

                                override fun onFail() {

                                }

                            })
                        }
                    }
                }
            }

        })
    }



    fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                currentPage += 1
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新更多
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })
        // Triggers onRefresh once at setup, which loads page 1 with an empty `nickName`.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    fun getClassData() {
        // Sends `nickName` with the current page; the response is read from its `users` field.
        HttpUtils.getRetrofit().getSearchContent("4",nickName, SPUtils.getUserID(),currentPage).enqueue(object :
            RetrofitCallback<SearchContent>() {
            override fun onSuccess(data: SearchContent?) {
                data?.let {
                    // A null `users` field skips both branches, so `currentPage` stays advanced.
                    it.users?.let { list->
                        if(list.size > 0)
                        {
                            this@SearchUserFragment.list.addAll(list)
                            adapter?.notifyDataSetChanged()
                        }else{
                            // An empty refresh keeps the empty view. An empty load-more steps
                            // back, for example 5 to 4, and shows a toast.
                            if (isRferesh) return@let
                            currentPage--
                            ToastUtils.toast(context,"没有更多数据了")
                        }
                    }
                }
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
            }
            // A failed load-more rolls back one page, while a failed refresh stays at 1. Both
            // spinners are stopped either way.
            override fun onFailure(code: Int, errMsg: String) {
                if(!isRferesh){
                    currentPage--
                }
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
                ToastUtils.toast(activity,"$code $errMsg")
            }
        })
    }

    /**
     * Reacts only to events with `position` 1, storing the term and reloading from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Search(data: SearchHomeData) {
        if(data.position == 1)
        {
            nickName = data.searchContent
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }

}
