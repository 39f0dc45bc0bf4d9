/*
 * Binds top-level comments into item_comment rows, each holding a nested RecyclerView of replies
 * run by a new CommentSecondAdapter. A like tap on a reply goes through addZan, which posts a
 * CommonZanReq. On success it writes the returned count and like state into that reply in list,
 * then refreshes the reply row and its parent row.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.AddZan
import com.dranenia.http.Comment
import com.dranenia.http.CommonZanReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils

class CommentAdapter(list: ArrayList<Comment>?) : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment, list) {
    /**
     * Same list given to BaseQuickAdapter, so replies can be reached by parent and child index; it
     * stays uninitialized when the constructor gets null.
     */
    lateinit var list: ArrayList<Comment>
    /**
     * Holds the nested adapter from the latest convert call; addZan refreshes the reply row
     * through it.
     */
    var adapter: CommentSecondAdapter? = null

    init {
        if (list != null) {
            this.list = list
        }
    }

    override fun convert(helper: BaseViewHolder?, item: Comment?) {
        val rvSecondComment = helper?.getView<RecyclerView>(R.id.rv_second_level_comment)
        // Stops the reply list from taking scroll gestures, so the outer list scrolls as one.
        rvSecondComment?.isNestedScrollingEnabled = false
        val ivHead = helper!!.getView<ImageView>(R.id.iv_head)
        val tvLike = helper.getView<TextView>(R.id.tv_like_status)
        val llLoadmore = helper.getView<LinearLayout>(R.id.ll_loadmore)
        if (item == null) {
            return
        }
        helper.setText(2131232066, item.content)
                .setText(R.id.tv_username, item.userName)
                .setText(R.id.tv_like_status, NumberUtils.toWan(item.fabulousNum))
                .setText(R.id.tv_time, DateUtils.dateFormat(item.createTime))
                .addOnClickListener(R.id.ll_loadmore)
                .addOnClickListener(R.id.tv_like_status)
        GlideUtils.loadImage(mContext, item.userImage, ivHead)
        // A new reply adapter is built on every bind, so a parent rebind shows updated replies.
        adapter = CommentSecondAdapter(item.commentList)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_like_status -> {
                    // adapterPosition is read at tap time, not bind time; position is the reply's
                    // index in commentList.
                    val commentList = list[helper.adapterPosition].commentList
                    if (commentList != null) {
                        val comment = commentList[position]
                        if (comment != null) {
                            val zan = comment.zan
                            if (zan != null) {
                                // The request is the opposite of the current state: liked (zan
                                // true) calls addZan with false, and a null zan does nothing.
                                if (zan) {
                                    addZan(helper.adapterPosition, position, false)
                                } else {
                                    addZan(helper.adapterPosition, position, true)
                                }
                            }
                        }
                    }
                }
            }
        }

        rvSecondComment?.adapter = adapter
        // Hidden first because rows are recycled, so a null totalCount or commentList never keeps
        // an earlier VISIBLE.
        llLoadmore.visibility = View.GONE
        val total = item.totalCount
        if (total != null) {
            total.toInt()
            val list = item.commentList
            if (null != list) {
                // Load-more shows only when the server total is larger than the loaded replies,
                // e.g. total 12 with 3 loaded. If either value is null, load-more stays hidden.
                if ((item.totalCount!!) > list.size) {
                    llLoadmore.visibility = View.VISIBLE
                } else {
                    llLoadmore.visibility = View.GONE
                }
            }
        }
        // The second argument is the top drawable, so the icon sits above the count.
        if (item.zan!!) {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(null, mContext.resources.getDrawable(R.mipmap.zan_green), null, null)
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(null, mContext.resources.getDrawable(R.mipmap.zan_gray), null, null)
        }
    }

    /**
     * zan is the state to request; list changes only in onSuccess, after the async call returns.
     */
    fun addZan(parentPosition: Int, position: Int, zan: Boolean) {
        val req = CommonZanReq()
        val id = list[parentPosition].commentList?.get(position)?.id
        req.commentId = id
        // Example: tapping an unliked reply sends status "0", and tapping a liked one sends "1".
        if (zan) {
            req.status = "0"
        } else {
            req.status = "1"
        }
        req.userId = SPUtils.getUserID()
        HttpUtils.retrofit.commentAddZan(req)
                .enqueue(object : RetrofitCallback<AddZan>() {
                    override fun onSuccess(data: AddZan?) {
                        if (data != null) {

                            list[parentPosition].commentList?.get(position)?.fabulousNum = data.fabulousNum
                            // a result containing "取消" means the like was withdrawn
                            if (data.resultStr.contains("取消")) {
                                list[parentPosition]?.commentList?.get(position)?.zan = false
                            } else {
                                list[parentPosition]?.commentList?.get(position)?.zan = true
                            }
                            // Rebinding the parent also rebuilds its nested adapter from the
                            // updated commentList.
                            adapter?.notifyItemChanged(position)
                            notifyItemChanged(parentPosition)
                        }
                    }

                    // On failure only a toast shows; count and like state stay unchanged.
                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(mContext, "code " + code + " " + errMsg)
                    }

                })
    }
}
