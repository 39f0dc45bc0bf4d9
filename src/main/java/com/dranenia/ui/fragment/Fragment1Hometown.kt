/*
 * Shows a paged feed of recommended videos with three header tabs and a hometown label for the
 * logged-in user. initData builds two adapters over the same `list`, attaches one to the
 * RecyclerView and starts an automatic refresh. The refresh layout's callbacks set `currentPage`
 * and `isRferesh` before calling getClassData, whose response appends to `list` and notifies
 * whichever adapter is attached. getHometown fills the hometown label and stores whether a
 * hometown is set in SPUtils. EventBus subscribers re-run the refresh, relabel the chosen city, or
 * re-fetch the hometown after login.
 */
package com.dranenia.ui.fragment

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.tools.DoubleUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.ChooseCityBean
import com.dranenia.bean.FragmentVideoAddressBean
import com.dranenia.bean.LoginUpdate
import com.dranenia.bean.UpdateVideoList
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.http.Hometown
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.http.VideoData
import com.dranenia.http.VideoRecommendReq
import com.dranenia.ui.activity.AddressSelector2Controller
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.adapter.HomeVideoAdapter
import com.dranenia.ui.adapter.HomeVideoDistanceAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class Fragment1Hometown : BaseLazyFragment() {
    /**
     * Both adapters wrap the same `list`, so any append or clear shows in whichever adapter is
     * currently attached to rv.
     */
    var adapter: HomeVideoAdapter? = null
    var adapter2: HomeVideoDistanceAdapter? = null
    /**
     * Last successful hometown response; it is assigned only when the response is non-null.
     */
    var home:Hometown? = null
    var loginDialog: LoginBSDialog? = null
    var list: ArrayList<Video> = ArrayList()
    /**
     * One-based page number sent with each feed request; load-more raises it first, and an empty
     * or failed load-more lowers it again.
     */
    var currentPage = 1
    /**
     * True when the current request comes from pull-to-refresh; it decides whether an empty or
     * failed response rolls back the page and shows a toast.
     */
    var isRferesh = true
    /**
     * True while the hometown tab is active, so a second tap on it opens the city selector instead
     * of only switching tabs.
     */
    var isHometown = true
    override fun initView(): View {
        return View.inflate(context, R.layout.fragment1_hometown, null)
    }

    /**
     * The adapters are created and attached before initRefresh, whose autoRefresh leads to
     * getClassData notifying rv's adapter. initListener sets item clicks through `?.`, so it only
     * takes effect once this has created the adapters.
     */
    override fun initData() {
        initHeaderMargin()
        adapter=HomeVideoAdapter(list)
        adapter2=HomeVideoDistanceAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter
        initRefresh()
        getHometown()
    }

    override fun initListener() {
        super.initListener()
        // One listener serves both adapters; because both show the same list, the clicked index
        // `i` also indexes the full list passed to the player.
        val itemClick = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<out Any, out BaseViewHolder>?,
                view: View?,
                i: Int
            ) {
                // Drops rapid repeated taps so that only one player screen opens.
                if (DoubleUtils.isFastDoubleClick()) return
                context?.startActivity<WatchVideoController>("videos" to list,"startPosition" to i,"from" to Fragment1Hometown::class.java.simpleName)
            }
        }
        adapter?.setOnItemClickListener(itemClick)
        adapter2?.setOnItemClickListener(itemClick)

        requireView().findViewById<TextView>(R.id.tv_hometown).setOnClickListener {
            if (SPUtils.isLogin()) {
                // Example: on the nearby tab, the first hometown tap only sets the flag and
                // restyles; a second tap opens the selector, passing the hometown-set flag that
                // getHometown saved.
                if (isHometown){
                    context?.startActivity<AddressSelector2Controller>("from" to Fragment1Hometown::class.java.simpleName,"isChooseCity" to SPUtils.isSetHometown)
                }else{
                    isHometown=true
                }
                requireView().findViewById<TextView>(R.id.tv_hometown).setTextColor(resources.getColor(R.color.common_color))
                requireView().findViewById<TextView>(R.id.tv_hometown).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.next_green), null)
                requireView().findViewById<TextView>(R.id.tv_nearby).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter

            } else {
                showLoginDialog()
            }

        }
        // Only swaps in the distance adapter and restyles the tabs; no new request is made, so the
        // items stay the same.
        requireView().findViewById<TextView>(R.id.tv_nearby).setOnClickListener {
            if (SPUtils.isLogin()) {
                isHometown=false
                requireView().findViewById<TextView>(R.id.tv_hometown).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_hometown).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.next_32white), null)
                requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter2
                requireView().findViewById<TextView>(R.id.tv_nearby).setTextColor(resources.getColor(R.color.common_color))
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(resources.getColor(R.color.white))
            }else{
                showLoginDialog()
            }
        }
        // Reuses the hometown adapter but clears isHometown, so the next hometown tap switches
        // back instead of opening the selector.
        requireView().findViewById<TextView>(R.id.tv_all).setOnClickListener{
            if (SPUtils.isLogin()) {
                isHometown=false
                requireView().findViewById<TextView>(R.id.tv_hometown).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_hometown).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.next_32white), null)
                requireView().findViewById<TextView>(R.id.tv_nearby).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(resources.getColor(R.color.common_color))
                requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter
            }else{
                showLoginDialog()
            }
        }
    }

    /**
     * Creates the dialog lazily and then reuses it; if context is null, no dialog is built and the
     * `?.show` call does nothing.
     */
    fun showLoginDialog(){
        if (loginDialog == null) {
            context?.let {
                loginDialog = LoginBSDialog(
                    it
                )
            }
        }
        loginDialog?.show(childFragmentManager, "Fragment1HometownLoginBSDialog")
    }

    /**
     * Pins the header line to the root's top and pushes it down by the status bar height so it
     * sits below the status bar; it needs the view and activity to exist.
     */
    fun initHeaderMargin() {
        var params =
            requireView().findViewById<View>(R.id.topline).layoutParams as ConstraintLayout.LayoutParams
        params.topToTop = R.id.root
        var statusHeight = ScreenUtil.getStatusBarHeight(activity as Context)
        params.setMargins(0, statusHeight, 0, 0)
        requireView().findViewById<View>(R.id.topline).layoutParams = params
    }


    fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                // The page is raised before the request; getClassData undoes this on an empty or
                // failed result.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    currentPage++
                    isRferesh = false
                    getClassData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clears and notifies right away so old items disappear before page 1 arrives.
                    list.clear()
                    requireView().findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
                    currentPage = 1
                    isRferesh = true
                    getClassData()

                }
            })

        // Triggers onRefresh, which performs the first load.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()

    }

    /**
     * Shows the name, or the "unknown" string when the name is empty. A flag of 0 stores false and
     * any other value stores true. Failures are ignored, leaving the label unchanged.
     */
    private fun getHometown(){
        HttpUtils.retrofit.getHome(SPUtils.getUserID()).enqueue(object : RetrofitCallback<Hometown>() {
            override fun onSuccess(t: Hometown?) {
                if (t!=null){
                    home=t
                    if (!TextUtils.isEmpty(home?.name)){
                        view?.findViewById<TextView>(R.id.tv_hometown)?.text = t.name
                    }else{
                        view?.findViewById<TextView>(R.id.tv_hometown)?.text =resources.getString(R.string.unknow)
                    }
                    if (t.flag==0){
                        SPUtils.isSetHometown(false)
                    }else{
                        SPUtils.isSetHometown(true)
                    }
                }
            }

            override fun onFailure(code: Int, msg: String) {
            }
        })
    }

    fun getClassData() {
        HttpUtils.retrofit.getVideosRecommend(VideoRecommendReq(SPUtils.getUserID(), currentPage))
            .enqueue(object : RetrofitCallback<VideoData>() {
                override fun onSuccess(t: VideoData?) {
                    // Stops early once the view or context is gone, because the code below uses
                    // requireView.
                    if (view == null || context == null) return
                    t?.let {
                        var data=t
                        // A non-empty page is appended after the items already in the list, which
                        // keeps click positions matching the list.
                        if (data.dataList != null && data.dataList.size > 0) {
                            list.addAll(data.dataList)
                            requireView().findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
                        } else {
                            // An empty refresh just leaves the list empty. An empty load-more
                            // rolls back the page: for example, page 3 empty sets the page back to
                            // 2, so the next load-more asks for page 3 again. It then toasts a
                            // no-more-data message.
                            if (isRferesh) return@let
                            currentPage--
                            ToastUtils.toast(
                                context!!,
                                "没有更多数据了"
                            )
                        }
                    }
                    // Both finish calls run whichever action started the request, and also when t
                    // is null, so the spinner always stops.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }

                override fun onFailure(code: Int, msg: String) {
                    // The page is rolled back before the view check, so the counter stays
                    // consistent even if the view is gone.
                    if (!isRferesh) {
                        currentPage--
                    }
                    if (view == null || activity == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    ToastUtils.toast(activity!!, msg)
                }

            })
    }

    /**
     * Any UpdateVideoList event reloads from page 1, because autoRefresh goes through onRefresh
     * and clears the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVideoList(data:UpdateVideoList){
        var layout=requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        layout?.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: FragmentVideoAddressBean) {

    }

    /**
     * Changes only the label text; neither SPUtils nor the feed is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseCity(data: ChooseCityBean) {
        requireView().findViewById<TextView>(R.id.tv_hometown).setText(data.city.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginUpdate(data: LoginUpdate) {
        // Re-fetches the hometown only when the event reports an update; the feed itself is not
        // reloaded here.
        if (data.update) {
            getHometown()
        }
    }

}
