/*
 * Lets a user file a report against a video, showing the reason passed in the intent and taking an
 * optional description and up to selectMax picked media items. For one reason it also asks for an
 * original author ID and a work link. Tapping publish runs commit, which checks those fields and
 * uploads each picked file through UploadFileUtils, collecting the returned paths in ossPath. Once
 * every file has come back, commitReport builds a Prohibit request and sends it with Retrofit.
 * localImg is shared by the picker callback, the grid adapter and the upload loop, and its size
 * decides when an upload batch is complete.
 */
package com.dranenia.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.dranenia.R
import com.dranenia.bean.FinishReport
import com.dranenia.callback.UploadFileListener
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.OSSImage
import com.dranenia.http.Prohibit
import com.dranenia.http.ProhibitAddReq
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
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils

import org.greenrobot.eventbus.EventBus

/**
 * Overrides initData, initListener and getLayoutId from BaseController; the loading dialog used
 * while submitting is inherited from it as well.
 */
class ReportCommonController : BaseController(){
    var isSelf :Boolean = false
    /**
     * Set to true only in initView, when the title matches the non-original label; commit then
     * requires the author ID and link fields.
     */
    var isOrigin:Boolean = false
    /**
     * The default is overwritten in initData by the intent's title extra, which may be null;
     * initView both branches on it and displays it.
     */
    var title:String ?= "视频举报"
    /**
     * Read from the intent and sent unchanged as reasonid.
     */
    var reasonId:String ?= ""
    var mAdapter: GridImageAdapter? = null
    /**
     * Caps both the picker and the adapter at 4 items.
     */
    var selectMax = 4
    /**
     * Used both as the grid's column count and by the spacing decoration, so the two stay aligned.
     */
    var spanCount = 4
    /**
     * The current picker selection; its size is compared with ossPath to tell when every upload
     * has finished.
     */
    var localImg : ArrayList<LocalMedia> = ArrayList()
    /**
     * Collects one OSSImage per successful upload; commit replaces it with a fresh list on each
     * attempt.
     */
    var ossPath : ArrayList<OSSImage> = ArrayList()

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.report_video)

        // Both extras must be read before initView, which branches on title.
        title = intent.getStringExtra("title")
        reasonId = intent.getStringExtra("reasonId")
        initHeaderMargin()
        initView()
        findViewById<TextView>(R.id.tv_publish).isEnabled = true
        initPhoto()
    }

    fun initView(){
        when(title){
            "非原创内容" -> {
                findViewById<Group>(R.id.groun_unorigin).visibility = View.VISIBLE
                isOrigin = true
            }
            else -> {
                findViewById<Group>(R.id.groun_unorigin).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_report_reason).text = "举报理由：$title"
    }

    @SuppressLint("RestrictedApi")
    private fun initPhoto() {
        val context = this
        mAdapter = GridImageAdapter(context,
            object : GridImageAdapter.onAddPicClickListener {
                override fun onAddPicClick() {
                    // The cap and the current selection are handed to the picker; its result
                    // callback replaces localImg.
                    PhotoUtils.lifePublish(
                        context,
                        selectMax, localImg, object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: List<LocalMedia>?) {
                                result?.let{
                                    // Clearing before adding makes localImg mirror the picker's
                                    // result rather than accumulate; a null result leaves the
                                    // selection as it was.
                                    localImg.clear()
                                    localImg.addAll(result)
                                    mAdapter?.setList(localImg)
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }

                            override fun onCancel() {

                            }

                        })
                }
            })
        mAdapter!!.selectMax = selectMax
        mAdapter?.setItemDeleteListener(object: GridImageAdapter.OnItemDeleteListener{
            override fun delete(
                list: MutableList<LocalMedia>?,
                position: Int
            ) {
            }

        })
        val manager = FullyGridLayoutManager(
            context,
            spanCount,
            GridLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.rv_image).layoutManager = manager
        val itemDecoration = GridSpacingItemDecoration(
            spanCount, ScreenUtils.dip2px(context, 8f), false
        )
        findViewById<RecyclerView>(R.id.rv_image).addItemDecoration(itemDecoration)
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // The list is read from the adapter at click time, so position indexes the list
                // currently shown.
                val selectList = mAdapter!!.data
                if (selectList.size > 0) {
                    val media = selectList[position]
                    val mimeType = PictureMimeType.getMimeType(media.mimeType)
                    when (mimeType) {
                        // For video, androidQToPath is used when it is non-empty, and path
                        // otherwise.
                        PictureMimeType.ofVideo() -> {
                            PictureSelector.create(this@ReportCommonController)
                                .themeStyle(R.style.picture_default_style)
                                .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                        }
                        // For audio, the choice depends on the path instead: a content-scheme path
                        // switches to androidQToPath.
                        PictureMimeType.ofAudio() -> {
                            PictureSelector.create(this@ReportCommonController).externalPictureAudio(
                                if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                            )
                        }
                        else -> {
                            // Any other type, such as images, opens the full preview at the tapped
                            // position with the whole selection to page through.
                            PictureSelector.create(this@ReportCommonController)
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true) // 预览图片长按是否可以下载
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList)
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_image).adapter = mAdapter
    }

    fun initHeaderMargin() {
        var layoutParams : ConstraintLayout.LayoutParams = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        // The top margin equals the status bar height, so the header sits just below the status
        // bar and is not drawn under it.
        layoutParams.setMargins(0,ScreenUtil.getStatusBarHeight(this),0,0)
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_report_detail).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable) {
                // Only shows the length against 200 (35 characters give "35/200"); nothing here
                // stops longer input.
                findViewById<TextView>(R.id.tv_count).text = "${p0.length}/200"
            }
        })

        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            commit()
        }
    }

    private fun commit() {
        if(isOrigin){
            // Both fields are checked untrimmed here, while commitReport trims them before
            // sending.
            if(findViewById<EditText>(R.id.et_homeid).text.toString().isEmpty()
                || findViewById<EditText>(R.id.et_homelink).length() == 0){
                ToastUtils.toast(this,resources.getString(R.string.please_input_complete_info))
                return
            }
        }

        // Shown before any upload starts; it is dismissed on an upload failure or when the report
        // request finishes.
        loading?.show()
        // A fresh list is used on every attempt so paths from an earlier tap are not counted
        // again or sent twice.
        val batch = ArrayList<OSSImage>()
        ossPath = batch
        if(localImg.size > 0){
            // One upload is started per selected item, so ossPath ends up in callback order rather
            // than selection order.
            for (i in  0 until localImg.size){
                UploadFileUtils.getImgSign(this, localImg[i].realPath, ImageProReq(FileUtils.getFileExtensionByPath(localImg[i].realPath)),object :
                    UploadFileListener {
                    override fun onSuccess(path: String?, sourceId: String?) {
                        path?.let{
                            // If a later tap has already swapped in a new batch, this callback
                            // belongs to the old one and is ignored.
                            if (ossPath !== batch) return@let
                            ossPath.add(OSSImage(imageurl = path, ossImageId = sourceId))
                            // With three items selected, only the third success brings ossPath to
                            // size 3, so commitReport runs once per batch.
                            if(localImg.size == ossPath.size){
                                commitReport()
                            }
                        }
                    }

                    // On failure the loading view is dismissed and the error is shown; no report
                    // is sent, since ossPath can no longer reach the selected count.
                    override fun onFail(code: Int, errMsg: String?) {
                        LogUtils.logD("uploadOSSFail:code$code $errMsg")
                        loading?.dismiss()
                        ToastUtils.toast(this@ReportCommonController, "code: $code $errMsg")
                    }

                    override fun onProgress(max: Long, progress: Long) {}

                })
            }
        }else{
            // With nothing selected, the report is sent straight away and ossPath stays an empty
            // list.
            commitReport()
        }
    }

    fun commitReport(){
        val req : ProhibitAddReq = ProhibitAddReq()
        val prohibit = Prohibit()
        prohibit.commonid = ConstantData.reportVideoID
        prohibit.userid = SPUtils.getUserID()
        prohibit.reasonid = reasonId
        // Field values are read when the request is built, so text edited during uploads is what
        // gets sent.
        prohibit.description = findViewById<EditText>(R.id.et_report_detail).text.trim().toString()
        prohibit.typeid = "4"
        // By this point ossPath holds the finished batch, one entry per selected item.
        prohibit.ossImages = ossPath
        // The author ID and link are sent even when isOrigin is false, in which case they may be
        // empty.
        prohibit.originalauthorid = findViewById<EditText>(R.id.et_homeid).text.trim().toString()
        prohibit.worksurl = findViewById<EditText>(R.id.et_homelink).text.trim().toString()
        req.prohibit = prohibit
        HttpUtils.retrofit.prohibitAdd(req).enqueue(object : RetrofitCallback<String>(){
            override fun onSuccess(data: String?) {
                loading?.dismiss()
                ToastUtils.toast(this@ReportCommonController,"举报成功")
                // FinishReport is posted before finish so subscribers can react while this screen
                // closes.
                EventBus.getDefault().post(FinishReport(true))
                finish()
            }

            // The screen stays open with its input intact, so tapping publish again starts a new
            // batch and uploads every item again.
            override fun onFailure(code: Int, errMsg: String) {
                loading?.dismiss()
                ToastUtils.toast(this@ReportCommonController,errMsg)
            }
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_report_common
    }
}
