/*
 * A bottom-sheet dialog that shows one video's comments, loads them page by page, and lets the
 * user post, reply to, like and expand comments. `setVideoData` should come before the view is
 * built, because `onCreateView` reads `userVideo` for the header count and then requests the first
 * page through `getClassData`. Comment rows live in `list`, and their positions double as indices
 * for replies, likes and reply paging. Each network call shows `loading` and dismisses it in its
 * callback, except the like call.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.UpdateFragment1FocusCommentNumBean
import com.dranenia.bean.UpdateWatchVideoCommentNumBean
import com.dranenia.http.AddComment
import com.dranenia.http.AddZan
import com.dranenia.http.Comment
import com.dranenia.http.CommentAddReq
import com.dranenia.http.CommentData
import com.dranenia.http.CommentFilter
import com.dranenia.http.CommentListReq
import com.dranenia.http.CommentListRsp
import com.dranenia.http.CommonZanReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.OrderParam
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.adapter.CommentAdapter
import com.dranenia.ui.fragment.Fragment1Focus
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import org.greenrobot.eventbus.EventBus

/**
 * `from` is matched against the simple class names of two screens to choose which count-update
 * event to post. `listener` gets the new total after each successful post.
 */
class CommentBSDialog(var from: String, var listener: UpdateCommentListener) : BaseBSDialog() {

    var loading: LoadingDialog? = null

    /**
     * Receives the server's comment total after a comment or reply is added.
     */
    interface UpdateCommentListener {
        fun updateComment(count: Int)
    }

    /**
     * Top-level page number. It is rolled back after an empty page so the next load-more asks for
     * the same page again.
     */
    var currentPage = 1
    /**
     * Reply page for the row in `tempPosition`. It starts at 2 for a newly tapped row.
     */
    var secondCurrentPage = 2
    /**
     * Sort order of the top-level list now shown; load-more keeps using it.
     */
    private var sortByLikes = true

    lateinit var rootView: View
    lateinit var inputTextMsgDialog: InputTextMsgDialog

    lateinit var iv_cancel: ImageView
    lateinit var tv_comment_count: TextView
    lateinit var ll_bottom: LinearLayout
    lateinit var rv: RecyclerView
    var adapter: CommentAdapter? = null
    /**
     * Passed to `CommentAdapter` in `initView`. Click positions are used as indices into it, and
     * it is cleared on reset and after a successful post.
     */
    var list: ArrayList<Comment> = ArrayList()
    var userVideo: Video? = null
    var data: DataBean? = null

    /**
     * The first load is sorted by likes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_bs_comment, container)
        initView()
        initListener()
        //获取数据
        getClassData(true)
        return rootView
    }

    private fun initView() {
        inputTextMsgDialog = InputTextMsgDialog(context!!, R.style.dialog_center)
        iv_cancel = rootView.findViewById(R.id.iv_cancel)
        tv_comment_count = rootView.findViewById(R.id.tv_comment_count)
        tv_comment_count.text = "${userVideo?.commentnum} 条评论"
        ll_bottom = rootView.findViewById(R.id.ll_bottom)
        rv = rootView.findViewById(R.id.rv)
        //设置 Adapter
        adapter = CommentAdapter(list)
        //设置动画
        rv.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        rv.adapter = adapter
        activity?.let {
            loading = LoadingDialog(it)
        }
    }

    /**
     * Resets paging and the expanded-row marker to their start values before switching videos, so
     * the next load starts from page 1 of the new video.
     */
    fun setVideoData(video: Video) {
        list.clear()
        adapter?.notifyDataSetChanged()
        currentPage = 1
        secondCurrentPage = 2
        tempPosition = -1
        userVideo = video
    }

