/*
 * Runs a feedback screen where the user types text, optionally picks images, and submits both.
 * Picked media are kept in localImg and shown through the grid adapter. The publish button is
 * switched on or off by text changes, picker results and deletions. On publish, each image is
 * uploaded through UploadFileUtils and the returned paths collect in ossPath. Only when the path
 * count matches the image count does addFeedback send the request. A text-only submission skips
 * uploading and sends an empty image list, and a successful send closes the screen.
 */
package com.dranenia.ui.activity

import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.dranenia.R
import com.dranenia.callback.UploadFileListener
import com.dranenia.http.Feedback
import com.dranenia.http.FeedbackReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.TrueDataRsp
import com.dranenia.photochoose.FullyGridLayoutManager
import com.dranenia.photochoose.GridImageAdapter
import com.dranenia.utils.AppUtils
import com.dranenia.utils.FileUtils
import com.dranenia.utils.GlideEngine
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackController : BaseController() {

    var mAdapter: GridImageAdapter? = null
    // Passed both to the picker and to the adapter, so the picker and the grid share the same
    // limit of 4.
    var selectMax = 4//图片选择最大数
    // Column count for both the grid layout manager and the spacing decoration, so 4 thumbnails
    // fill one row.
    var spanCount = 4//图片一行显示数
    // The current selection: replaced wholesale by each picker result and read by the publish
    // checks and by the upload loop.
    var localImg = ArrayList<LocalMedia>()
    // Upload results for the current attempt; addFeedback sends this list as the images.
    var ossPath = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.feedback)
        initHeaderMargin()
        initPhoto()
        initView()
    }

    /**
     * 设置头部view的顶部边距为状态栏高度
     */
    fun initHeaderMargin() {

        // Pins the header to the root's top-start corner and pushes it down by the status bar
        // height, so it sits below the status bar.
        var layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = layoutParams
    }

    /**
     * 初始化图片选择列表
     */
    private fun initPhoto() {
        mAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // Opens the picker with the limit and the current selection; a non-null result
                // replaces localImg and is pushed to the adapter.
                PhotoUtils.feedback(this@FeedbackController, selectMax, localImg, object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (result != null) {
                            localImg.clear()
                            localImg.addAll(result)
                            mAdapter?.setList(localImg)
                            mAdapter?.notifyDataSetChanged()
                            // Only enables the button; an empty result leaves it in whatever state
                            // it had.
                            if(localImg.size > 0){
                                tv_publish.isEnabled = true
                            }
                        }
                    }

                    override fun onCancel() {

                    }
                })
            }
        })
        mAdapter?.setSelectMax(selectMax)
        mAdapter?.setItemDeleteListener(object : GridImageAdapter.OnItemDeleteListener {
            // After a deletion, the button stays enabled while the adapter's list still has items;
            // otherwise it depends on whether the trimmed text is non-empty.
            override fun delete(list: MutableList<LocalMedia>?, position: Int) {
                list?.let {
                    if (it.size > 0) {
                        tv_publish.isEnabled = true
                    } else {
                        if (et_content.text.trim().isNotEmpty()) {
                            tv_publish.isEnabled = true
                        } else {
                            tv_publish.isEnabled = false
                        }
                    }
                }
            }
        })


        val manager = FullyGridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false)
        rv_image.layoutManager = manager
        rv_image.addItemDecoration(GridSpacingItemDecoration(spanCount, ScreenUtils.dip2px(this, 8f), false))

        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The adapter is assigned before this listener can fire, so the non-null assertion
                // holds here.
                val selectList = mAdapter!!.getData()
                if (selectList.size > 0) {
                    val media: LocalMedia = selectList[position]
                    // Chooses a preview by MIME type: video and audio go to external players, and
                    // anything else opens the image preview at the tapped position.
                    when (PictureMimeType.getMimeType(media.getMimeType())) {
                        PictureMimeType.ofVideo() -> PictureSelector.create(this@FeedbackController)
                                .themeStyle(R.style.picture_default_style)
                                .externalPictureVideo(if (!TextUtils.isEmpty(media.getAndroidQToPath())) media.getAndroidQToPath() else media.getPath())
                        // For a content URI path the Android Q path is used instead, so the player
                        // gets a file path.
                        PictureMimeType.ofAudio() -> PictureSelector.create(this@FeedbackController).externalPictureAudio(if (PictureMimeType.isContent(media.getPath())) media.getAndroidQToPath() else media.getPath())
                        else -> PictureSelector.create(this@FeedbackController)
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true) // 预览图片长按是否可以下载
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList)
                    }
                }
            }
        })

        rv_image.adapter = mAdapter

    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable) {
                // The check is on raw text, so whitespace alone enables the button; the publish
                // handler's trimmed check then rejects it when there are no images.
                if (p0.isNotEmpty()) {
                    tv_publish.isEnabled = true
                } else {
                    if (localImg.size > 0) {
                        tv_publish.isEnabled = true
                    } else {
                        tv_publish.isEnabled = false
                    }
                }
                //字数提示
                tv_limit_count.text = p0.length.toString() + "/300"
            }
        })

        tv_publish.setOnClickListener {
            // Rejects only when there are no images and the trimmed text is empty; images alone or
            // text alone are enough.
            if (localImg.size == 0 && et_content.text.trim().isEmpty()) {
                ToastUtils.toast(this, "图片或者内容不能为空")
                return@setOnClickListener
            }
            if (localImg.size > 0) {
                getOssImg()
            } else {
                // Clears any paths left from an earlier upload attempt, so a text-only request
                // carries no images.
                ossPath = ArrayList()
                addFeedback()
            }

        }
    }

    fun getOssImg() {
        loading?.show()
        // A fresh list is used for each attempt so that paths from an earlier failed attempt are
        // not counted toward the new batch.
        val batch = ArrayList<String>()
        ossPath = batch
        for (index in localImg.indices) {
            // Starts one upload per selected image, with the file extension taken from its real
            // path; the callbacks may finish in any order.
            UploadFileUtils.getImgSign(this, localImg[index].realPath, ImageProReq(FileUtils.getFileExtensionByPath(localImg[index].realPath)), object : UploadFileListener {
                override fun onSuccess(path: String?, sourceId: String?) {
                    path?.let {
                        // Identity check against this attempt's list: callbacks from an earlier
                        // attempt see a different ossPath and are dropped.
                        if (ossPath !== batch) return@let
                        ossPath.add(it)
                        // Paths are appended in the order callbacks arrive. For example, with 3
                        // images, the third success brings the size to 3 and triggers the send.
                        if (localImg.size == ossPath.size) { //如果本地图片和上传的图片size一样才执行下一步
                            addFeedback()
                        }
                    }
                }

                override fun onProgress(progress: Long, max: Long) {

                }

                override fun onFail(code: Int, desc: String?) {
                    // A failure hides the loading dialog and logs the code, but other uploads in
                    // the same batch keep running.
                    loading?.dismiss()
                    LogUtils.logD("uploadOSSFail:code" + code + " " + desc)
                }
            })
        }

    }

    /**
     * 反馈
     */
    fun addFeedback() {
        // For a text-only submission, images is whatever ossPath holds, which is reset to empty
        // before sending.
        val feedbackReq = FeedbackReq(feedback = Feedback(contact = et_contact.text.trim().toString(), content = et_content.text.trim().toString(), images = ossPath, important = "0", models = "Android", status = "1", versions = AppUtils.getAppVersionName(this), userid = SPUtils.getUserID()))
        HttpUtils.getRetrofit().feedback(feedbackReq).enqueue(object : RetrofitCallback<TrueDataRsp>() {
            override fun onSuccess(data: TrueDataRsp?) {
                // Success hides the loading dialog, shows a toast and closes the screen.
                loading?.dismiss()
                ToastUtils.toast(this@FeedbackController, "反馈成功")
                finish()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // Failure shows the server code and message and keeps the screen open, so the user
                // can publish again.
                ToastUtils.toast(this@FeedbackController, "code:" + code + " " + errMsg)
                loading?.dismiss()
            }

        })
    }


    fun initView() {

    }
}
