/*
 * Lets the user preview media and turn it into a video before moving on to VideoPublishController.
 * initData picks one of two modes by whether an "imagePaths" extra was passed. With images, each
 * path becomes a MediaInfo that is fed to Transcoder; its onComplete calls initEditor, which
 * builds a project config with getProjectJsonPath and creates the Aliyun editor that plays on the
 * SurfaceView, and "next" composes an mp4 from it. Without images, the given video path loops in a
 * VideoView and "next" forwards that path unchanged. Music picked in MusicBSDialog arrives as an
 * EventBus MusicBean, is downloaded unless cached, and is applied to the shared mAliyunIEditor,
 * which stays null until transcoding has finished.
 */
package com.dranenia.ui.activity

import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout

import com.aliyun.svideosdk.common.struct.common.AliyunImageClip
import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip
import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode
import com.aliyun.svideosdk.common.struct.common.VideoQuality
import com.aliyun.svideosdk.common.struct.effect.EffectBean
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs
import com.aliyun.svideosdk.editor.AliyunIComposeCallBack
import com.aliyun.svideosdk.editor.AliyunIEditor
import com.aliyun.svideosdk.editor.EditorCallBack
import com.aliyun.svideosdk.editor.impl.AliyunEditorFactory
import com.aliyun.svideosdk.importer.impl.AliyunImportCreator
import com.duanqu.transcode.NativeParser
import com.liulishuo.filedownloader.BaseDownloadTask
import com.dranenia.R
import com.dranenia.ali.Transcoder
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.FinishRecord
import com.dranenia.bean.MediaInfo
import com.dranenia.bean.MusicBean
import com.dranenia.dialog.MusicBSDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.utils.DateUtils
import com.dranenia.utils.FileDownloadUtils
import com.dranenia.utils.FileUtils
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PathUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UUIDUtils

import java.io.File
import java.io.FileNotFoundException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 视频编辑页面
 */
@BindEventBus
class VideoEditController : BaseController() {
    /**
     * Display length given to each still image: it is copied into MediaInfo.duration, used for
     * single-frame GIFs, and becomes the image clip's duration in getProjectJsonPath.
     */
    val IMAGE_DURATION = 3000
    /**
     * Created only in initEditor after transcoding completes; composeVideo refuses to compose and
     * addMusic2Video returns early while it is still null.
     */
    var mAliyunIEditor: AliyunIEditor? = null
    var mTransCoder: Transcoder? = null //用于转码
    /**
     * Built only in image mode, sized from the first image; in video mode it stays null.
     */
    var mVideoParam:AliyunVideoParam? = null
    //传入的视频路径
    var videoPath = ""
    //传入的图片路径数组
    var imagePaths:List<String>? = null
    //音乐id
    var musicId = ""
    //音乐本地地址
    var musicLocalPath = ""
    /**
     * Holds the currently applied background music so that a later choice can remove it before the
     * same bean is reused for the new track.
     */
    var musicEffect:EffectBean? = null
    //显示模式
    var mRatio = 2
    //选择音乐的对话框
    var dialog:MusicBSDialog? = null
    override fun getLayoutId(): Int = R.layout.activity_video_edit

