/*
 * Runs a screen for filing an infringement report: the user picks media into two photo grids,
 * writes a description, ticks a statement checkbox and taps publish. Publish only opens a
 * StatementDialog, and that dialog exists only after getReportTips succeeds. Choosing in the
 * dialog calls uploadImage, which uploads the images from both grids plus any agent images from
 * the launching intent. When the count of uploaded results in ossPath reaches the count in
 * allImage, commitReport sends them with the description and agent details. On success it
 * broadcasts FinishReport over EventBus and closes the screen.
 */
package com.dranenia.ui.activity

import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.dranenia.R
import com.dranenia.bean.AgentData
import com.dranenia.bean.FinishReport
import com.dranenia.callback.UploadFileListener
import com.dranenia.dialog.StatementDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.OSSImage
import com.dranenia.http.Prohibit
import com.dranenia.http.ProhibitAddReq
import com.dranenia.http.ReportTipsList
import com.dranenia.http.RetrofitCallback
import com.dranenia.photochoose.FullyGridLayoutManager
import com.dranenia.photochoose.GridImageAdapter
import com.dranenia.ui.ConstantData
import com.dranenia.utils.FileUtils
import com.dranenia.utils.GlideEngine
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.StrUtils
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils

import kotlinx.android.synthetic.main.activity_report_tort.*

import org.greenrobot.eventbus.EventBus

