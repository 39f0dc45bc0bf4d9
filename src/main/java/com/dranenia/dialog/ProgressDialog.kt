/*
 * Shows a full-screen loading dialog with a progress bar, a percentage label and a cover image.
 * onCreate sets the layout and stretches the window. The setters look up their views in that
 * layout, so they work only after the dialog has been shown.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.dranenia.R
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ImageUtils

class ProgressDialog : Dialog {
    constructor(context: Context) : this(context,R.style.loadingDialogStyleOutNotClose)
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
          setContentView(R.layout.dialog_loading_progress)
         initView()
    }

    fun setProgress(progressValue: Int){
         val progressBar= findViewById<ProgressBar>(R.id.progress)
         progressBar.progress=progressValue
         val tv=findViewById<TextView>(R.id.tv)
         // A value of 45 shows as "45 %", and the bar is set to the same number.
         tv.text="$progressValue %"
    }
    fun setImageCover(imagePath:String){
        // An empty path is skipped, leaving the current cover in place.
        if(!TextUtils.isEmpty(imagePath))
            GlideUtils.loadImage(context,imagePath,findViewById<ShapeableImageView>(R.id.iv_loading_cover))
    }
    fun setVideoPath(videoPath:String){
        ImageUtils.loadCover(context,2,videoPath,findViewById<ShapeableImageView>(R.id.iv_loading_cover))
    }
    fun initView(){
        val outRect= Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(outRect)
        val attributes = window!!.attributes
        // The size is applied after setContentView, stretching the dialog window to fill the
        // screen in both directions.
        attributes.width=ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height=ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes=attributes
    }
}
