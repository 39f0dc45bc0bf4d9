/*
 * Binds each MyLocalLife post into a feed row with an author header, either a video player or an
 * image grid, a follow button, like/comment/share counts and the post text. Ownership comes from
 * comparing the post's userId with SPUtils.getUserID(), and it decides the delete icon, the review
 * status label and the follow button. Taps on child views are registered in convert and reported
 * through the base adapter's child-click listener, while taps on images open a full-screen preview
 * from here.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview

import cn.jzvd.JzvdStd

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.ali.video.JZMediaAliyun
import com.dranenia.http.MyLocalLife
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.SpanUtils

class LocalLifeMyAdapter(list: ArrayList<MyLocalLife>) :
        BaseQuickAdapter<MyLocalLife, BaseViewHolder>(R.layout.item_locallife_my, list) {
    /**
     * Defaults to true; the two-argument constructor overwrites it after the primary constructor
     * has run.
     */
    var isSelf = true

    constructor(list: ArrayList<MyLocalLife>, isSelf: Boolean) : this(list) {
        this.isSelf = isSelf
    }


    /**
     * The holder is dereferenced and its views looked up before the item null check, so a null
     * item leaves the row exactly as it was last bound.
     */
    override fun convert(helper: BaseViewHolder?, item: MyLocalLife?) {
        val ivHead = helper!!.getView<ImageView>(R.id.iv_head)
        val rvImage = helper.getView<RecyclerView>(R.id.rv_image)
        val cvVideo = helper.getView<CardView>(R.id.cv)
        val videoPlayer = helper.getView<JzvdStd>(R.id.videoplayer)
        val tvFollow = helper.getView<TextView>(R.id.tv_focus)
        val tvDescribe = helper.getView<TextView>(R.id.tv_describe)
        val ivCancel = helper.getView<ImageView>(R.id.iv_delete)
        val tvZan = helper.getView<TextView>(R.id.tv_zan)
        val tvCheckStatus = helper.getView<TextView>(R.id.tv_check_status)

        if (item == null) return

        // Own posts show the delete icon and, when showDisable is 1, the showDisableDesc text;
        // other posts hide both. With a null userId neither view is touched, so each keeps its
        // recycled state.
        if (item.userId != null) {
            if (item.userId == SPUtils.getUserID()) {
                //自己
                ivCancel.visibility = View.VISIBLE
                if (item.showDisable == 1) {
                    tvCheckStatus.visibility = View.VISIBLE
                    tvCheckStatus.text = item.showDisableDesc
                } else {
                    tvCheckStatus.visibility = View.GONE
                }

            } else {
                tvCheckStatus.visibility = View.GONE
                ivCancel.visibility = View.GONE
            }
        }

        // The imageOrVideo values 0, 2 and 3 all take the video branch; any other value shows the
        // image grid.
        if (item.imageOrVideo == 0 || item.imageOrVideo == 2 || item.imageOrVideo == 3) {
            //视频
            rvImage.visibility = View.GONE
            cvVideo.visibility = View.VISIBLE

            ImageUtils.loadCover(mContext, 1, item.videoUrl, videoPlayer.posterImageView)
            // The media interface is set before setUp, so playback of videoUrl goes through
            // JZMediaAliyun.
            videoPlayer.setMediaInterface(JZMediaAliyun::class.java)
            videoPlayer.setUp(item.videoUrl, "", 0)


        } else {
            //图片
            rvImage!!.visibility = View.VISIBLE
            cvVideo.visibility = View.GONE

            // Column count follows image count: 0 or 1 image gets a vertical list, 2 or 4 images a
            // two-column grid, and 3 or any count from 5 up three columns. For example, 4 images
            // give 4 % 2 == 0 and so a 2×2 grid. A new manager is made on each bind because one
            // layout manager cannot be attached to two RecyclerViews.
            if (item.images.size <= 1) {
                layoutManager2 = LinearLayoutManager(mContext)
                rvImage.layoutManager = layoutManager2
            } else if (item.images.size >= 2 && item.images.size <= 4) {
                if (item.images.size % 2 == 0) {
                    layoutManager = GridLayoutManager(mContext, 2)
                } else {
                    layoutManager = GridLayoutManager(mContext, 3)
                }
                rvImage.layoutManager = layoutManager
            } else if (item.images.size > 4 && item.images.size <= 9) {
                layoutManager = GridLayoutManager(mContext, 3)
                rvImage.layoutManager = layoutManager
            } else {
                layoutManager = GridLayoutManager(mContext, 3)
                rvImage.layoutManager = layoutManager
            }

            // The copy starts empty, so any non-empty image list is copied into it; with no images
            // the else branch clears an already empty list. The preview receives this copy, so a
            // tapped position indexes the same images the grid shows.
            val list = ArrayList<String>()
            if (list.size < item.images.size) {
                list.addAll(item.images)
            } else {
                item.images.clear()
                item.images.addAll(list)
            }
            val adapter = ImageAdapter(item.images)
            rvImage!!.adapter = adapter
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    ImagePreview.getInstance().setContext(mContext)
                            .setImageList(list)
                            .setIndex(position)
                            .start();
                }

            })

            rvImage.isNestedScrollingEnabled = false
        }


        // Own posts hide the follow button; otherwise follow == 1 shows the gray unfollow state
        // and any other value shows the green follow state.
        if (item.userId != null && item.userId == SPUtils.getUserID()) {
            tvFollow.visibility = View.GONE
        } else {
            tvFollow.visibility = View.VISIBLE
            if (item.follow == 1) {
                tvFollow.text = "取消关注"
                tvFollow.setBackground(mContext.resources.getDrawable(R.drawable.bg_focus_gray, null))
                tvFollow.setTextColor(mContext.resources.getColor(R.color.text_gray))
            } else {
                tvFollow.text = "关注"
                tvFollow.setBackground(mContext.resources.getDrawable(R.drawable.bg_focus_green))
                tvFollow.setTextColor(mContext.resources.getColor(R.color.common_color))


            }
        }


        // Each registered id reports taps through the base adapter's item-child click listener
        // rather than through a listener set here.
        helper.addOnClickListener(R.id.tv_zan)
        helper.addOnClickListener(R.id.tv_comment)
        helper.addOnClickListener(R.id.tv_share)
        helper.addOnClickListener(R.id.tv_content)
        helper.addOnClickListener(R.id.iv_head)
        helper.addOnClickListener(R.id.tv_focus)
        helper.addOnClickListener(R.id.iv_video_bg)
        helper.addOnClickListener(R.id.iv_delete)

        helper.setText(R.id.tv_name, item.userName)
        helper.setText(R.id.tv_desc, DateUtils.dateFormat(item.createTime) + " " + item.areaName)
        helper.setText(R.id.tv_zan, item.fabulousNum.toString())
        helper.setText(R.id.tv_comment, item.commentNum.toString())
        helper.setText(R.id.tv_share, item.forwardNum.toString())
        // The like icon is drawn at the start of the count text: green when zan is true, gray
        // otherwise.
        if (item.zan) {
            tvZan.setCompoundDrawablesWithIntrinsicBounds(mContext.resources
                    .getDrawable(R.mipmap.zan_green, null), null, null, null)
        } else {
            tvZan.setCompoundDrawablesWithIntrinsicBounds(mContext.resources
                    .getDrawable(R.mipmap.zan_gray, null), null, null, null)
        }


        // For trans posts the description line is shown and the content is prefixed with "@" +
        // originalNickName + ":" through SpanUtils.transFormat; otherwise the description is
        // hidden.
        if (item.trans) {
            tvDescribe.visibility = View.VISIBLE
            helper.setText(R.id.tv_describe, item.description)
            helper.setText(R.id.tv_content, SpanUtils.transFormat(mContext, "@" + item.originalNickName + ":", item.content))
        } else {
            tvDescribe.visibility = View.GONE
            helper.setText(R.id.tv_content, item.content)
        }


        GlideUtils.loadImage(mContext, item.userImage, ivHead)

    }


    /**
     * These hold only the most recently created managers; each bind replaces them.
     */
    var layoutManager: GridLayoutManager? = null
    var layoutManager2: LinearLayoutManager? = null

}
