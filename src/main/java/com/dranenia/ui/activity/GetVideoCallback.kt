/*
 * Reacts to a fetched Video by showing the tv_video text view and making a tap on it open
 * WatchVideoController with that video; failures are dropped.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.TextView
import com.dranenia.R
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import org.jetbrains.anko.internals.AnkoInternals

class GetVideoCallback(private val controller: LivePullController) : RetrofitCallback<Video?>() {
    override fun onSuccess(data: Video?) {
        // Only a non-null video with a non-null videourl shows the view; otherwise its visibility
        // and click listener are left unchanged.
        if (data != null && data.videourl != null) {
            controller.findViewById<TextView>(R.id.tv_video).visibility = View.VISIBLE
            controller.findViewById<TextView>(R.id.tv_video)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        AnkoInternals.internalStartActivity(
                            controller, WatchVideoController::class.java, arrayOf("videos" to arrayListOf(data))
                        )
                    }
                })
        }
    }

    override fun onFailure(code: Int, errMsg: String) {
    }
}
