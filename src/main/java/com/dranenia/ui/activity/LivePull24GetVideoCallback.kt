/*
 * Handles the reply to a Video request for a LivePull24TabController. When the reply carries a
 * videourl, it shows the controller's ll_yanshi row and tv_hint_yanshi hint and gives the row a
 * LivePull24GetVideoClickListener built from this callback and the video.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.dranenia.R
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video

internal class LivePull24GetVideoCallback(
        val controller: LivePull24TabController
) : RetrofitCallback<Video>() {

    override fun onSuccess(data: Video?) {
        if (data?.videourl != null) {
            controller.findViewById<LinearLayoutCompat>(R.id.ll_yanshi).visibility = View.VISIBLE
            controller.findViewById<TextView>(R.id.tv_hint_yanshi).visibility = View.VISIBLE
            controller.findViewById<LinearLayoutCompat>(R.id.ll_yanshi).setOnClickListener(LivePull24GetVideoClickListener(this,data))
        }
    }

    /**
     * A failed request leaves both views as the layout set them.
     */
    override fun onFailure(code: Int, errMsg: String) {
    }

}
