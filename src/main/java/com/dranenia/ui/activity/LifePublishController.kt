/*
 * Collects text, selected photos or a video, a nearby place name and category labels, then uploads
 * the media and submits a local-life post. initData wires the header, the place list (only when
 * location permission is already held or later granted), the media grid and the server-loaded
 * labels. The publish button is enabled or disabled from the text watcher, the picker result and
 * the delete listener. Tapping publish runs publishLife(), which uploads either one video or every
 * image and collects the results in ossPath. Once the uploads finish, it calls
 * publishLife(mediaType, list), which builds the request, posts refresh events on success and
 * closes the screen.
 */
package com.dranenia.ui.activity

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.poisearch.PoiResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.IdData
import com.dranenia.bean.LocationData
import com.dranenia.bean.OSSData
import com.dranenia.bean.UpDataMyLocalLife
import com.dranenia.bean.UpdateLocalLife
import com.dranenia.callback.UploadFileListener
import com.dranenia.callback.UploadFileListenerOrder
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.ImageSignData
import com.dranenia.http.LabelBean
import com.dranenia.http.LabelData
import com.dranenia.http.LocalLife1
import com.dranenia.http.LocalLifeAddReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.VideoProReq
import com.dranenia.photochoose.FullyGridLayoutManager
import com.dranenia.photochoose.GridImageAdapter
import com.dranenia.ui.adapter.AddressLabelCheckedAdapter
import com.dranenia.ui.adapter.ClassCheckAdapter
import com.dranenia.utils.FileUtils
import com.dranenia.utils.GlideEngine
import com.dranenia.utils.LogUtils
import com.dranenia.utils.MapUtils
import com.dranenia.utils.NearbyAddressListener
import com.dranenia.utils.PermissionsUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils

