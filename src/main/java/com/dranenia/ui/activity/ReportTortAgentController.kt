/*
 * Collects a rights holder's agent details (company, email, phone) plus two grids of picked media,
 * then hands them on to ReportTortController as an AgentData extra named "agentData". initData
 * sets up the header, builds both picker grids and starts an asynchronous tips request that fills
 * tv_agent_data. The two grids keep their own selection lists, localImg and localImg2, which are
 * merged only when publish is tapped. An EventBus FinishReport event with finish set closes this
 * screen.
 */
package com.dranenia.ui.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.text.TextUtils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.AgentData
import com.dranenia.bean.FinishReport
import com.dranenia.http.HttpUtils
import com.dranenia.http.ReportTipsList
import com.dranenia.http.RetrofitCallback
import com.dranenia.photochoose.FullyGridLayoutManager
import com.dranenia.photochoose.GridImageAdapter
import com.dranenia.ui.ConstantData
import com.dranenia.utils.GlideEngine
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_report_tort_agent.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 权利人委托代理人信息
 */
@BindEventBus
class ReportTortAgentController : BaseController() {

    /**
     * Upper limit on picks per grid, given both to the picker call and to each adapter, so each
     * grid holds at most 4 items and 8 in total.
     */
    var selectMax = 4;
    var mAdapter1: GridImageAdapter? = null
    var mAdapter2: GridImageAdapter? = null
    /**
     * Selection shown in rv_id_image_agent; it is replaced as a whole on every picker result and
     * is the first part of the published list.
     */
    var localImg: ArrayList<LocalMedia> = ArrayList()
    /**
     * Selection shown in rv_image_authorization; it is appended after localImg when publishing.
     */
    var localImg2: ArrayList<LocalMedia> = ArrayList()
    /**
     * Column count shared by both grid layout managers and their spacing decorations.
     */
    var spanCount = 4