    /**
     * Row whose replies were last paged by `addMore`; -1 means none.
     */
    var tempPosition = -1
    /**
     * Requests top-level comments (pid "0") of type "1" for the current video, 10 per page. It
     * stores the sort choice so later load-more calls keep the same order.
     */
    private fun getClassData(sortByLikes: Boolean) {
        this.sortByLikes = sortByLikes
        loading?.show()
        val commentListReq = CommentListReq()
        val commentFilter = CommentFilter()
        commentFilter.commonid = userVideo?.id
        commentFilter.typeid = "1"
        commentFilter.pid = "0"
        commentFilter.nowUserId = SPUtils.getUserID()
        val pageParam = PageParam(pageNum = currentPage, pageSize = 10)
        commentListReq.commentFilter = commentFilter
        commentListReq.pageParam = pageParam
        val list = ArrayList<OrderParam>()
        val orderParam = OrderParam()
        if (sortByLikes) {
            orderParam.fieldName = "fabulousnum"
            orderParam.asc = false
        } else {
            orderParam.fieldName = "updatetime"
            orderParam.asc = false
        }
        list.add(orderParam)
        commentListReq.orderParam = list
        // The local `list` of `OrderParam` shadows the field, so the callbacks below must reach
        // the comment list through `this@CommentBSDialog`.
        HttpUtils.retrofit.commentList(commentListReq).enqueue(object : RetrofitCallback<CommentListRsp>() {
            override fun onSuccess(data: CommentListRsp?) {
                data?.let {
                    it.dataList?.let {
                        if (it.size > 0) {
                            adapter?.addData(it)
                            adapter?.loadMoreComplete()
                        } else {
                            // For example, if page 3 comes back empty, `currentPage` goes back to
                            // 2. The next scroll then increments it to 3 and asks again.
                            currentPage--
                            adapter?.loadMoreEnd()
                        }
                    }
                }
                loading?.dismiss()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // Only pages after the first are rolled back, so a failed first load leaves
                // `currentPage` at 1.
                if (currentPage > 1) {
                    currentPage--
                }
                activity?.let {
                    ToastUtils.toast(it, "code: $code $errMsg")
                }
                adapter?.loadMoreComplete()
                loading?.dismiss()
            }
        })
    }


