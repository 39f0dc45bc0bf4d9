/*
 * Screen for publishing a recorded video. It reads the video path and music id from the launching
 * intent, grabs a frame for the cover and the frame size, and lists nearby place titles as
 * location labels. Publishing checks the network and file size, then starts the cover and video
 * uploads together. The upload callbacks share a counter, and the callback that brings it to zero
 * calls addVideo, which sends the uploaded URLs, ids, text and the visibility and download choices
 * to the video-add endpoint. On success it can move the local file into the album, posts refresh
 * events over EventBus and finishes; EventBus subscribers also update the location label and the
 * shop count.
 */
package com.dranenia.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.poisearch.PoiResult
import com.google.android.material.imageview.ShapeableImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.FinishRecord
import com.dranenia.bean.LocationData
import com.dranenia.bean.MyUserCount
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.bean.ShopCountVideoPublish
import com.dranenia.bean.UpdateFragment1Focus
import com.dranenia.bean.UpdateVideoList
import com.dranenia.bean.VideoAuthority
import com.dranenia.bean.VideoIsDownload
import com.dranenia.callback.UploadFileListener
import com.dranenia.dialog.ProgressDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.VideoAdd
import com.dranenia.http.VideoAddReq
import com.dranenia.http.VideoProReq
import com.dranenia.ui.ConstantData
import com.dranenia.ui.adapter.AddressLabelCheckedAdapter
import com.dranenia.utils.DateUtils
import com.dranenia.utils.FileUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.MapUtils
import com.dranenia.utils.NearbyAddressListener
import com.dranenia.utils.NetworkUtil
import com.dranenia.utils.PathUtils
import com.dranenia.utils.PermissionsUtils
import com.dranenia.utils.PhotoUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UploadFileUtils
import com.dranenia.utils.VideoInfoUtils

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

//发布视频界面
@BindEventBus
class VideoPublishController : BaseController() {

    /**
     * Created in initView around the same list object, so adding to list and calling
     * notifyDataSetChanged is how new labels reach the RecyclerView.
     */
    var adapter: AddressLabelCheckedAdapter? = null

    /**
     * Shared by both uploads and the final request; every end path (success, toast-and-fail)
     * dismisses it.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Pixel size of the frame taken from the video in initData; stays 0 when no bitmap comes back,
     * and is sent as videoheight and videowidth.
     */
    var ratioH: Int = 0 //高
    var ratioW: Int = 0 //宽
    /**
     * Location label titles; index 0 is what initLocationData shows by default, and changeLocation
     * inserts new picks at the front.
     */
    var list: ArrayList<String> = arrayListOf()
    /**
     * Passed to MapUtils.getNearbyAddress together with 20.
     */
    var around = 3000

    var videoPath: String = ""
    var musicIdTemp: String = ""
    var imagePath: String = ""
    /**
     * Filled by the upload callbacks and read by addVideo; startPublish does not clear them, so
     * values from an earlier attempt stay until a new success overwrites them.
     */
    var videoPathOSS: String = ""
    var imagePathOSS: String = ""
    var OssVideoIdTemp: String = ""
    var OssImageIdTemp: String = ""
    // The cover and video uploads run side by side; the last of them to end calls addVideo.
    var pendingUploads = 0

    //默认可见和可下载和保存到本地
    var videoAuthority = VideoAuthority.PUBLIC
    /**
     * Mapped in addVideo to isdownload, YES giving 0 and NO giving 1.
     */
    var videoDownload = VideoIsDownload.YES
    /**
     * Follows the save-local checkbox; publishSuccess moves the video into the album only while
     * this is true.
     */
    var isSaveLocal = true

    override fun getLayoutId(): Int {
        return R.layout.activity_video_publish
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.public_video)

        // A missing extra leaves videoPath empty and the size at 0 by 0, e.g. a 1080 by 1920 frame
        // sets ratioW 1080 and ratioH 1920.
        intent.getStringExtra("videoPath")?.let {
            videoPath = it
            val bitmap = VideoInfoUtils.getBitmapByVideo(it)
            bitmap?.let { it1 ->
                ratioH = it1.height
                ratioW = it1.width
            }
        }

        intent.getStringExtra("musicId")?.let {
            musicIdTemp = it
        }

