/*
 * Shows at most eleven music tracks in a dialog, with the chosen one outlined in green and the
 * eleventh slot drawn as a "更多" tile. The constructor trims the caller's list in place. setChecked
 * moves the outline by storing the position and redrawing every row.
 */
package com.dranenia.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.Music
import com.dranenia.utils.GlideUtils

class VideoMusicDialogAdapter(data: ArrayList<Music>) : BaseQuickAdapter<Music, BaseViewHolder>(
    R.layout.item_video_music_dialog,
    data
) {

    /**
     * -1 matches no row, so nothing is outlined until setChecked runs.
     */
    var choosePosition = -1

    init {
        if (data.size > 11) {
            // subList is a view on data, so the first eleven are copied out before clear(); for
            // example, 20 tracks become 11.
            val newList = ArrayList<Music>()
            newList.addAll(data.subList(0, 11))
            data.clear()
            data.addAll(newList)
        }
    }

    fun setChecked(checked: Int) {
        choosePosition = checked
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Music?) {
        val v_bg = helper.getView<View>(R.id.v_bg)
        val iv = helper.getView<ImageView>(R.id.iv_head)
        val tv_music_name = helper.getView<TextView>(R.id.tv_music_name)
        val tv_music_length = helper.getView<TextView>(R.id.tv_music_length)
        item?.let {
            // The eleventh row is a "更多" tile, so its duration is hidden and it is never
            // highlighted.
            if (helper.adapterPosition == 10) {
                GlideUtils.loadImage(mContext, R.mipmap.more_gray149, iv)
                tv_music_name.text = "更多"
                tv_music_length.visibility = View.GONE
                v_bg.background = null
            } else {
                GlideUtils.loadImage(mContext, it.imageurl, iv)
                tv_music_name.text = it.name
                tv_music_length.visibility = View.VISIBLE
                tv_music_length.text = it.duration

                // For example, after setChecked(3) only row 3 gets bg_stroke3_radius10_green and
                // the other rows are cleared. setChecked(10) outlines nothing, because row 10
                // takes the tile branch.
                if (choosePosition == helper.adapterPosition) {
                    v_bg.background =
                        mContext.resources.getDrawable(R.drawable.bg_stroke3_radius10_green)
                } else {
                    v_bg.background = null
                }
            }
        }
    }
}
