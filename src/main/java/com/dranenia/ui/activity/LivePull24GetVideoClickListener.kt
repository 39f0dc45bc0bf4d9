/*
 * Click handler that starts WatchVideoController from the callback's controller, passing the held
 * Video as a one-element list under the key "videos".
 */
package com.dranenia.ui.activity

import android.view.View

import com.dranenia.http.Video

import org.jetbrains.anko.startActivity

internal class LivePull24GetVideoClickListener(
        private val callback: LivePull24GetVideoCallback,
        private val data: Video
) : View.OnClickListener {

    override fun onClick(view: View?) {
        callback.controller.startActivity<WatchVideoController>(
                "videos" to arrayListOf(data)
        )
    }

}