        // Built before initLocationData and before any click can reach startPublish, which relies
        // on it.
        progressDialog = ProgressDialog(this)

        // initView must run before the nearby-address callback arrives so that adapter is set when
        // it calls notifyDataSetChanged.
        initHeaderMargin()
        initView()
        initLocationData()

        // The default cover is a picture taken from the video; onActivityResult can replace
        // imagePath with a user-picked image.
        imagePath = ImageUtils.getPicture(this, videoPath)
        GlideUtils.loadImage(this, imagePath, findViewById<ShapeableImageView>(R.id.iv_cover))

    }

    private fun getLocationPermission() {
        if (PermissionsUtils.checkGetLocation(this)) {
            initLocationData()
        }
    }

    /**
     * Each result appends every POI title to list without clearing it, so calling this again adds
     * the titles again after the old ones.
     */
    private fun initLocationData() {
        MapUtils.getNearbyAddress(
            this@VideoPublishController, around, 20, object : NearbyAddressListener {
                override fun addressData(poiResult: PoiResult) {
                    poiResult.pois.forEach {
                        LogUtils.logD(it.title)
                        list.add(it.title)
                    }
                    adapter?.notifyDataSetChanged()

                    // Only the first title is shown by default; with no POIs the location text
                    // keeps its layout value.
                    if (list.size > 0) {
                        findViewById<TextView>(R.id.tv_publish_location).text = list[0]
                    }
                }
            })
    }

    /**
     * The adapter wraps the same list instance, not a copy, which the other list changes depend
     * on.
     */
    fun initView() {
        adapter = AddressLabelCheckedAdapter(list)
        findViewById<RecyclerView>(R.id.rv_location_label).adapter = adapter
    }

    /**
     * Pins the header to the root's top and start, with a top margin equal to the status bar
     * height so it sits below the status bar.
     */
    fun initHeaderMargin() {
        val layoutParams = findViewById<View>(R.id.header)
            .layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.et_introduce).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            startPublish()
        }

        // The chosen place is expected back as a LocationData event, handled by changeLocation.
        findViewById<TextView>(R.id.tv_publish_location).setOnClickListener {
            startActivity<AddLocationController>()
        }

        // The picked image comes back through onActivityResult.
        findViewById<ShapeableImageView>(R.id.iv_cover).setOnClickListener {
            PhotoUtils.selectSingleCrop(this, false)
        }

        //更改可见权限
        findViewById<RadioGroup>(R.id.rg_all_can_see).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Each radio button id maps to one VideoAuthority value; addVideo turns it into
                // everyonesee.
                R.id.rb_public -> {
                    videoAuthority = VideoAuthority.PUBLIC
                }
                R.id.rb_friend -> {
                    videoAuthority = VideoAuthority.FRIEND
                }
                R.id.rb_private -> {
                    videoAuthority = VideoAuthority.PRIVATE
                }
            }
        }

        //更改下载权限
        findViewById<RadioGroup>(R.id.rg_all_can_download).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_can_download -> {
                    videoDownload = VideoIsDownload.YES
                }
                R.id.rb_not_download -> {
                    videoDownload = VideoIsDownload.NO
                }
            }
        }

        // Read only in publishSuccess, so toggling during an upload still counts.
        findViewById<CheckBox>(R.id.cb_save_local).setOnCheckedChangeListener { _, isChecked ->
            isSaveLocal = isChecked
        }

        //选择地址标签后,选中的改变
        adapter?.setOnItemClickListener { adapter, view, position ->
            this.adapter?.setCheckedPosition(position)
            // Shows the tapped label; the adapter marks it as checked just before.
            findViewById<TextView>(R.id.tv_publish_location).text = list[position]
        }

        findViewById<TextView>(R.id.tv_shop).setOnClickListener {
            startActivity<ShoppingAddController>()
        }
    }

    /**
     * Guards run first, so an offline device or an oversized file never shows the dialog or starts
     * an upload.
     */
    private fun startPublish() {
        if (!NetworkUtil.isConnect(this)) {
            ToastUtils.toast(this, "请检查网络链接")
            return
        }

        // The file size in MB is compared with ConstantData.limitFileSize; the toast names a 100M
        // limit.
        if (FileUtils.getFileSizeMB(videoPath) > ConstantData.limitFileSize) {
            ToastUtils.toast(this, "视频文件太大,超出限制（100M）。请选择其他视频文件")
            return
        }

        progressDialog?.show()
        // Set before either upload starts so neither callback can reach zero early: cover success
        // takes it to 1, video success to 0, and that call runs addVideo.
        pendingUploads = 2

        // The dialog shows the cover image when one exists, otherwise the video path.
        if (TextUtils.isEmpty(imagePath)) {
            progressDialog?.setVideoPath(videoPath)
        } else {
            progressDialog?.setImageCover(imagePath)
        }

        //上传图片
        UploadFileUtils.getImgSign(this,
            imagePath,
            ImageProReq(FileUtils.getFileExtensionByPath(imagePath)),
            object : UploadFileListener {
                // A null path or id leaves the earlier field value in place; the counter is
                // decremented either way.
                override fun onSuccess(path: String?, ossId: String?) {
                    path?.let {
                        imagePathOSS = it
                    }
                    ossId?.let {
                        OssImageIdTemp = it
                    }
                    if (--pendingUploads == 0) addVideo()
                }

                override fun onProgress(progressValue: Long, maxValue: Long) {

                }

                // A cover failure shows a toast. The dialog stays up and the video upload carries
                // on; addVideo then refuses the missing cover.
                override fun onFail(code: Int, errMsg: String?) {
                    ToastUtils.toast(this@VideoPublishController, "$code $errMsg")
                    if (--pendingUploads == 0) addVideo()
                }
            })

        //上传视频
        UploadFileUtils.getVideoSign(this,
            videoPath,
            VideoProReq(FileUtils.getFileNameByPath(videoPath)),
            object : UploadFileListener {
                override fun onSuccess(path: String?, ossId: String?) {
                    path?.let {
                        // Waits for the cover upload when that is still running.
                        videoPathOSS = it
                        ossId?.let {
                            OssVideoIdTemp = it
                        }

                        if (--pendingUploads == 0) addVideo()
                    }
                }

                override fun onProgress(progressValue: Long, maxValue: Long) {
                    // Converts bytes to a percent, e.g. 25 of 100 gives 0.25 times 100, which is
                    // 25; only the video upload reports progress.
                    progressDialog?.setProgress(
                        (progressValue.toDouble() / maxValue.toDouble() * 100).toInt()
                    )
                }

                // Dismisses the dialog without decrementing the counter, so a later cover success
                // leaves it at 1 and addVideo does not run from this attempt.
                override fun onFail(code: Int, errMsg: String?) {
                    ToastUtils.toast(this@VideoPublishController, "$code $errMsg")
                    progressDialog?.dismiss()
                }
            })
    }

    /**
     * Reached only from the upload callback that drops the counter to zero, which lets one request
     * carry both uploads.
     */
    fun addVideo() {
        // Publishing requires both uploaded URLs. If either is empty, a toast is shown and the
        // progress dialog closes.
        if (TextUtils.isEmpty(imagePathOSS) || TextUtils.isEmpty(videoPathOSS) || videoPathOSS.isEmpty()) {
            ToastUtils.toast(this, "封面或视频不能为空")
            progressDialog?.dismiss()
        } else {
            val videoAddReq = VideoAddReq()
            val videoAdd = VideoAdd()
            // User id and coordinates come from SPUtils, not from the chosen location label; the
            // label text goes into videoarea.
            videoAdd.userid = SPUtils.getUserID()
            videoAdd.videocontent = findViewById<EditText>(R.id.et_introduce).text.trim().toString()
            videoAdd.videourl = videoPathOSS
            videoAdd.imageurl = imagePathOSS
            videoAdd.longitude = SPUtils.getLongitude().toString()
            videoAdd.latitude = SPUtils.getLatitude().toString()
            videoAdd.videoarea = findViewById<TextView>(R.id.tv_publish_location).text.toString()
            videoAdd.musicid = musicIdTemp
            videoAdd.OssImageId = OssImageIdTemp
            videoAdd.OssVideoId = OssVideoIdTemp
            videoAdd.videoheight = ratioH
            videoAdd.videowidth = ratioW
            // Sent as a fixed value on every publish.
            videoAdd.status = 2

            //设置是否可下载
            when (videoDownload) {
                // The server encoding is inverted compared with the enum: download allowed sends
                // 0, not allowed sends 1.
                VideoIsDownload.YES -> videoAdd.isdownload = 0
                VideoIsDownload.NO -> videoAdd.isdownload = 1
            }

            //设置可见类型
            when (videoAuthority) {
                // Public, friends and private map to 1, 2 and 3.
                VideoAuthority.PUBLIC -> videoAdd.everyonesee = 1
                VideoAuthority.FRIEND -> videoAdd.everyonesee = 2
                VideoAuthority.PRIVATE -> videoAdd.everyonesee = 3
            }

            videoAdd.createtime = DateUtils.getCurrenttimeStr()
            videoAddReq.video = videoAdd

            // The request is enqueued, so the dialog stays visible until one of the callbacks
            // below dismisses it.
            HttpUtils.getRetrofit().videoAdd(videoAddReq)
                .enqueue(object : RetrofitCallback<String>() {
                    override fun onSuccess(data: String?) {
                        // A null data body runs no success handling and leaves the dialog open.
                        data?.let {
                            publishSuccess()
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        ToastUtils.toast(this@VideoPublishController, "$code $errMsg")
                        progressDialog?.dismiss()
                    }
                })
        }
    }

    /**
     * Runs only after the server accepted the video; local file handling happens after upload, so
     * the upload always reads the original path.
     */
    private fun publishSuccess() {
        if (isSaveLocal) {
            //保存视频
            val dstPath =
                PathUtils.getAlbumDir(this@VideoPublishController) + File.separator + File(
                    videoPath
                ).name
            // The target keeps the original file name inside the album directory;
            // ImageUtils.updateVideo is then given the new path.
            FileUtils.moveFile(videoPath, dstPath)
            ImageUtils.updateVideo(this@VideoPublishController, dstPath)
        }

        ToastUtils.toast(this@VideoPublishController, "发布成功")
        // Posts five events, each carrying true, before the dialog is dismissed and the screen
        // finishes.
        EventBus.getDefault().post(FinishRecord(true))
        EventBus.getDefault().post(MyVideoUpdate(true))
        EventBus.getDefault().post(MyUserCount(true))
        EventBus.getDefault().post(UpdateFragment1Focus(true))
        EventBus.getDefault().post(UpdateVideoList(true))
        progressDialog?.dismiss()
        finish()
    }

    /**
     * 选择地址列表
     * @param data 参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLocation(data: LocationData) {
        // The label always changes, but the list only grows when the place is new.
        findViewById<TextView>(R.id.tv_publish_location).text = data.location
        // A new place goes to index 0 and becomes the checked item; a place already in the list is
        // shown but keeps the earlier checked position.
        if (!list.contains(data.location)) {
            list.add(0, data.location)
            adapter?.setCheckedPosition(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getShopCount(data: ShopCountVideoPublish) {
        // A null count leaves the shop count text unchanged.
        data.count?.let {
            findViewById<TextView>(R.id.tv_shop_counts).text = it.toString()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result for the location request code reloads nearby addresses; grantResults is not
        // checked here.
        if (requestCode == PermissionsUtils.CheckGetLocation) {
            initLocationData()
        }
    }

    /**
     * Only RESULT_OK with non-null data is handled; other results keep the current cover.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //图片选择结果回调
                when (requestCode) {
                    // Request code 1 is read as a PictureSelector result, and only its first item
                    // is used.
                    1 -> {
                        val selectList: MutableList<LocalMedia> =
                            PictureSelector.obtainMultipleResult(
                                data
                            )

                        // A non-empty compressed path wins over the original path, e.g. a cropped
                        // and compressed pick uploads the compressed file.
                        imagePath = if (!TextUtils.isEmpty(selectList[0].compressPath)) {
                            selectList[0].compressPath
                        } else {
                            selectList[0].path
                        }

                        // imagePath is updated before the preview, so the next startPublish
                        // uploads this image.
                        GlideUtils.loadImage(this, imagePath, findViewById<ShapeableImageView>(R.id.iv_cover))
                    }
                }
            }
        }
    }
}