import java.util.concurrent.CopyOnWriteArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class LifePublishController : BaseController() {
    var mAdapter: GridImageAdapter? = null
    var adapterLocation: AddressLabelCheckedAdapter? = null
    var adapterClass: ClassCheckAdapter? = null
    var listLocation = ArrayList<String>()
    var listClass = ArrayList<LabelBean>()

    /**
     * Upper limit shared by the picker's maxSelectNum and the grid adapter's setSelectMax, so both
     * cap the selection at the same count.
     */
    var selectMax = 9 //可选图片
    var spanCount = 3
    /**
     * Holds the picker's latest result and is the only source publishLife() uploads from; it is
     * replaced as a whole on each pick.
     */
    var localImg = ArrayList<LocalMedia>()
    /**
     * Set from the first nearby place or a tapped place, but the submitted area name is read from
     * the location text view instead.
     */
    var address = ""
    /**
     * Filled with the first loaded label's id and used at submission only when no label is
     * checked.
     */
    var classLabelId = ""
    var videoCover = ""
    /**
     * Collects upload results for the current publish attempt; publishLife() swaps in a new list
     * each time it runs.
     */
    var ossPath = CopyOnWriteArrayList<OSSData>()

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.share_life)
        findViewById<TextView>(R.id.tv_left).text = resources.getString(R.string.cancel)
        initHeaderMargin()
        // Location data is set up here only if permission is already granted; otherwise
        // onRequestPermissionsResult does it after a grant.
        getLocationPermission()
        initPhoto()
        initClassData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_life_publish
    }

    /**
     * 获得定位权限
     */
    private fun getLocationPermission() {
        if (PermissionsUtils.checkGetLocation(this)) {
            initLocationData()
        }
    }


    /**
     * 初始化图片列表
     */
    private fun initPhoto() {
        val context = this
        mAdapter = GridImageAdapter(context, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // 打开相册选择图片或视频
                PictureSelector.create(this@LifePublishController)
                    .openGallery(PictureMimeType.ofAll())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(selectMax)
                    .selectionData(mAdapter?.data)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // Because the current adapter data is passed as selectionData, the result
                        // holds the full new selection, so clearing localImg first replaces rather
                        // than appends. A non-empty pick enables publishing, but an empty one does
                        // not disable it here.
                        override fun onResult(result: List<LocalMedia>?) {
                            localImg.clear()
                            result?.let { localImg.addAll(it) }
                            mAdapter?.setList(localImg)
                            mAdapter?.notifyDataSetChanged()
                            if (localImg.size > 0) {
                                findViewById<TextView>(R.id.tv_publish).isEnabled = true
                            }
                        }

                        override fun onCancel() {
                        }
                    })
            }
        })
        // The non-null assertion holds because mAdapter was assigned just above.
        mAdapter!!.setSelectMax(selectMax)
        mAdapter?.setItemDeleteListener(object : GridImageAdapter.OnItemDeleteListener {
            // This runs after an item is removed, and list is the remaining media. Publishing is
            // disabled only when both the trimmed text and that list are empty.
            override fun delete(list: List<LocalMedia>?, position: Int) {
                list?.let {
                    var content = findViewById<EditText>(R.id.et_content).text
                    //如果内容,视频为空,发布按钮不可点击,反之可点击
                    if (content.toString().trim().isEmpty() && list.size == 0) {
                        findViewById<TextView>(R.id.tv_publish).isEnabled = false
                    } else {
                        findViewById<TextView>(R.id.tv_publish).isEnabled = true
                    }
                }

            }

        })
        val manager = FullyGridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_image).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_image).addItemDecoration(
            GridSpacingItemDecoration(
                spanCount, ScreenUtils.dip2px(context, 8f), false
            )
        )
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {

                // This guard keeps an empty adapter from being indexed by position.
                if (mAdapter!!.data.size > 0) {
                    val media = mAdapter!!.data[position]
                    //资源类型：视频2、音频3,其余按图片预览
                    when (PictureMimeType.getMimeType(media.mimeType)) {
                        2 -> {
                            // 预览视频
                            PictureSelector.create(this@LifePublishController).themeStyle(R.style.picture_default_style)
                                .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                        }
                        3 -> // 预览音频
                            PictureSelector.create(this@LifePublishController)
                                .externalPictureAudio(
                                    if (PictureMimeType.isContent(media.path)) media.androidQToPath else media.path
                                )
                        else ->
                            // 预览图片
                            PictureSelector.create(this@LifePublishController)
                                .themeStyle(R.style.picture_default_style)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isCamera(true)
                                .isNotPreviewDownload(true) //预览图片长按是否可以下载
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, mAdapter!!.data)

                    }
                }
            }

        })

        findViewById<RecyclerView>(R.id.rv_image).adapter = mAdapter
    }

    /**
     * 自适应 异形屏增加标题栏距离
     */
    fun initHeaderMargin() {
        val view = findViewById<View>(R.id.header)
        // The cast requires the header's parent to be a ConstraintLayout. The header is pinned to
        // the root's top-start, and its top margin equals the status bar height.
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    /**
     * 初始化地址数据
     */
    private fun initLocationData() {

        // The adapter shares listLocation, so the later appends only need a notifyDataSetChanged
        // to show.
        adapterLocation = AddressLabelCheckedAdapter(listLocation)
        findViewById<RecyclerView>(R.id.rv_location_label).adapter = adapterLocation

        MapUtils.getNearbyAddress(this, 3000, 20, object : NearbyAddressListener {
            override fun addressData(poiResult: PoiResult) {
                LogUtils.logD("AddressNear:${poiResult.pois.size}")
                // Each place title is appended, and the first title becomes both the displayed
                // location and address. If the search returns three places, the first of the three
                // is shown until another is tapped.
                for (item in poiResult.pois) {
                    LogUtils.logD(item.title)
                    listLocation.add(item.title)
                    LogUtils.logD("AddressNear:${item.title}")
                }
                adapterLocation?.notifyDataSetChanged()
                if (listLocation.size > 0) {
                    findViewById<TextView>(R.id.tv_publish_location).text = listLocation[0]
                    address = listLocation[0]
                }
            }
        })


        // A tap marks that row as checked and copies its title into address and the location text
        // view.
        adapterLocation?.setOnItemClickListener { _, _, position ->
            adapterLocation?.setCheckedPosition(position)
            address = listLocation[position]
            findViewById<TextView>(R.id.tv_publish_location).text = address
        }
    }

    /**
     * 加载分类标签 从服务器加载标签
     */
    private fun initClassData() {
        adapterClass = ClassCheckAdapter(listClass)
        findViewById<RecyclerView>(R.id.rv_class).adapter = adapterClass
        // A tap toggles that label's check state, so several labels can be checked at once; only
        // that row is redrawn.
        adapterClass?.setOnItemClickListener { _, _, position ->
            if (listClass[position].isCheck) {
                listClass[position].isCheck = false
            } else {
                listClass[position].isCheck = true
            }
            adapterClass?.notifyItemChanged(position)
        }
        HttpUtils.retrofit.getLabels().enqueue(object : RetrofitCallback<LabelData>() {
            override fun onSuccess(labelData: LabelData?) {
                val list = labelData?.dataList
                // A null list leaves the current labels untouched. A non-null list replaces them
                // and defaults classLabelId to the first id; an empty list leaves the previous
                // default in place.
                if (list != null) {
                    listClass.clear()
                    listClass.addAll(list)
                    if (listClass.size > 0) {
                        classLabelId = listClass[0].id
                    }
                    adapterClass?.notifyDataSetChanged()
                }
            }

            // Label loading failures only show the message, and the list stays empty.
            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LifePublishController, errMsg)
            }
        })
    }


    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            // Cancel closes the screen without uploading anything.
            finish()
        }

        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Publishing is enabled when the text has more than 5 characters or media is
                // selected. For example, 6 characters enables publishing and 5 disables it when no
                // media is selected.
                if (s.length > 5 || mAdapter?.data?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.tv_publish).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.tv_publish).isEnabled = false
                }
            }
        })
        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            publishLife()
        }

        findViewById<TextView>(R.id.tv_publish_location).setOnClickListener {
            startActivity<AddLocationController>()
        }
    }

    private fun publishLife() {
        // The loading dialog stays up until an upload failure or the final submission's success or
        // failure dismisses it.
        loading?.show()
        // A fresh list is used for each attempt so entries from an earlier publish attempt are
        // not counted toward the upload total.
        val batch = CopyOnWriteArrayList<OSSData>()
        ossPath = batch
        // Only the first item decides the mode. If its file name ends in .mp4, only that first
        // item is uploaded, as a video; otherwise every selected item goes through the image path.
        if (localImg.size > 0 && localImg[0].fileName.endsWith(".mp4")) {
            val videoFile = localImg[0].realPath
            val videoReq = VideoProReq(FileUtils.getFileNameByPath(videoFile))

            UploadFileUtils.getVideoSign(
                this@LifePublishController,
                videoFile,
                videoReq,
                object : UploadFileListener {
                    override fun onProgress(progress: Long, total: Long) {
                    }

                    override fun onSuccess(path: String?, sourceId: String?) {
                        path?.let {
                            // A video post has a single upload, so the first successful callback
                            // submits right away with media type 1.
                            ossPath.add(OSSData(path, sourceId))
                            publishLife(1, ossPath)
                        }

                    }

                    override fun onFail(errCode: Int, reason: String?) {
                        LogUtils.logD("uploadVideoFail:code$errCode $reason")
                        ToastUtils.toast(this@LifePublishController, "code:$errCode $reason")
                        loading?.dismiss()
                    }

                })
        } else {
            //处理图片上传到OSS
            for (i in 0 until localImg.size) {
                // Each image starts its own upload request, and the results are appended in the
                // order their callbacks arrive, not necessarily in selection order.
                UploadFileUtils.getImgSignOrder(
                    this@LifePublishController,
                    localImg[i].realPath,
                    ImageProReq(FileUtils.getFileExtensionByPath(localImg[i].realPath)),
                    object : UploadFileListenerOrder {
                        override fun onProgress(progress: Long, total: Long) {
                        }

                        override fun onSuccess(data: ImageSignData?) {
                            data?.let {
                                // A result that arrives after a newer attempt has replaced ossPath
                                // is dropped, so it cannot be counted toward the newer batch.
                                if (ossPath !== batch) return@let
                                ossPath.add(
                                    OSSData(
                                        data.createUploadVideo.imageURL,
                                        data.createUploadVideo.imageId
                                    )
                                )

                                // 全部图片上传完成后再提交
                                if (localImg.size == ossPath.size) {
                                    publishLife(0, ossPath)
                                }

                            }
                        }

                        // A failure dismisses the loading dialog while other image uploads may
                        // still be running.
                        override fun onFail(errCode: Int, reason: String?) {
                            LogUtils.logD("uploadOSSFail:code$errCode $reason")
                            ToastUtils.toast(this@LifePublishController, "code:$errCode $reason")
                            loading?.dismiss()
                        }
                    })
            }
        }

        // With no media, the upload loop runs zero times, so the post is submitted here with an
        // empty image list and media type 0.
        if (localImg.size == 0) {
            //没有图片或视频,直接提交到接口
            publishLife(0, CopyOnWriteArrayList())
        }
    }

    /**
     * mediatype 0图片 1视频
     */
    fun publishLife(mediaType: Int, ossImages: CopyOnWriteArrayList<OSSData>) {
        val req = LocalLifeAddReq()
        val life = LocalLife1()
        life.userid = SPUtils.getUserID()

        // Type 0 sends the whole list as image entries. Any other type reads only index 0 as the
        // video, so the caller must pass at least one entry.
        if (mediaType == 0) {
            life.imageurl = ossImages
        } else {
            life.videoUrl = ossImages[0].sourceUrl
            life.videoOssId = ossImages[0].sourceId
        }

        // The coordinates come from stored preferences rather than from the nearby-place search.
        life.latitude = SPUtils.getLatitude().toString()
        life.longitude = SPUtils.getLongitude().toString()
        life.content = findViewById<EditText>(R.id.et_content).text.toString()
        life.areaname = findViewById<TextView>(R.id.tv_publish_location).text.toString()
        // This is the first checked label's id, or the id set when the labels load if none is
        // checked.
        life.categorynameid = listClass.firstOrNull { it.isCheck }?.id ?: classLabelId
        req.localLife = life
        HttpUtils.retrofit.localLifeAdd(req)
            .enqueue(object : RetrofitCallback<IdData>() {
                override fun onSuccess(t: IdData?) {
                    // Subscribers are told to refresh before the toast. The screen finishes only
                    // after the server accepts the post.
                    EventBus.getDefault().post(UpdateLocalLife(true))
                    //发布成功后,给我的页面发消息刷新
                    EventBus.getDefault().post(UpDataMyLocalLife(true))
                    ToastUtils.toast(this@LifePublishController, "发布成功")
                    loading?.dismiss()
                    finish()
                }

                // On failure the screen stays open with its inputs intact, so the user can tap
                // publish again and start a fresh batch.
                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LifePublishController, "code:$code $errMsg")
                    LogUtils.logD("code:$code $errMsg")
                    loading?.dismiss()
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsUtils.CheckGetLocation
        // Location setup runs only for the location request code and only when every requested
        // permission was granted; an empty result array, for example from a cancelled request, is
        // ignored.
        if (requestCode == PermissionsUtils.CheckGetLocation && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            initLocationData()
        }
    }

    /**
     * 改变定位地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLocation(data: LocationData) {
        // The chosen location is always shown, even when it matches no listed place.
        findViewById<TextView>(R.id.tv_publish_location).text = data.location
        //判断存在直接定位,不存在则取消选中状态
        var isExist = false
        // Matching is by substring: a listed title "North Park Gate" contains "Park Gate", so that
        // row is checked. The first match wins, and -1 clears the check when nothing matches.
        for (i in 0 until listLocation.size) {
            if (listLocation[i].contains(data.location)) {
                isExist = true
                adapterLocation?.setCheckedPosition(i)
                break
            }
        }
        if (!isExist) {
            adapterLocation?.setCheckedPosition(-1)
        }

    }


}