    private fun initListener() {
        iv_cancel.setOnClickListener {
            dismiss()
        }
        // Tapping a comment replies to it. Here `isReply` = true means a reply.
        adapter?.setOnItemClickListener { _, view, i ->
            initInputTextMsgDialog(view, true, i)
        }
        // Child clicks either fetch more replies for the row or toggle its like. A row whose `zan`
        // is null ignores the like tap.
        adapter?.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.ll_loadmore -> {
                    addMore(i)
                }
                R.id.tv_like_status -> {
                    list[i].zan?.let {
                        if (it) {
                            addZan(i, false)
                        } else {
                            addZan(i, true)
                        }
                    }
                }
            }
        }
        // Each scroll to the end advances the page before fetching, using the sort last passed to
        // `getClassData`.
        adapter?.setOnLoadMoreListener({
            currentPage++
            getClassData(sortByLikes)
        }, rv)
        // The bottom bar opens the input for a top-level comment, so the position is -1 and is
        // never read.
        ll_bottom.setOnClickListener {
            initInputTextMsgDialog(null, false, -1)
        }
    }


    /**
     * Scales half the screen height by 2 over `ScreenUtil.HWRatio`. For example, with a ratio of
     * 2, a 2000-pixel-tall screen gives 1000.
     */
    override fun getHeight(): Int {
        val h = resources.displayMetrics.heightPixels
        return (h * 0.5 * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }

    private var offsetY = 0

    /**
     * Closes any open input first, records the tapped row's top in `offsetY`, then reopens the
     * same dialog instance with a fresh send listener.
     */
    private fun initInputTextMsgDialog(view: View?, isReply: Boolean, position: Int) {
        dismissInputDialog()
        view?.let {
            offsetY = it.top
        }
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = InputTextMsgDialog(context!!, R.style.dialog_center)
        }
        // The listener is replaced on every open, so the sent text uses the latest tap's
        // `isReply` and position.
        inputTextMsgDialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                addComment2Server(isReply, position, msg)
            }

            override fun dismiss() {

            }
        })
        showInputTextMsgDialog()
    }

    /**
     * A reply uses the tapped row's id as `pid`, and a top-level comment uses "0". Both send type
     * "1", the video id, the video owner as `touserid` and the current user id.
     */
    private fun addComment2Server(isReply: Boolean, position: Int, msg: String) {
        loading?.show()
        val addCommentReq = CommentAddReq()
        val addComment = AddComment()
        addComment.content = msg
        if (isReply) {
            //回复
            addComment.pid = list[position].id
        } else {
            //一级评论
            addComment.pid = "0"
        }
        addComment.commonid = userVideo?.id
        addComment.touserid = userVideo?.userid
        addComment.typeid = "1"
        addComment.userid = SPUtils.getUserID()
        addCommentReq.addComment = addComment
        HttpUtils.retrofit.commentAdd(addCommentReq).enqueue(object : RetrofitCallback<CommentData>() {
            override fun onSuccess(data: CommentData?) {
                // The event type matches the screen named in `from`. Any other value posts no
                // event.
                if (from == Fragment1Focus::class.java.simpleName) {
                    val updateFragment1FocusCommentNumBean = UpdateFragment1FocusCommentNumBean(data?.commentNum)
                    EventBus.getDefault().post(updateFragment1FocusCommentNumBean)
                } else if (from == WatchVideoController::class.java.simpleName) {
                    val updateWatchVideoCommentNumBean = UpdateWatchVideoCommentNumBean(data?.commentNum)
                    EventBus.getDefault().post(updateWatchVideoCommentNumBean)
                }
                data?.let {
                    tv_comment_count.text = "${it.commentNum} 条评论"
                }
                // The list is reset and reloaded from page 1 sorted by update time. Load-more
                // after a post therefore keeps that order, until `getClassData(true)` runs again.
                currentPage = 1
                list.clear()
                adapter?.notifyDataSetChanged()
                getClassData(false)
                // `loading` is not dismissed here; the reload started just above shows it and
                // dismisses it when it returns.
                data?.let { listener.updateComment(it.commentNum) }
            }

            override fun onFailure(code: Int, errMsg: String) {
                loading?.dismiss()
            }
        })
    }

    private fun dismissInputDialog() {
        inputTextMsgDialog.dismiss()
    }

    private fun showInputTextMsgDialog() {
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = InputTextMsgDialog(context!!, R.style.dialog_center)
        }
        inputTextMsgDialog.show()
    }

    /**
     * Scrolls the list by the given amount. Any exception from the scroll is printed and not
     * rethrown.
     */
    fun scrollLocation(offsetY: Int) {
        try {
            rv.smoothScrollBy(0, offsetY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads 3 replies at a time for the row at `position`, sorted by likes. For example, tapping
     * row 4 twice asks for pages 2 and 3, and then tapping row 5 asks for page 2.
     */
    fun addMore(position: Int) {
        if (tempPosition == position) {
            secondCurrentPage++
        } else {
            secondCurrentPage = 2
        }
        tempPosition = position
        loading?.show()
        val commentListReq = CommentListReq()
        val commentFilter = CommentFilter()
        commentFilter.commonid = userVideo?.id
        commentFilter.typeid = "1"
        // Replies are filtered by the tapped comment's id as the parent.
        commentFilter.pid = list[position].id
        commentFilter.nowUserId = SPUtils.getUserID()
        val pageParam = PageParam(pageNum = secondCurrentPage, pageSize = 3)
        commentListReq.commentFilter = commentFilter
        commentListReq.pageParam = pageParam
        val list = ArrayList<OrderParam>()
        val orderParam = OrderParam()
        orderParam.fieldName = "fabulousnum"
        orderParam.asc = false
        list.add(orderParam)
        commentListReq.orderParam = list
        HttpUtils.retrofit.commentList(commentListReq).enqueue(object : RetrofitCallback<CommentListRsp>() {
            override fun onSuccess(data: CommentListRsp?) {
                data?.let {
                    it.dataList?.let {
                        if (it.size > 0) {
                            // New replies are appended to that row's `commentList` only when the
                            // list is non-null, and the row is then redrawn.
                            this@CommentBSDialog.list[position].commentList?.let { it1 -> it1.addAll(it) }
                            adapter?.notifyItemChanged(position)
                        } else {
                            // An empty page rolls the counter back, so tapping again re-requests
                            // the same page.
                            secondCurrentPage--
                            ToastUtils.toast(activity, "没有更多数据了")
                        }
                    }
                }
                loading?.dismiss()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // The counter never goes below 1 here; with a start of 2, one failure brings it
                // back to 1.
                if (secondCurrentPage > 1) {
                    secondCurrentPage--
                }
                activity?.let {
                    ToastUtils.toast(it, "code: $code $errMsg")
                }
                loading?.dismiss()
            }
        })
    }

    /**
     * Sends status "0" when `isZan` is true and "1" otherwise. There is no loading dialog for this
     * call, and a failure only shows a toast.
     */
    fun addZan(position: Int, isZan: Boolean) {
        val commentAddZanReq = CommonZanReq()
        commentAddZanReq.commentId = list[position].id
        if (isZan) {
            commentAddZanReq.status = "0"
        } else {
            commentAddZanReq.status = "1"
        }
        commentAddZanReq.userId = SPUtils.getUserID()
        HttpUtils.retrofit.commentAddZan(commentAddZanReq).enqueue(object : RetrofitCallback<AddZan>() {
            override fun onSuccess(data: AddZan?) {
                data?.let {
                    // The like count and state come from the server reply rather than being
                    // toggled locally. `zan` becomes false when `resultStr` contains "取消" and true
                    // in every other case.
                    this@CommentBSDialog.list[position].fabulousNum = it.fabulousNum
                    if (it.resultStr.contains("取消")) {
                        this@CommentBSDialog.list[position].zan = false
                    } else {
                        this@CommentBSDialog.list[position].zan = true
                    }
                    adapter?.notifyItemChanged(position)
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(activity, "code $code $errMsg")
            }
        })
    }
}
