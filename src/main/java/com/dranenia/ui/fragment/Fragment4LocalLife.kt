/*
 * Shows one user's local-life posts as a paged list whose videos play and stop as rows scroll, and
 * lets the viewer open, delete, like and share each post. initData builds the adapter over the
 * shared `list`, creates the share and delete dialogs, and then calls initRefresh, whose
 * autoRefresh loads page 1 through getClassData. A tap on a row's child view stores tempPosition
 * before anything else runs, and the dialogs and share callbacks later read that stored index
 * instead of receiving a position. Pull-to-refresh, load-more and the EventBus subscribers all
 * reload through the same refresh listener.
 */
package com.dranenia.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.ali.jzutils.AutoPlayUtils
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.DataBean
import com.dranenia.bean.MyUserCount
import com.dranenia.bean.SHARE
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.bean.UpDataMyLocalLife
import com.dranenia.bean.UpdateLocalLife
import com.dranenia.dialog.CommonDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.dialog.ShareDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.LocalLife
import com.dranenia.http.LocalLifeMyListReq
import com.dranenia.http.LocalZan
import com.dranenia.http.MyLocalLife
import com.dranenia.http.MyLocalLifeRsp
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UsersDynamicFilter
import com.dranenia.ui.activity.LifeDetailController
import com.dranenia.ui.adapter.LocalLifeMyAdapter
import com.dranenia.ui.adapter.TabViewPagerAdapter
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment4_action.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 本地生活我的Fragment
 * */
@BindEventBus
@SuppressLint("ValidFragment")
class Fragment4LocalLife : BaseLazyFragment {

    /**
     * The user whose posts are listed; getClassData sends it as `userid` in the filter, while
     * `nowUserId` always comes from SPUtils.
     */
    var userId: String = ""

    constructor() { // 空构造参数是必须的,否则数据会丢失
    }

    @SuppressLint("ValidFragment")
    constructor(userId: String) {
        this.userId = userId
    }

    /**
     * The returned view holds the rv and refresh widgets that the other methods reach through the
     * synthetic imports of fragment4_action.
     */
    override fun initView(): View {

        return View.inflate(activity, R.layout.fragment4_action, null)
    }

    var viewPagerAdapter: TabViewPagerAdapter? = null
    fun setTabAdapter(viewPagerAdapter: TabViewPagerAdapter) {
        this@Fragment4LocalLife.viewPagerAdapter = viewPagerAdapter
    }

    /**
     * Built in initData over the same `list` instance, so every change to list must be followed by
     * an adapter notification to keep rows and indices aligned.
     */
    var adapter: LocalLifeMyAdapter? = null

    //数据列表
    var list: ArrayList<MyLocalLife> = ArrayList()

    /*分页参数*/
    var currentPage = 1
    /**
     * Tells onFailure in getClassData whether the failed request was a load-more, so that only
     * that case rolls the page counter back; true for pull-to-refresh.
     */
    var isRferesh = true

