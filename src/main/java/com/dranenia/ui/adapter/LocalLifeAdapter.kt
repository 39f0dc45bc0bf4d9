/*
 * Binds each local-life post to a feed row that shows either a video player or a grid of images,
 * chosen by imageOrVideo, followed by the author, a follow button, the like state and the counts.
 * For image posts it builds a new nested ImageAdapter on every bind and picks a layout manager and
 * column count from the number of images. Tapping an image opens ImagePreview at that index. The
 * row's interactive views are registered as child click targets, so the host handles likes,
 * comments, shares, follows and taps on the video background.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.ali.video.JZMediaAliyun
import com.dranenia.http.LocalLife
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.SPUtils
import org.jetbrains.anko.textColor

class LocalLifeAdapter(list: ArrayList<LocalLife>) : BaseQuickAdapter<LocalLife, BaseViewHolder>(R.layout.item_locallife, list) {

    /**
     * Both managers are replaced on every image-post bind, so they hold whichever was created for
     * the most recently bound row.
     */
    var layoutManager: GridLayoutManager?=null

    var layoutManager2: LinearLayoutManager?=null

    override fun convert(helper: BaseViewHolder, item: LocalLife?) {
        // All views are looked up before the null check; with a null item the row keeps its
        // previous binding.
        val iv_head=helper.getView<ImageView>(R.id.iv_head)
        val recyclerview=helper.getView<RecyclerView>(R.id.recyclerview)
        val group_video=helper.getView<Group>(R.id.group_video)
        val jzVideo=helper.getView<JzvdStd>(R.id.jzvd)
        val iv_play=helper.getView<ImageView>(R.id.iv_play)
        val cardView=helper.getView<CardView>(R.id.cardview)
        val tv_follow=helper.getView<TextView>(R.id.tv_follow)
        val iv_video_bg=helper.getView<ImageView>(R.id.iv_video_bg)
        val tv_zan:TextView?=helper.getView<TextView>(R.id.tv_zan)
        item?.let {

            // Only an imageOrVideo of exactly 1 takes the image path; any other value, including
            // 0, shows the video player.
            if(item.imageOrVideo!=1){

                recyclerview.visibility=View.GONE
                group_video.visibility=View.VISIBLE
                cardView.visibility=View.VISIBLE
                // The poster comes from ImageUtils.loadCover on the video URL. JZMediaAliyun is
                // set as the player's media class, then setUp receives the URL with an empty
                // title.
                ImageUtils.loadCover(mContext,1, item.videourl, jzVideo.posterImageView)
                jzVideo.setMediaInterface(JZMediaAliyun::class.java)
                jzVideo.setUp(item.videourl,"",0)
                helper.setText(R.id.tv_video_length,item.videoLength)
                        .setText(R.id.tv_watch_count,item.videoWatchCount)

            }else {

                recyclerview.visibility=View.VISIBLE
                group_video.visibility=View.GONE
                iv_play.visibility=View.GONE
                cardView.visibility=View.GONE

                val images = item.images
                val size = images?.size ?: 0

                // Column count for ImageAdapter, kept equal to the grid's spans. 0 or 1 image
                // gives a vertical list and 1. 2 or 4 images give 2 columns, and 3 images give 3.
                // Five or more, including above 9, give 3 columns. For example, 4 images make a
                // 2-by-2 grid and 7 make rows of 3.
                val spanCount: Int =

                    if(size<=1){
                        layoutManager2 = LinearLayoutManager(mContext)
                        recyclerview.layoutManager =layoutManager2
                        1
                    }else if (size in 2..4) {
                        if (size % 2 == 0) {
                            layoutManager = GridLayoutManager(mContext, 2)
                        } else {
                            layoutManager = GridLayoutManager(mContext, 3)
                        }

                        recyclerview.layoutManager = layoutManager
                        if (size % 2 == 0) 2 else 3
                    } else if(size>4&& (item.images?.size?:0)<=9 ){
                        layoutManager = GridLayoutManager(mContext, 3)
                        recyclerview.layoutManager =layoutManager
                        3
                    }else {
                        layoutManager = GridLayoutManager(mContext, 3)
                        recyclerview.layoutManager =layoutManager
                        3
                    }

                // A null image list becomes an empty one, so the nested adapter always receives a
                // list.
                val imageAdapter = ImageAdapter(images?: arrayListOf<String>(),spanCount)
               recyclerview.adapter = imageAdapter
                // Preview URLs are the image URLs, in the same order, with a fixed query suffix
                // appended, so a grid position indexes the matching preview. A null images list
                // leaves this empty.
                val imageList:MutableList<String> = ArrayList<String>()
                item.images?.map {
                    imageList.add(it+ "?x-oss-process=image/resize,w_600,m_lfit")
                }
                // Replaced on every bind. The tapped grid position becomes the preview's start
                // index.
                imageAdapter.setOnItemClickListener { _, _, position ->
                  ImagePreview.getInstance()
                          .setContext(mContext)
                          .setImageList(imageList)
                          .setIndex(position)
                          .start()
                }
                recyclerview.isNestedScrollingEnabled = false// 禁止滑动



            }

            // The viewer's own posts hide the follow button entirely; for other authors it is
            // shown and styled.
            if(item.userid.equals(SPUtils.userID)){
                tv_follow.visibility=View.GONE
            }else{
                tv_follow.visibility=View.VISIBLE
                // A follow of exactly 1 gives the followed style with a gray stroke and gray text;
                // any other value gives the green-stroked prompt in common_color.
                if(item.follow==1){
                    tv_follow.text="已关注"
                    tv_follow.background=mContext.resources.getDrawable(R.drawable.bg_radius5stroke1gray,null)
                    tv_follow.textColor=mContext.resources.getColor(R.color.locallife_gray)
                }else{
                    tv_follow.text="+关注"
                    tv_follow.background=mContext.resources.getDrawable(R.drawable.bg_radius5stroke1green)
                    tv_follow.textColor=mContext.resources.getColor(R.color.common_color)
                }
            }


            // A null iszan counts as not liked and gets the gray icon, drawn to the left of the
            // count.
            if (item.iszan?:false){
                tv_zan?.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.mipmap.zan_green,null),null,null,null)
            }else{
                tv_zan?.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.mipmap.zan_gray,null),null,null,null)
            }

            // Registers the row's tappable views with the host's child-click listener, then fills
            // the texts. The like, comment and forward counts use toString, so they appear as raw
            // numbers.
            helper.addOnClickListener(R.id.tv_zan)
                    .addOnClickListener(R.id.tv_comment)
                    .addOnClickListener(R.id.tv_trans)
                    .addOnClickListener(R.id.tv_content)
                    .addOnClickListener(R.id.iv_head)
                    .addOnClickListener(R.id.tv_follow)
                    .addOnClickListener(R.id.iv_video_bg)

                    .setText(R.id.tv_name,  item.username)
                    .setText(R.id.tv_time,  DateUtils.dateFormat(item.createtime)+" "+ item.areaname)
                    .setText(R.id.tv_content,  item.content)
                    .setText(R.id.tv_zan,item.fabulousnum.toString())
                    .setText(R.id.tv_comment,item.commentnum.toString())
                    .setText(R.id.tv_trans, item.forwardnum.toString())

            GlideUtils.loadImage3(mContext,  item.userimage, iv_head)

            
        }

    }
}
