/*
 * A banner adapter that mixes pictures and videos, choosing the holder by each BannerBean's
 * viewType. Both kinds take their source from imageUrl. VideoHolder exposes its player so callers
 * can control it.
 */
package com.dranenia.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.bean.BannerBean
import com.dranenia.utils.GlideUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner of pictures and videos: viewType 1 shows imageUrl as a picture, 2 plays it in a video
 * player (the screens take the player from VideoHolder to pause and reset it).
 */
class MultipleTypesAdapter(private val context: Context?, list: List<BannerBean>) :
    BannerAdapter<BannerBean, RecyclerView.ViewHolder>(list) {

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view as ImageView
    }

    class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val player: StandardGSYVideoPlayer = view.findViewById(R.id.player)
    }

    /**
     * The adapter position is converted to an index into the data before viewType is read.
     */
    override fun getItemViewType(position: Int): Int = getData(getRealPosition(position)).viewType

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only viewType 2 gives a video holder; every other value, 1 included, gets an image
        // holder.
        return if (viewType == 2) {
            VideoHolder(inflater.inflate(R.layout.banner_video, parent, false))
        } else {
            ImageHolder(inflater.inflate(R.layout.banner_image, parent, false))
        }
    }

    override fun onBindView(holder: RecyclerView.ViewHolder, data: BannerBean, position: Int, size: Int) {
        // The holder class, not the data's viewType, picks the binding; a video holder plays
        // imageUrl with the title as the player title.
        when (holder) {
            is VideoHolder -> holder.player.setUp(data.imageUrl, true, data.title)
            is ImageHolder -> GlideUtils.loadImage(context, data.imageUrl, holder.imageView)
        }
    }
}