    /**
     * initRefresh runs last so that the adapter is attached before the first load appends rows and
     * notifies it.
     */
    override fun initData() {
        // Only onResult acts, reporting the forward to the server through trans for tempPosition;
        // cancel, error and start do nothing.
        shareListener = object : UMShareListener {
            override fun onResult(p0: SHARE_MEDIA?) {
                trans(tempPosition)
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }
        }
        mLayoutManager = LinearLayoutManager(context)
        rv.layoutManager = mLayoutManager
        adapter = LocalLifeMyAdapter(list)
        adapter?.emptyView = emptyView
        rv.adapter = adapter

        context?.let {
            // The DataBean passed here carries no post data; each share builds its payload from
            // list[tempPosition] at the moment an option is picked.
            shareDialog = ShareDialog(it, DataBean("", "", ""), object : ShareDialog.ShareListener {
                override fun share(shareType: SHARE) {
                    // The forward counter is raised locally and the label redrawn before sharing
                    // starts; getViewByPosition gives null for an off-screen row, so then only the
                    // model changes.
                    val viewByPosition = adapter?.getViewByPosition(
                        rv, tempPosition, R.id.tv_share
                    ) as? TextView
                    list[tempPosition].forwardNum++
                    viewByPosition?.text = NumberUtils.toWan(list[tempPosition].forwardNum)

                    when (shareType) {
                        SHARE.WX_CIRCLE -> {
                            // Every branch sends status 0 to trans as the forward state.
                            status = 0
                            // The WeChat branches hand shareListener to Umeng, so trans runs only
                            // after the share reports success.
                            ShareUtils.shareUmengUrl(
                                context, SHARE_MEDIA.WEIXIN_CIRCLE,
                                TransDataBean(null, GsonUtils.convert(list[tempPosition], LocalLife::class.java)),
                                TRANS.TRANS_LIFE, shareListener
                            )
                        }
                        SHARE.WX_FRIEND -> {
                            status = 0
                            ShareUtils.shareUmengUrl(
                                context, SHARE_MEDIA.WEIXIN,
                                TransDataBean(null, GsonUtils.convert(list[tempPosition], LocalLife::class.java)),
                                TRANS.TRANS_LIFE, shareListener
                            )
                        }
                        // No external share callback exists here, so the forward is reported at
                        // once before the private-letter dialog opens with the post converted to
                        // LocalLife.
                        SHARE.PRIVATE_LETTER_FRIEND -> {
                            status = 0
                            trans(tempPosition)
                            var dialog =
                                PrivateLetterBSDialog()
                            dialog.setPrivateTransLocalLifeData(
                                GsonUtils.convert(list[tempPosition], LocalLife::class.java))
                            dialog.show(childFragmentManager, "shareDialogLocalLifeFragment")
                            dialog.setPrivateTransLocalLifeData(
                                GsonUtils.convert(list[tempPosition], LocalLife::class.java))
                        }
                        else -> {

                        }
                    }

                }
            })
        }

        // The positive button reads tempPosition when it is clicked, and the iv_delete child click
        // sets that index just before showing the dialog.
        context?.let { context ->
            commonDialog = CommonDialog.Builder(context)
                .setTitle("删除资源")
                .setMessage("是否确认删除")
                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    delete(list[tempPosition].id, tempPosition)
                })
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                })
                .setWith(0.77f)
                .create()
        }
        initRefresh()

    }

    // 转发时提交的状态
    var status = 0

    /*上报转发*/
    private fun trans(position: Int) {
        // Sends the post id, the current user id, the videoId, the localLifeId and the status, in
        // that order; the server's reply replaces the locally raised label.
        HttpUtils.getRetrofit().transDynamic(
            list[position].id,
            SPUtils.getUserID(),
            list[position].videoId,
            list[position].localLifeId,
            status
        ).enqueue(object :
            RetrofitCallback<Int>() {
            override fun onSuccess(data: Int?) {
                val viewByPosition =
                    adapter?.getViewByPosition(rv, position, R.id.tv_share) as? TextView
                // The returned count overwrites the optimistic value written in share(); if the
                // row is off-screen, no label is touched.
                viewByPosition?.text = NumberUtils.toWan(data)
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(context, errMsg)
            }
        })
    }

    // 分享回调
    var shareListener: UMShareListener? = null

    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mLayoutManager: LinearLayoutManager

    // 是否正在播放
    var isPlaying = false

    /**
     * Wires scroll-driven autoplay, stopping on detach, navigation on row tap and the child
     * actions; the adapter listeners attach only if initData has already built the adapter.
     */
    override fun initListener() {
        super.initListener()

        // 设置可以自动播放
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling settles, AutoPlayUtils chooses among the visible range, from
                // first to last, using the videoplayer view id.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    var firstVisibleItem = mLayoutManager!!.findFirstVisibleItemPosition()
                    var lastVisibleItem = mLayoutManager!!.findLastVisibleItemPosition()
                    AutoPlayUtils.onScrollPlayVideo(rv, R.id.videoplayer, firstVisibleItem, lastVisibleItem)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.logD("rv:distance=" + dy)
                // A dy of 0, as sent after layout passes, skips the release check; otherwise the
                // visible range and 0.2f go to AutoPlayUtils.
                if (dy != 0) {
                    var firstVisibleItem = mLayoutManager!!.findFirstVisibleItemPosition()
                    var lastVisibleItem = mLayoutManager!!.findLastVisibleItemPosition()
                    AutoPlayUtils.onScrollReleaseAllVideos(firstVisibleItem, lastVisibleItem, 0.2f)
                }
            }
        })

        rv.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                rv.getChildAdapterPosition(view)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // getChildAdapterPosition can return NO_POSITION (-1), which can match
                // playPosition's idle value of -1; the isPlaying check keeps stopPlay from running
                // in that case.
                val position: Int = rv.getChildAdapterPosition(view)
                if (playPosition == position && isPlaying) {
                    stopPlay(position)
                }
            }
        })

        // Opens the detail screen with the post's owner id, the post id and isDynamic true; a tap
        // on tv_content does the same.
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                context?.let {
                    it.startActivity<LifeDetailController>(
                        "otherUserId" to list[position].userId,
                        "lifeId" to list[position].id,
                        "isDynamic" to true
                    )
                }
            }
        })
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                // Stored before the switch because the delete dialog, the share dialog and
                // shareListener read this index later, not the position argument.
                tempPosition = position
                when (view.id) {
                    R.id.tv_content -> {
                        context?.let {
                            it.startActivity<LifeDetailController>(
                                "otherUserId" to list[position].userId,
                                "lifeId" to list[position].id,
                                "isDynamic" to true
                            )
                        }
                    }
                    // 删除
                    R.id.iv_delete -> {
                        commonDialog?.show()
                    }
                    // 点赞
                    R.id.tv_zan -> {
                        addZan(position)
                    }
                    // 分享
                    R.id.tv_share -> {
                        shareDialog?.show()
                    }
                }
            }
        })
    }


    /**
     * -1 means no row is tracked as playing; stopPlay resets it to that value.
     */
    public var playPosition = -1
    var jzvd: Jzvd? = null
    var coverImage: ImageView? = null
    var playImage: ImageView? = null

    //停止播放
    private fun stopPlay(position: Int) {
        // Restores the cover and play icons and clears the tracking, then releases every video
        // only when this row's player holds the current global player's URL and that player is not
        // fullscreen, so a fullscreen video keeps playing after its row scrolls away.
        coverImage?.visibility = View.VISIBLE
        playImage?.visibility = View.VISIBLE
        isPlaying = false
        playPosition = -1
        jzvd = adapter?.getViewByPosition(rv, position, R.id.videoplayer) as? JzvdStd
        //当前播放视频不为空释放
        if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
            jzvd!!.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)) {
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                Jzvd.releaseAllVideos()
            }
        }
    }

    /**
     * Index of the row last tapped through a child view; shared by both dialogs, shareListener and
     * delete.
     */
    var tempPosition = 0
    /**
     * A null id sends nothing; a false or null result leaves the row and the count unchanged.
     */
    public fun delete(id: String?, position: Int) {
        id?.let {
            val item = list[position]
            HttpUtils.getRetrofit().deleteDynamic(id = it)
                .enqueue(object : RetrofitCallback<Boolean>() {
                    override fun onSuccess(data: Boolean?) {
                        if (data == true) {
                            ToastUtils.toast(context, (context?.resources)!!.getString(R.string.delete_success))
                            // Removes the row captured when the request was sent, found again by
                            // identity. The list and the adapter are updated together so their
                            // indices stay aligned.
                            val index = list.indexOfFirst { it === item }
                            if (index >= 0) {
                                list.removeAt(index)
                                adapter?.notifyItemRemoved(index)
                            }
                            // Posted after every successful delete, even when the row had already
                            // left the list (index -1), for example after a refresh cleared it.
                            EventBus.getDefault().post(MyUserCount(true))
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(context, errMsg)
                    }
                })
        }
    }


    var shareData: TransDataBean? = null

    // 删除提示的Dialog
    var commonDialog: CommonDialog? = null

    // 分享弹框
    var shareDialog: ShareDialog? = null

    /**
     * autoRefresh fires onRefresh, so the first page loads by the same path as pull-to-refresh.
     */
    public fun initRefresh() {
        /*下拉刷新*/
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The list is emptied before the request is sent, and the adapter is notified at
                // once so its rows match. Page 1 is then appended into the empty list rather than
                // replacing anything.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            // The page is raised before the request; if it fails, onFailure lowers it again
            // because isRferesh is false.
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                currentPage++
                isRferesh = false
                getClassData()
            }
        })
        refresh.autoRefresh()
    }

    /**
     * Requests page currentPage for userId with the current user as nowUserId, then always
     * appends, relying on onRefresh to have emptied the list first. Example: after two load-mores
     * currentPage is 3 and page 3's rows follow pages 1 and 2.
     */
    public fun getClassData() {
        HttpUtils.getRetrofit().localLifeMyList(
            req = LocalLifeMyListReq(
                usersDynamicFilter = UsersDynamicFilter(
                    nowUserId = SPUtils.getUserID(), userid =
                    userId
                ), null, PageParam(pageNum = currentPage)
            )
        ).enqueue(object : RetrofitCallback<MyLocalLifeRsp>() {
            override fun onSuccess(data: MyLocalLifeRsp?) {
                if (data != null) {
                    // A null body leaves the list as it was, but the spinners below are still
                    // stopped.
                    list.addAll(data.dataList)

                    adapter?.let {
                        it.notifyDataSetChanged()
                    }
                }
                // Both finish calls run on every reply, so whichever spinner is active stops.
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // Example: a load-more from page 2 raises currentPage to 3, and a failure lowers
                // it back to 2 so the next load-more asks for page 3 again; a failed refresh keeps
                // 1.
                if (!isRferesh) {
                    currentPage -= 1
                }
                refresh?.finishRefresh()
                refresh?.finishLoadMore()
                ToastUtils.toast(activity, errMsg)
            }
        })
    }


    // 点赞
    private fun addZan(position: Int) {
        // The label is looked up at tap time and is null for an off-screen row, in which case only
        // the model's zan flag changes.
        val tvZan = adapter?.getViewByPosition(
            rv, position, R.id.tv_zan
        ) as? TextView
        // 点赞状态
        val zan = list[position].zan
        // 1 is sent when the post is already liked, 0 otherwise; the server's returnStr decides
        // the resulting state.
        val status = if (zan) 1 else 0

        HttpUtils.getRetrofit().addUsersDynamicZan(
            list[position].id, SPUtils.getUserID(),
            status
        ).enqueue(object :
            RetrofitCallback<LocalZan>() {
            override fun onSuccess(data: LocalZan?) {
                if (data != null) {
                    val returnStr = data.returnStr
                    if (returnStr != null) {
                        // returnStr containing "取消" marks the post unliked with the gray icon; any
                        // other text marks it liked with the green icon. A null returnStr leaves
                        // the flag and icon as they were.
                        if (returnStr.contains("取消")) {
                            list[position].zan = false
                            tvZan?.setCompoundDrawablesWithIntrinsicBounds(
                                context?.resources?.getDrawable(R.mipmap.zan_gray, null),
                                null, null, null
                            )
                        } else {
                            list[position].zan = true
                            tvZan?.setCompoundDrawablesWithIntrinsicBounds(
                                context?.resources?.getDrawable(R.mipmap.zan_green, null),
                                null, null, null
                            )
                        }
                    }
                }

                if (data != null) {
                    // The count is written whenever a body arrives, even if returnStr was null.
                    tvZan?.text = data.fabulousNum.toString()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(context, errMsg)
            }
        })
    }

    /**
     * Videos are released before super.onPause, so playback stops when the fragment leaves the
     * foreground; isPlaying and playPosition keep their values.
     */
    override fun onPause() {
        Jzvd.releaseAllVideos()
        super.onPause()
    }

    /**
     * Runs on the main thread; a true flag reloads through onRefresh, which clears the list first,
     * and a false flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updateUIData(data: UpDataMyLocalLife) {
        if (data.update) {
            refresh.autoRefresh()
        }
    }

    /*刷新本地生活这个fragment*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun updateLocalData(data: UpdateLocalLife) {
        // Same reload path as updateUIData, so either event leads to one full reload from page 1.
        if (data.update) {
            refresh.autoRefresh()
        }
    }

}
