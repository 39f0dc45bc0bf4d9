/*
 * Fills a banner with one ImageView per Video, inflated from banner_image. Each page shows the
 * cover picture, or a frame from the video when the cover is missing.
 */
package com.dranenia.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.R
import com.dranenia.http.Video
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ImageUtils
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner of video covers: each page shows a video's cover image, or a frame of the video when it
 * has no cover.
 */
class ImageNetAdapter(list: List<Video>) : BannerAdapter<Video, ImageNetAdapter.ImageHolder>(list) {

    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder =
        ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.banner_image, parent, false) as ImageView)

    override fun onBindView(holder: ImageHolder, data: Video, position: Int, size: Int) {
        val context = holder.imageView.context
        /**
         * An empty or null imageurl makes ImageUtils take a frame from videourl; otherwise Glide
         * loads the cover URL.
         */
        if (TextUtils.isEmpty(data.imageurl)) {
            ImageUtils.loadCover(context, 1, data.videourl, holder.imageView)
        } else {
            GlideUtils.loadImage(context, data.imageurl, holder.imageView)
        }
    }
}