    /**
     * Scratch list rebuilt on each publish tap and set as agentImages on the outgoing AgentData.
     */
    var allImages: ArrayList<LocalMedia> = ArrayList()

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.tort_report)
        // Runs before the grids and the tips request so the header sits below the status bar from
        // the first layout.
        initHeaderMargin()
        initPhoto()
        tv_publish.isEnabled = true
        getReportTips()
    }

    fun initPhoto() {
        val context: Context = this
        mAdapter1 = GridImageAdapter(context, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // The current localImg is passed to the picker together with the limit; a non-null
                // result then overwrites the list, while a null result or a cancel leaves the grid
                // as it was.
                PhotoUtils.lifePublish(context, selectMax, localImg, object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        if (result != null) {
                            // Clearing before addAll makes the result replace the old selection
                            // instead of extending it, e.g. picking 3 again after 2 leaves 3, not
                            // 5.
                            localImg.clear()
                            localImg.addAll(result)
                            mAdapter1?.setList(localImg);
                            mAdapter1?.notifyDataSetChanged();
                        }
                    }

                    override fun onCancel() {

                    }
                })
            }
        })
        // Set after construction because the adapter is built inside the constructor call that
        // defines its own add-picture callback.
        mAdapter1!!.selectMax = selectMax
        mAdapter1!!.setItemDeleteListener(object : GridImageAdapter.OnItemDeleteListener {
            override fun delete(list: MutableList<LocalMedia>?, position: Int) {
            }
        })
        val manager = FullyGridLayoutManager(
            context, spanCount, GridLayoutManager.VERTICAL, false
        )
        rv_id_image_agent.layoutManager = manager
        rv_id_image_agent.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                ScreenUtils.dip2px(context, 8f),
                false
            )
        )
        // Previews the tapped item according to its MIME type, using the adapter's current data
        // rather than localImg.
        mAdapter1!!.setOnItemClickListener { view, position ->
            val selectList = mAdapter1!!.data
            // Guards against a click arriving while the adapter has no items, so
            // selectList[position] is never read from an empty list.
            if (selectList.size > 0) {
                val media = selectList[position]
                when (PictureMimeType.getMimeType(media.mimeType)) {
                    // For video the Android Q copy path is preferred, falling back to path only
                    // when androidQToPath is empty.
                    PictureConfig.TYPE_VIDEO                       // 预览视频
                    -> PictureSelector.create(this@ReportTortAgentController)
                        .themeStyle(R.style.picture_default_style)
                        .externalPictureVideo(
                            if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath
                        )
                    // For audio, androidQToPath is used only when path is a content URI; a plain
                    // file path is played directly.
                    PictureConfig.TYPE_AUDIO                       // 预览音频
                    -> PictureSelector.create(this@ReportTortAgentController)
                        .externalPictureAudio(
                            if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                        )
                    else -> PictureSelector.create(this@ReportTortAgentController)
                        .themeStyle(R.style.picture_default_style)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置屏幕方向
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList)
                }
            }
        }
        rv_id_image_agent.adapter = mAdapter1

        val manager1 = FullyGridLayoutManager(
            context, spanCount, GridLayoutManager.VERTICAL, false
        )
        rv_image_authorization.layoutManager = manager1
        rv_image_authorization.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount,
                ScreenUtils.dip2px(context, 8f),
                false
            )
        )
        // Same setup as mAdapter1, but bound to localImg2 and rv_image_authorization; changes to
        // one grid must be mirrored in the other.
        mAdapter2 = GridImageAdapter(context, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PhotoUtils.lifePublish(context, selectMax, localImg2, object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        if (result != null) {
                            localImg2.clear()
                            localImg2.addAll(result)
                            mAdapter2?.setList(localImg2);
                            mAdapter2?.notifyDataSetChanged();
                        }
                    }

                    override fun onCancel() {

                    }
                })
            }
        })
        mAdapter2!!.selectMax = selectMax
        mAdapter2!!.setItemDeleteListener(object : GridImageAdapter.OnItemDeleteListener {
            override fun delete(list: MutableList<LocalMedia>?, position: Int) {
            }
        })
        mAdapter2!!.setOnItemClickListener { view, position ->
            val selectList = mAdapter2!!.data
            if (selectList.size > 0) {
                val media = selectList[position]
                when (PictureMimeType.getMimeType(media.mimeType)) {
                    PictureConfig.TYPE_VIDEO                       // 预览视频
                    -> PictureSelector.create(this@ReportTortAgentController)
                        .themeStyle(R.style.picture_default_style)
                        .externalPictureVideo(
                            if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath
                        )
                    PictureConfig.TYPE_AUDIO                       // 预览音频
                    -> PictureSelector.create(this@ReportTortAgentController)
                        .externalPictureAudio(
                            if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                        )
                    else -> PictureSelector.create(this@ReportTortAgentController)
                        .themeStyle(R.style.picture_default_style)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置屏幕方向
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList)
                }
            }
        }
        rv_image_authorization.adapter = mAdapter2

    }

    fun initHeaderMargin() {
        val params = header.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = R.id.root
        params.topToTop = R.id.root
        // The top margin equals the status bar height, pinning the header to the root's top-start
        // corner just under the status bar.
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = params
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener { finish() }
        // No field is checked for emptiness here; blank text and empty image lists are passed on
        // unchanged.
        tv_publish.setOnClickListener {
            // Cleared first so repeated taps do not pile up copies of the same media.
            allImages.clear()
            // Order is agent grid then authorization grid: 2 and 3 picks give 5 images, the first
            // 2 from localImg.
            allImages.addAll(localImg)
            allImages.addAll(localImg2)
            val bean = AgentData()
            // The report id comes from shared static ConstantData, so it must be set before this
            // screen publishes.
            bean.reportId = ConstantData.report3Id
            // Each text value is trimmed, so input made only of spaces arrives as an empty string.
            bean.agentCompany = et_agent_people_company.text.toString().trim()
            bean.agentEmail = et_agent_people_mail.text.toString().trim()
            bean.agentPhone = et_agent_people_phone.text.toString().trim()
            bean.agentImages = allImages
            // This screen stays open; it is closed later by the FinishReport event or the back
            // icon.
            startActivity<ReportTortController>(Pair("agentData", bean))
        }
    }

    /**
     * Runs asynchronously; tv_agent_data keeps its layout text until onSuccess arrives.
     */
    fun getReportTips() {
        HttpUtils.getRetrofit()
            .reportTipList()
            .enqueue(object : RetrofitCallback<ReportTipsList>() {
                override fun onSuccess(data: ReportTipsList?) {
                    // A successful call with a null body leaves the label untouched.
                    if (data !== null) {
                        tv_agent_data.text = data.cardId
                    }
                }

                // Failures are only shown as a toast with the server message; nothing is retried.
                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@ReportTortAgentController, errMsg)
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report_tort_agent
    }

    /**
     * Delivered on the main thread, so finish() and view work are safe to call here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun FinishReport(data: FinishReport) {
        // An event whose finish flag is false is ignored and the screen stays open.
        if (data.finish) {
            finish()
        }
    }

}