class ReportTortController : BaseController() {
    /**
     * mAdapter1 drives rv_id_image and mAdapter2 drives rv_data_image; each grid keeps its own
     * picked media in localImg and localImg2.
     */
    var mAdapter1: GridImageAdapter? = null
    var mAdapter2: GridImageAdapter? = null
    /**
     * selectMax caps each grid at 4 items and spanCount gives 4 columns, so a full grid fits in
     * one row.
     */
    var selectMax = 4
    var spanCount = 4
    var localImg = ArrayList<LocalMedia>()
    var localImg2 = ArrayList<LocalMedia>()
    /**
     * Rebuilt on every upload from both grids plus the agent images; its size is the target that
     * ossPath must reach before the report is sent.
     */
    var allImage = ArrayList<LocalMedia>()
    var agentData: AgentData? = null
    var dialog: StatementDialog? = null
    /**
     * Mirrors cb_choose through its change listener; it starts true, so publish opens the dialog
     * unless the box has been unchecked.
     */
    var isReadLaw = true
    /**
     * Gets one OSSImage per successful upload; uploadImage clears it first, so a retry does not
     * carry over results from a failed attempt.
     */
    var ossPath = ArrayList<OSSImage>()

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.tort_report)
        initHeaderMargin()
        initPhoto()
        // Publish starts enabled and only the text watcher turns it off, so before any typing an
        // empty description can still be submitted.
        tv_publish.isEnabled = true
        getReportTips()

        // agentData is optional; without it, commitReport leaves the agent fields unset and
        // uploadImage adds no agent images.
        intent.getParcelableExtra<AgentData>("agentData")?.let {
            this.agentData = it
        }
    }

    private fun initPhoto() {
        mAdapter1 = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // The picker gets the current list, and its result replaces localImg entirely:
                // picking 3 items leaves exactly 3 in the grid. Cancelling leaves the list
                // unchanged.
                PhotoUtils.lifePublish(this@ReportTortController, selectMax, localImg,
                    object : OnResultCallbackListener<LocalMedia> {

                        override fun onResult(result: MutableList<LocalMedia>?) {
                            result?.apply {
                                localImg.clear()
                                localImg.addAll(this)
                                mAdapter1?.setList(localImg)
                                mAdapter1?.notifyDataSetChanged()
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            }
        })
        mAdapter1!!.setSelectMax(selectMax)

        mAdapter1?.setItemDeleteListener { _, _ ->
        }
        val manager = FullyGridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false)
        rv_id_image.layoutManager = manager
        rv_id_image.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                ScreenUtils.dip2px(this, 8f), false
            )
        )
        // Previews a tapped item by its mime type. The size check keeps an empty adapter list from
        // being indexed.
        mAdapter1?.setOnItemClickListener { view, position ->
            val selectList: MutableList<LocalMedia> = mAdapter1!!.data
            if (selectList.size > 0) {
                val mediaBean = selectList[position]
                when (PictureMimeType.getMimeType(mediaBean.mimeType)) {
                    // video
                    2 -> {
                        PictureSelector.create(this@ReportTortController)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(mediaBean.androidQToPath)) mediaBean.path else mediaBean.androidQToPath)
                    }

                    // audio
                    3 -> {
                        PictureSelector.create(this@ReportTortController)
                            .externalPictureAudio(if (PictureMimeType.isContent(mediaBean.path)) mediaBean.androidQToPath else mediaBean.path)
                    }
                    else -> {
                        // Images open a full-screen preview of the whole grid list, starting at
                        // the tapped position, with downloading disabled.
                        PictureSelector.create(this@ReportTortController)
                            .themeStyle(R.style.picture_default_style)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(
                                position,
                                selectList
                            )
                    }
                }
            }
        }
        rv_id_image.adapter = mAdapter1
        val manager2 = FullyGridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false)
        rv_data_image.layoutManager = manager2
        rv_data_image.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                ScreenUtils.dip2px(this, 8f), false
            )
        )
        // Builds the same picker and preview flow as the first grid, but it reads and writes
        // localImg2.
        mAdapter2 = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PhotoUtils.lifePublish(this@ReportTortController, selectMax, localImg2,
                    object : OnResultCallbackListener<LocalMedia> {

                        override fun onResult(result: MutableList<LocalMedia>?) {
                            result?.apply {
                                localImg2.clear()
                                localImg2.addAll(this)
                                mAdapter2?.setList(localImg2)
                                mAdapter2?.notifyDataSetChanged()
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            }
        })
        mAdapter2!!.setSelectMax(selectMax)

        mAdapter2?.setItemDeleteListener { _, _ ->
        }
        if (rv_data_image.itemDecorationCount == 0) rv_data_image.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                ScreenUtils.dip2px(this, 8f), false
            )
        )
        mAdapter2?.setOnItemClickListener { view, position ->
            val selectList: MutableList<LocalMedia> = mAdapter2!!.data
            if (selectList.size > 0) {
                val mediaBean = selectList[position]
                when (PictureMimeType.getMimeType(mediaBean.mimeType)) {
                    // video
                    2 -> {
                        PictureSelector.create(this@ReportTortController)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(if (TextUtils.isEmpty(mediaBean.androidQToPath)) mediaBean.path else mediaBean.androidQToPath)
                    }

                    // audio
                    3 -> {
                        PictureSelector.create(this@ReportTortController)
                            .externalPictureAudio(if (PictureMimeType.isContent(mediaBean.path)) mediaBean.androidQToPath else mediaBean.path)
                    }
                    else -> {
                        PictureSelector.create(this@ReportTortController)
                            .themeStyle(R.style.picture_default_style)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(
                                position,
                                selectList
                            )
                    }
                }
            }
        }

        rv_data_image.adapter = mAdapter2
    }

    fun getReportTips() {
        // Fetches the tip texts for the screen, and on success it also builds the statement dialog
        // that the publish button depends on.
        HttpUtils.retrofit.reportTipList().enqueue(object : RetrofitCallback<ReportTipsList>() {
            override fun onSuccess(data: ReportTipsList?) {
                data?.let {

                    tv_verify_data.text = it.oblige
                    tv_right_data_belong_vertify_hint.text = it.materialScience
                    tv_law_statement_detail.text = it.statement
                    // The dialog is created only here. Until this succeeds, dialog stays null and
                    // publish taps do nothing. Its choose callback is the only caller of
                    // uploadImage, and so the only route to sending a report.
                    dialog = StatementDialog(
                        this@ReportTortController,
                        StrUtils.lineFeed(data.process),
                        object : StatementDialog.ChooseListener {
                            override fun choose() {
                                uploadImage()
                            }

                        })
                }
            }

            // On failure only an error toast appears; dialog remains null for the rest of the
            // screen's life.
            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@ReportTortController, errMsg)
            }

        })
    }

    fun initHeaderMargin() {
        // Pins the header to the root's top-start and pushes it down by the status bar height, so
        // it sits below the status bar.
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp.startToStart = R.id.root
        lp.topToTop = R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report_tort
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        et_tort_detail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun afterTextChanged(p0: Editable) {
                // A length of 7 enables publish and 6 disables it. The counter shows the length
                // against 500, e.g. "12/500", but nothing here caps the input.
                if (p0.length > 6) {
                    tv_publish.isEnabled = true
                } else {
                    tv_publish.isEnabled = false
                }
                tv_tort_count.text = "${p0.length}/500"
            }
        })
        tv_publish.setOnClickListener {
            // Without the dialog nothing is sent. An unchecked statement box only produces a
            // toast.
            if (isReadLaw) {
                dialog?.show()
            } else {
                ToastUtils.toast(this@ReportTortController, "请认真阅读法律声明")
            }
        }
        cb_choose.setOnCheckedChangeListener { _, p1 ->
            isReadLaw = p1
        }
    }

    fun uploadImage() {
        // The loading indicator stays up until commitReport finishes or an upload fails.
        loading?.show()
        ossPath.clear()
        allImage.clear()
        allImage.addAll(localImg)
        allImage.addAll(localImg2)
        // Agent images go into the same upload batch as the two grids.
        agentData?.agentImages?.let {
            allImage.addAll(it)
        }
        // With no images at all, the report is sent at once with an empty ossPath.
        if (allImage.isEmpty()) {
            commitReport()
            return
        }
        // Every upload starts in this loop without waiting, so callbacks can arrive in any order.
        for (i in 0 until allImage.size) {
            UploadFileUtils.getImgSign(
                this,
                allImage[i].realPath,
                ImageProReq(FileUtils.getFileExtensionByPath(allImage[i].realPath)),
                object : UploadFileListener {
                    override fun onSuccess(fileName: String?, uri: String?) {
                        fileName?.apply {
                            ossPath.add(OSSImage(imageurl = this, ossImageId = uri))
                            // The report is sent only when the last expected result arrives. For
                            // example, 2 images in the first grid, 1 in the second and 1 agent
                            // image give 4, so the fourth success triggers commitReport. A
                            // callback with a null fileName adds nothing, so the sizes cannot
                            // match in that case.
                            if (allImage.size == ossPath.size) {
                                commitReport()
                            }
                        }
                    }

                    // Uploads still in flight keep going, but with one result missing ossPath
                    // cannot reach allImage's size, so no report is sent. Tapping publish again
                    // restarts from cleared lists.
                    override fun onFail(code: Int, errorMsg: String?) {
                        loading?.dismiss()
                        ToastUtils.toast(this@ReportTortController, "code: $code $errorMsg")
                        LogUtils.logD("uploadOSSFail:code" + code + " " + errorMsg)
                    }

                    override fun onProgress(currentSize: Long, totalSize: Long) {
                    }
                })
        }
    }

    fun commitReport() {
        // Builds the request from constants, the stored user id, the optional agent details, the
        // description text and the uploaded image list.
        val req = ProhibitAddReq()
        val prohibit = Prohibit()

        prohibit.commonid = ConstantData.reportVideoID
        // typeid is sent as a fixed string alongside the constant ids from ConstantData.
        prohibit.typeid = "4"
        prohibit.userid = SPUtils.userID
        prohibit.reasonid = ConstantData.report3Id
        agentData?.let {
            // Only the email, phone and company are copied from the agent; the company is sent as
            // agentname.
            prohibit.agentemail = it.agentEmail
            prohibit.agentphone = it.agentPhone
            prohibit.agentname = it.agentCompany
        }
        prohibit.description = et_tort_detail.text.toString()
        // This is the list filled by uploadImage, and it is sent in upload-completion order.
        prohibit.ossImages = ossPath
        req.prohibit = prohibit
        HttpUtils.retrofit.prohibitAdd(req)
            .enqueue(object : RetrofitCallback<String>() {
                override fun onSuccess(data: String?) {
                    // Listeners for FinishReport get true, and then this screen closes.
                    loading?.dismiss()
                    ToastUtils.toast(this@ReportTortController, "举报成功")
                    EventBus.getDefault().post(FinishReport(true))
                    finish()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // The screen stays open with its input kept, so the user can publish again.
                    loading?.dismiss()
                    ToastUtils.toast(this@ReportTortController, "code: $code $errMsg")
                }

            })
    }
}
