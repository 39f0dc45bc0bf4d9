/*
 * Opens VideoVRController, passing the clicked video's URL and content as the intent extras
 * "videoUrl" and "videoContent", and reaches the activity through the callback's controller.
 */
package com.dranenia.ui.activity

import android.view.View

import com.dranenia.http.Video

import org.jetbrains.anko.startActivity

class LivePullVRGetVideoClickListener(private val outer: LivePullVRGetVideoCallback, private val data: Video) : View.OnClickListener {
    override fun onClick(p0: View?) {
        outer.controller.startActivity<VideoVRController>("videoUrl" to data.videourl, "videoContent" to data.content)
    }

}
