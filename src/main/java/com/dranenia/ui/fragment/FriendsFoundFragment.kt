/*
 * Shows users returned by getRecommendUserList in a pull-to-refresh RecyclerView. initData sets
 * the adapter with its empty view and calls initRefresh, whose autoRefresh triggers the only load.
 * A refresh clears list and fetches again, and there is no load-more handler. Tapping a row opens
 * OtherHomeController, tapping a tv_focus child shows a toast, and the cl_title header opens
 * ContactPeopleController.
 */
package com.dranenia.ui.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.http.FansNew
import com.dranenia.http.HttpUtils
import com.dranenia.http.RecommendUserListReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.activity.ContactPeopleController
import com.dranenia.ui.activity.OtherHomeController
import com.dranenia.ui.adapter.RecommendFocusAdapter
import com.dranenia.utils.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class FriendsFoundFragment : BaseLazyFragment() {

    var adapter: RecommendFocusAdapter? = null
    var list = arrayListOf<FansNew>()
    /**
     * Reset to 1 on refresh, but the request built in getClassData carries no page.
     */
    var currentPage = 1
    var isRferesh = true
    override fun initView(): View = View.inflate(context, R.layout.fragment_friend_found, null)


    override fun initData() {
        adapter = RecommendFocusAdapter(list)
        adapter?.emptyView = emptyView
        tv_no_data?.text = "暂无推荐朋友"
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        initRefresh()
    }


    override fun initListener() {
        super.initListener()
        // Opens OtherHomeController with no extras; the tapped position is not passed on.
        adapter?.setOnItemClickListener { adapter, _, position ->
            context?.startActivity<OtherHomeController>()
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_focus -> {
                    ToastUtils.toast(activity!!, "focus")

                }

            }
        }
        // Unlike the adapter listeners this uses requireView, so it needs the view already
        // created.
        requireView().findViewById<ConstraintLayout>(R.id.cl_title).setOnClickListener{
            activity?.startActivity<ContactPeopleController>()
        }
    }

    fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Each refresh starts from an empty list, so the reply replaces the rows rather
                // than extending them.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                getClassData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    fun getClassData() {
        // With no phone list the server recommends the users this user doesn't follow yet.
        HttpUtils.getRetrofit().getRecommendUserList(RecommendUserListReq())
            .enqueue(object : RetrofitCallback<List<FansNew>>() {
                override fun onSuccess(data: List<FansNew>?) {
                    // A null reply adds nothing but still notifies and ends the refresh, which
                    // leaves the list empty after a refresh.
                    data?.let { list.addAll(it) }
                    adapter?.notifyDataSetChanged()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // Only finishRefresh is needed since no load-more is set up; the toast joins
                    // code and message, so 500 and "busy" give "500 busy".
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
                    ToastUtils.toast(activity, "$code $errMsg")
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {
    }


}