    /**
     * Each extra overwrites its field only when present, so missing extras leave the empty-string
     * and null defaults. Whether imagePaths is non-null, not whether it is empty, decides the mode
     * below.
     */
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(false)
        intent.getStringExtra("videoPath")?.let { videoPath = it }
        intent.getStringArrayListExtra("imagePaths")?.let { imagePaths = it }
        intent.getStringExtra("musicLocalPath")?.let { musicLocalPath = it }
        intent.getStringExtra("musicId")?.let { musicId = it }
        dialog = MusicBSDialog()
        mRatio = 2
        initHeaderMargin()
        initView()
        if(imagePaths != null){//图片合成
            // The output size comes from the first image's decoded bounds, so the list must hold
            // at least one path here.
            val videoHeight = ImageUtils.getImageSize(imagePaths!![0]).outHeight
            val videoWidth = ImageUtils.getImageSize(imagePaths!![0]).outWidth
            //初始化合成参数
            mVideoParam = AliyunVideoParam.Builder().frameRate(30)
                .gop(250)
                .crf(23)
                .videoQuality(VideoQuality.HD)
                .scaleMode(VideoDisplayMode.FILL)//默认裁剪模式
                .scaleRate(1.0f)
                .outputWidth(videoWidth)//根据图片宽高定义
                .outputHeight(videoHeight)
                .videoCodec(VideoCodecs.H264_HARDWARE)
                .build()
            // Play progress and the music picker are shown only in image mode, because both act on
            // the editor, which exists only in that mode.
            findViewById<TextView>(R.id.tv_play_progress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_choose_music).visibility = View.VISIBLE
            // The editor is not ready when this returns; initTranser starts an asynchronous chain
            // that ends in initEditor.
            initTranser()
        }else{//视频合成
            findViewById<TextView>(R.id.tv_play_progress).visibility = View.GONE
            findViewById<TextView>(R.id.tv_choose_music).visibility = View.GONE
            initVideo()
        }
    }

    /**
     * 初始化视频
     */
    private fun initVideo() {
        // For an empty path nothing is set up and the VideoView keeps its layout visibility.
        if(!TextUtils.isEmpty(videoPath)){
            findViewById<VideoView>(R.id.videoView).visibility = View.VISIBLE
            //设置视频路径
            findViewById<VideoView>(R.id.videoView).setVideoPath(videoPath)
            //视频播放监听
            findViewById<VideoView>(R.id.videoView).setOnPreparedListener { mp ->
                mp.let {
                    it.start()  //开始播放
                    it.setLooping(true)  //循环播放
                    it.setOnBufferingUpdateListener(object :MediaPlayer.OnBufferingUpdateListener{
                        override fun onBufferingUpdate(p0: MediaPlayer?, percent: Int) {
                            LogUtils.logD(percent.toString())
                        }
                    })
                }
            }
            //开始播放
            findViewById<VideoView>(R.id.videoView).start()
        }
    }

    /**
     * 初始化图片转码
     */
    private fun initTranser() {
        //初始化转码器
        mTransCoder = Transcoder()
        // The transcoder is initialised with this activity before the callback is set and media is
        // added.
        mTransCoder?.init(this)
        //设置转码器的callback
        mTransCoder?.setTransCallback(object :Transcoder.TransCallback{
            override fun onError(e: Throwable?, resultCode: Int) {
                LogUtils.logD(" initTranser onError")
                // The toast is posted with runOnUiThread because it must be shown on the UI
                // thread.
                runOnUiThread { ToastUtils.toast(this@VideoEditController, "转码失败") }
            }

            override fun onProgress(progress: Int) {
                LogUtils.logD(" initTranser onProgress $progress")
            }

            override fun onComplete(resultVideos: MutableList<MediaInfo>?) {
                LogUtils.logD(" initTranser onComplete")
                // The result list goes straight to initEditor, which requires it to be non-null.
                initEditor(resultVideos)
            }

            override fun onCancelComplete() {
                LogUtils.logD(" initTranser onCancelComplete")
            }
        })
        // First pass: one MediaInfo per image path, carrying IMAGE_DURATION, the path, its content
        // Uri when one is found, an ordered id and an "image/" mime type built from the file
        // extension.
        val mMediaInfos= mutableListOf<MediaInfo>()
        //遍历图片设置基本信息
        imagePaths!!.forEach {
            val info = MediaInfo()
            info.duration = IMAGE_DURATION
            info.filePath = it
            FileUtils.getUri(this, it)?.let { uri -> info.fileUri = uri.toString() }
            // The id string is parsed with toInt, so it must fit in an Int.
            UUIDUtils.getUUIDInOrderId()?.let { id -> info.id = id.toInt() }
            info.mimeType = "image/" + FileUtils.getFileExtensionByPath(it)
            mMediaInfos.add(info)
        }
        // Second pass: each item is copied into a fresh MediaInfo whose mime type and duration may
        // be changed before it is queued for transcoding.
        for (info in mMediaInfos) {
            val scriptItem = MediaInfo()
            scriptItem.addTime = info.addTime
            scriptItem.mimeType = info.mimeType
            if (info.mimeType.startsWith("image")) {
                // Only the exact suffixes "gif" and "GIF" are detected; a path ending in "Gif"
                // takes the still-image branch.
                if (info.filePath.endsWith("gif") || info.filePath.endsWith("GIF")) {
                    var nativeParser = NativeParser()
                    nativeParser.init(info.filePath)
                    try {
                        // A GIF with more than one frame is queued as "video" with its own length;
                        // a single-frame GIF keeps IMAGE_DURATION.
                        val mr = nativeParser.getValue(NativeParser.VIDEO_FRAME_COUNT).toInt()
                        if (mr > 1) {
                            // Integer division drops the remainder: a parsed value of 5999 gives
                            // 5, and 5000 gives 5 as well.
                            val mDuration = nativeParser.getValue(NativeParser.VIDEO_DURATION).toInt() / 1000
                            scriptItem.mimeType = "video"
                            scriptItem.duration = mDuration
                        } else {
                            scriptItem.duration = IMAGE_DURATION
                        }
                    } catch (e: Exception) {
                        // A parse failure frees the parser and returns from initTranser, so
                        // transcode() at the end is never reached for this run.
                        nativeParser.release()
                        nativeParser.dispose()
                        return
                    }
                    nativeParser.release()
                    nativeParser.dispose()
                } else {
                    // Only when mRatio is 1 is the image decoded to check its size; any other
                    // ratio skips the check.
                    if (mRatio == 1) {
                        try {
                            val descriptor = this@VideoEditController.contentResolver.openFileDescriptor(Uri.parse(info.fileUri), "r")
                            if(descriptor != null){
                                val image = BitmapFactory.decodeFileDescriptor(descriptor.fileDescriptor)
                                if (image != null) {
                                    // A side above 3840 pixels ends the method before transcoding
                                    // starts; for example, a 4000x3000 image returns here, while
                                    // 3840x2160 passes.
                                    if (image.height > 3840 || image.width > 3840) {
                                        return
                                    }
                                }
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }

                    }
                    scriptItem.duration = IMAGE_DURATION
                }
            } else {
                scriptItem.duration = info.duration
            }
            // The remaining fields are copied unchanged; addTime and mimeType were already set
            // above.
            scriptItem.filePath = info.filePath
            scriptItem.fileUri = info.fileUri
            scriptItem.id = info.id
            scriptItem.isSquare = info.isSquare
            scriptItem.thumbnailPath = info.thumbnailPath
            scriptItem.thumbnailUri = info.thumbnailUri
            scriptItem.title = info.title
            scriptItem.type = info.type
            //添加需要转码的媒体
            mTransCoder?.addMedia(scriptItem)
        }
        //开始转码
        mTransCoder?.transcode(applicationContext, mVideoParam?.scaleMode)
    }

    /**
     * 获取编辑时需要的配置信息
     */
    private fun getProjectJsonPath(mediaInfos:List<MediaInfo>): String? {
        // One clip is added per media item, in list order, using the shared mVideoParam. A path
        // ending in ".MP4" (any case) becomes a video clip spanning startTime to
        // startTime+duration, so start 1000 with duration 3000 gives end 4000; every other file
        // becomes an image clip of its own duration.
        var jsonPath: String? = null
        var mImport = AliyunImportCreator.getImportInstance(this)
        mImport.setVideoParam(mVideoParam)
        mediaInfos.forEach {
            if(it.filePath.toUpperCase().endsWith(".MP4")){
                val clip = AliyunVideoClip.Builder()
                        .source(it.filePath)
                        .startTime(it.startTime)
                        .endTime(it.startTime+it.duration)
                        .build()
                mImport.addMediaClip(clip)
            }else{
                val clip = AliyunImageClip.Builder()
                        .source(it.filePath)
                        .duration(it.duration)
                        .build()
                mImport.addMediaClip(clip)
            }
        }
        // The configure path is read before release and then handed to creatAliyunEditor as a file
        // Uri.
        jsonPath = mImport.generateProjectConfigure()
        mImport.release()
        return jsonPath
    }

    fun initView() {

    }
    fun initHeaderMargin(){
        // Pins the header to the root's top-start corner with a top margin equal to the status bar
        // height; the params are assigned back so the change takes effect.
        val params = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = R.id.root
        params.topToTop = R.id.root
        params.setMargins(0,ScreenUtil.getStatusBarHeight(this),0,0)
        findViewById<View>(R.id.header).layoutParams = params
    }

    override fun initListener() {
        super.initListener()
        //取消
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        //文字
        findViewById<TextView>(R.id.tv_choose_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                ToastUtils.toast(this@VideoEditController, "文字：敬请等待")
            }
        })
        //贴纸
        findViewById<TextView>(R.id.tv_paster).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                ToastUtils.toast(this@VideoEditController, "贴纸：敬请等待")
            }
        })
        //特效
        findViewById<TextView>(R.id.tv_effects).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                ToastUtils.toast(this@VideoEditController, "特效：敬请等待")
            }
        })
        //快速上传
        findViewById<TextView>(R.id.tv_quick_public).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                ToastUtils.toast(this@VideoEditController, "快速上传：敬请等待，逻辑需完善")
            }
        })
        //下一步
        findViewById<TextView>(R.id.tv_next).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Composition, or direct forwarding in video mode, happens only when "next" is
                // pressed.
                composeVideo()
            }
        })
        //选择音乐
        findViewById<TextView>(R.id.tv_choose_music).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog?.show(supportFragmentManager, "VideoEditControllerdialog")
            }
        })
    }

    /**
     * 合成后跳页
     */
    private fun composeVideo() {
        //传入视频，直接跳转
        if(imagePaths == null){
            // Video mode skips composition and passes the original path and musicId on unchanged.
            startActivity<VideoPublishController>(
                "videoPath" to videoPath,
                "musicId" to musicId
            )
        }else{//传入图片，先合成视频
            // The editor exists only after transcoding has finished, so an early tap only shows a
            // toast.
            if (mAliyunIEditor == null) {
                ToastUtils.toast(this, "视频尚未准备好")
                return
            }
            loading?.show()
            // The output goes to the album directory under a random name such as "<uuid>.mp4".
            val mOutputPath = UUIDUtils.getUUID() + ".mp4"
            val dir = PathUtils.getAlbumDir(this)
            val file = File(dir, mOutputPath)
            mAliyunIEditor?.compose(mVideoParam, file.absolutePath, object :AliyunIComposeCallBack{
                override fun onComposeError(p0: Int) {
                    LogUtils.logD("onComposeError")
                    // The loading dialog and the toast are handled on the UI thread.
                    runOnUiThread {
                        loading?.dismiss()
                        ToastUtils.toast(this@VideoEditController, "合成失败")
                    }
                }

                override fun onComposeProgress(p0: Int) {
                    LogUtils.logD("onComposeProgress")
                }

                override fun onComposeCompleted() {
                    LogUtils.logD("onComposeCompleted")
                    // On success, the publish screen receives the composed file path, and this
                    // screen finishes so that Back does not return to it.
                    loading?.dismiss()
                    startActivity<VideoPublishController>(
                        "videoPath" to file.absolutePath,
                        "musicId" to musicId
                    )
                    finish()
                }
            })
        }
    }

    /**
     * 初始化编辑器
     */
    fun initEditor(videos:List<MediaInfo>?){
        // Requires a non-null list; the config built from it defines the editor's clips.
        val projectJsonPath = getProjectJsonPath(videos!!)
        var mDisplayMode: VideoDisplayMode? = mVideoParam?.scaleMode
        // The display mode is captured from mVideoParam before the editor is created, then applied
        // after init.
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(Uri.fromFile(File(projectJsonPath)), object : EditorCallBack(){
            override fun onEnd(p0: Int) {
                LogUtils.logD(" initRecord onEnd")
                // When playback ends, replay is posted to the surface view, which keeps the
                // preview looping.
                findViewById<SurfaceView>(R.id.mRecorderSurfaceView).post {
                    mAliyunIEditor?.replay()
                }
            }
            override fun onError(p0: Int) {
                LogUtils.logD(" initRecord onError")
            }

            override fun onCustomRender(p0: Int, p1: Int, p2: Int): Int {
                LogUtils.logD(" initRecord onCustomRender")
                // Returns its first argument unchanged, while onTextureRender below always returns
                // 0.
                return p0
            }

            override fun onTextureRender(p0: Int, p1: Int, p2: Int): Int {
                LogUtils.logD(" initRecord onTextureRender")
                return 0
            }

            override fun onPlayProgress(p0: Long, p1: Long) {
                runOnUiThread{
                    // The first argument is divided by 1000 before formatting; for example, 65000
                    // becomes 65.
                    findViewById<TextView>(R.id.tv_play_progress).text = DateUtils.formatTime(p0/1000)
                }
            }

            override fun onDataReady() {
                LogUtils.logD(" initRecord onDataReady")
            }

        })
        // The editor is bound to the SurfaceView first, then given the display mode (FILL in image
        // mode) and volume 50.
        mAliyunIEditor?.init(findViewById<SurfaceView>(R.id.mRecorderSurfaceView), this)
        mAliyunIEditor?.setDisplayMode(mDisplayMode)
        mAliyunIEditor?.setDisplayView(findViewById(R.id.mRecorderSurfaceView))
        mAliyunIEditor?.setVolume(50)

        // Music from the intent is applied only when musicId is non-empty, using musicLocalPath;
        // this bean is separate from musicEffect.
        if(!TextUtils.isEmpty(musicId)){
            //设置音乐
            val music = EffectBean()
            music.path = musicLocalPath
            mAliyunIEditor?.applyMusic(music)
        }
        // Play is posted to the surface view's queue so that it runs after the current UI pass.
        findViewById<SurfaceView>(R.id.mRecorderSurfaceView).post {
            mAliyunIEditor?.play()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the editor and the transcoder, whichever of them were created.
        mAliyunIEditor?.onDestroy()
        mTransCoder?.release()
    }

    /**
     * 选择视频加音乐
     */
    fun chooseVideoMusic(music:MusicBean){
        //更新音乐播放量
        music.musicId?.let { musicId = it; updateMusicCount(it) }
        // The URL is trimmed with cutAfterMp3, and the cache file is named after the id; id 42
        // gives "42.mp3", and a null id yields "null.mp3".
        val urlStr = music.musicUrl
        val url = FileUtils.cutAfterMp3(urlStr!!)
        val musicName = "${music.musicId}.mp3"

        val dir = PathUtils.getDir(this)
        val file = File(dir, musicName!!)
        // The track is downloaded only when no cached file exists; otherwise the cached file is
        // applied at once.
        if (!file.exists()) {
            loading?.show()
            FileDownloadUtils.getInstance().startDownLoadFileSingle(this, url, file.absolutePath, object : FileDownloadUtils.FileDownLoaderCallBack{
                override fun downLoadCompleted(task: BaseDownloadTask) {
                    // The downloaded track is applied first, and then the loading dialog is
                    // closed.
                    addMusic2Video(file.absolutePath)
                    loading?.dismiss()
                }

                override fun downLoadError(task: BaseDownloadTask, e: Throwable) {
                    LogUtils.logD(e.message.toString())
                    loading?.dismiss()
                }
                override fun downLoadProgress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    LogUtils.logD("progress:$soFarBytes/$totalBytes")
                }
            })
        }else{
            addMusic2Video(file.absolutePath)
        }
    }

    /**
     * 添加音乐到视频
     */
    fun addMusic2Video(path:String){
        //初始化编辑数据，从头开始
        mAliyunIEditor?.seek(0)
        //视频时长
        val duration = mAliyunIEditor?.duration ?: return
        //如果已经有音乐，删除
        if(musicEffect != null){
            // An earlier track is removed before the same EffectBean is reused; otherwise a new
            // bean is created on the first choice.
            mAliyunIEditor?.removeMusic(musicEffect)
        }else{
            musicEffect = EffectBean()
        }
        //添加音乐
        musicEffect?.path = path
        // The music covers the whole video from time 0 at weight 50, using the editor duration
        // read after seeking to 0.
        musicEffect?.streamDuration = duration!!
        musicEffect?.startTime = 0L
        musicEffect?.streamStartTime = 0L
        musicEffect?.weight = 50
        mAliyunIEditor?.applyMusic(musicEffect)
        // Playback restarts so that the new track is heard right away.
        mAliyunIEditor?.play()
    }

    /**
     * 更新音乐播放数
     */
    fun updateMusicCount(musicID:String){
        // Reports the music choice to the server; success is ignored, and failure shows the code
        // and message.
        HttpUtils.getRetrofit().updateMusicCount(musicID).enqueue(object:RetrofitCallback<String>(){
            override fun onSuccess(data: String?) {
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@VideoEditController, "code $code $errMsg")
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // The editor is paused whenever the screen stops.
        mAliyunIEditor?.pause()
    }

    override fun onRestart() {
        super.onRestart()
        // Resume runs only when the activity restarts after a stop, which pairs it with the pause
        // in onStop.
        mAliyunIEditor?.resume()
    }

    /**
     * 合成视频结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recordFinish(data:FinishRecord){
        // Closes this screen when another part of the app posts a FinishRecord with finish set.
        if(data.finish){
            finish()
        }
    }

    /**
     * 选择音乐事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseMusic(music:MusicBean?){
        // The label shows the chosen track's name when it has one, and then the track is fetched
        // and applied.
        music?.let {
            it.musicName?.let { name ->
                findViewById<TextView>(R.id.tv_choose_music).text = name
            }
        }
        music?.let { chooseVideoMusic(it) }
    }
}
