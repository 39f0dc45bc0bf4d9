/*
 * Fills the controller's preview row from a fetched Video: when a URL is present, it shows the row
 * and hint, loads the cover image, and makes the row open the VR player.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView
import com.dranenia.R
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.utils.GlideUtils

class LivePullVRGetVideoCallback(val controller: LivePullVRTabController) : RetrofitCallback<Video>() {
    override fun onSuccess(data: Video?) {
        // Null data or a null URL leaves the preview untouched.
        if (data != null && data.videourl != null) {
            val llYanshi = controller.findViewById<LinearLayout>(R.id.ll_yanshi)
            llYanshi.visibility = View.VISIBLE
            val tvHintYanshi = controller.findViewById<TextView>(R.id.tv_hint_yanshi)
            tvHintYanshi.visibility = View.VISIBLE
            GlideUtils.loadImage2(controller,data.imageurl,controller.findViewById<ShapeableImageView>(R.id.iv_yanshi))
            // The listener receives this callback so that it can reach the controller on click.
            controller.findViewById<LinearLayout>(R.id.ll_yanshi).setOnClickListener(LivePullVRGetVideoClickListener(this,data))
        }

    }

    /**
     * Errors are ignored, so the preview stays as it was.
     */
    override fun onFailure(code: Int, errMsg: String) {
        // 失败
    }
}
