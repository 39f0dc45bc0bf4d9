/*
 * Shows a bottom-sheet sharing menu for a video or live stream, with three rows: friends to send
 * to, external share targets, and other actions such as report, collect, save, copy link, delete
 * and statistics. The `from` field of the caller's TransData holds a simple class name, and it
 * decides which rows and entries appear and which EventBus event types are posted back.
 * setUservideo and setLive must be called before the dialog is created, because onCreate builds
 * the entry lists and onCreateView reads liveTemp to choose visibility. Results of friend loading,
 * collecting and deleting flow back into the shared lists and adapters, and most actions end by
 * dismissing the sheet.
 */
package com.dranenia.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.liulishuo.filedownloader.BaseDownloadTask
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.DeleteFragment1FocusVideoBean
import com.dranenia.bean.DeleteWatchVideoControllerFocusVideoBean
import com.dranenia.bean.DownLoadFragment1FocusData
import com.dranenia.bean.DownLoadFragment1RecommendData
import com.dranenia.bean.DownLoadMp4
import com.dranenia.bean.DownLoadWatchVideoControllerData
import com.dranenia.bean.ImageText
import com.dranenia.bean.MyUserCount
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.bean.SingleCollectFragment1FocusData
import com.dranenia.bean.SingleCollectWatchVideoControllerData
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransData
import com.dranenia.bean.TransDataBean
import com.dranenia.bean.TransType
import com.dranenia.http.FriendsNew
import com.dranenia.http.FriendsNewRsp
import com.dranenia.http.FriendsReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.IDReq
import com.dranenia.http.LikeReq
import com.dranenia.http.LikeRsp
import com.dranenia.http.Live
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UsersLife
import com.dranenia.http.Video
import com.dranenia.ui.ConstantData
import com.dranenia.ui.activity.LivePullController
import com.dranenia.ui.activity.LivePushController
import com.dranenia.ui.activity.LiveStatisticsController
import com.dranenia.ui.activity.PrivateLetterController
import com.dranenia.ui.activity.ReportVideoController
import com.dranenia.ui.activity.VideoController
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.adapter.ImageTextAdapter
import com.dranenia.ui.adapter.TransFriendAdapter
import com.dranenia.ui.fragment.Fragment1Focus
import com.dranenia.ui.fragment.Fragment1Recommend
import com.dranenia.utils.FileDownloadUtils
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PathUtils
import com.dranenia.utils.PermissionsUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils
import com.dranenia.utils.UUIDUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

/**
 * transData.from must be non-null by the time onCreate runs, because initData dereferences it with
 * `!!`.
 */
class TransBSDialog (var transData: TransData) : BaseAutoHeightBSDialog() {

    lateinit var rv_friend: RecyclerView
    lateinit var rv_share: RecyclerView
    lateinit var rv_other: RecyclerView
    lateinit var tv_cancel: TextView
    lateinit var v_line1: View

    var data: DataBean? = null
    /**
     * listAll holds every friend returned by the server; list holds only what the friend row
     * shows, capped at ten plus a trailing placeholder.
     */
    var listAll = arrayListOf<FriendsNew>()
    var list = arrayListOf<FriendsNew>()
    var listShare = arrayListOf<ImageText>()
    var listOther = arrayListOf<ImageText>()
    var adapterTransFriend: TransFriendAdapter? = null
    var adapterShare: ImageTextAdapter? = null
    var adapterOther: ImageTextAdapter? = null

    /**
     * The video and live item being shared; either may be null, and share actions run once for
     * each one that is set.
     */
    var userVideo: Video? = null
    var liveTemp: Live? = null
    var shareListener: UMShareListener? = null
    /**
     * Position of the item in the caller's own list, passed back unchanged in delete events and to
     * transVideoListener.collect.
     */
    var positionTemp = 0
    lateinit var rootView: View


    /**
     * Runs after onCreate, so the lists filled by initData already exist when initView wraps them
     * in adapters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_trans, container)
        initView()
        initListener()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lists before any view exists; the adapters later wrap these same list
        // instances, so later additions show up after a notify call.
        initData()
    }

    /**
     * Clearing first keeps entries from piling up if the dialog instance is created again.
     */
    private fun initData() {
        list.clear()
        listAll.clear()
        listShare.clear()
        listOther.clear()
        // Asynchronous: the friend row fills in later, whenever the response arrives.
        getFriends()
        listShare.add(ImageText(R.mipmap.trans_wx, context?.resources?.getString(R.string.share_wx_friend)))
        listShare.add(ImageText(R.mipmap.trans_circle, context?.resources?.getString(R.string.share_wx_circle)))
        listShare.add(ImageText(R.mipmap.qq, context?.resources?.getString(R.string.qq)))
        listShare.add(ImageText(R.mipmap.weibo, context?.resources?.getString(R.string.weibo)))
        listOther.add(ImageText(R.mipmap.report, context?.resources?.getString(R.string.report)))
        // Entries in listOther come in this order: report, collect and save (both skipped when
        // from is VideoController), copy link, delete (own video only) and statistics
        // (VideoController only). With this order, collect sits at index 1 whenever it is present,
        // which collect() depends on.
        val from = transData.from!!
        if(!from.equals(VideoController::class.java.simpleName)){
            // A collect value of 0 picks the red icon; a null video or any other value picks the
            // empty icon.
            if(userVideo!=null && userVideo!!.collect==0){
                listOther.add(ImageText(R.mipmap.trans_collect_red, context?.resources?.getString(R.string.collect)))
            }else{
                listOther.add(ImageText(R.mipmap.trans_collect_null, context?.resources?.getString(R.string.collect)))
            }
        }
        if(!from.equals(VideoController::class.java.simpleName)){
            listOther.add(ImageText(R.mipmap.save_phone, context?.resources?.getString(R.string.save_to_mobile)))
        }
        listOther.add(ImageText(R.mipmap.copy_link, context?.resources?.getString(R.string.copy_link)))


        // Delete is offered only when the video's userid equals the stored user id.
        if(userVideo != null && userVideo!!.userid!=null && isSelf(userVideo!!.userid!!)){
            listOther.add(ImageText(R.mipmap.delete, context?.resources?.getString(R.string.delete)))
        }

        var className = transData.from
        if(className.equals(VideoController::class.java.simpleName)){
            listOther.add(ImageText(R.mipmap.iv_statistics, context?.resources?.getString(R.string.statistics)))
        }
    }

    /**
     * Must be called before the dialog is created, otherwise initData sees a null video and builds
     * the collect and delete entries as if there were none.
     */
    fun setUservideo(userVideo: Video?, position: Int, transVideoListener: TransBSDialog.TransVideoListener, shareListener: UMShareListener){
        this.userVideo = userVideo
        this.positionTemp = position
        this.transVideoListener = transVideoListener
        this.shareListener = shareListener
    }

    /**
     * Must be called before onCreateView, where liveTemp decides whether the other-actions row is
     * hidden.
     */
    fun setLive(live: Live?){
        this.liveTemp = live
    }
    private fun initView() {
        rv_friend = rootView.findViewById(R.id.rv_friend)
        rv_share = rootView.findViewById(R.id.rv_share)
        rv_other = rootView.findViewById(R.id.rv_other)
        tv_cancel = rootView.findViewById(R.id.tv_cancel)
        v_line1 = rootView.findViewById(R.id.v_line1)

        // Shown by the friend adapter while list is empty, for example before getFriends returns
        // or when the user has no friends.
        var mEmptyView = View.inflate(context, R.layout.layout_no_friend, null)

        adapterTransFriend = TransFriendAdapter(list)
        adapterTransFriend!!.setEmptyView(mEmptyView)
        rv_friend.adapter = adapterTransFriend
        adapterShare = ImageTextAdapter(listShare)
        rv_share.adapter = adapterShare
        adapterOther = ImageTextAdapter(listOther)
        rv_other.adapter = adapterOther

        //判断是直播则,隐藏掉其他选项
        if(transData.from.equals(LivePullController::class.java.simpleName)){
            rv_other.visibility = View.GONE
            v_line1.visibility = View.GONE
            return
        }else{
            rv_other.visibility = View.VISIBLE
        }
        // Hides the other-actions row when the live stream belongs to the current user; the
        // divider stays visible in this case.
        if(liveTemp != null && liveTemp!!.userid!=null && liveTemp!!.userid==SPUtils.getUserID()){
            rv_other.visibility = View.GONE
            return
        }
        rv_other.visibility = View.VISIBLE
    }

    private fun initListener() {
        tv_cancel.setOnClickListener {
            dismiss()
        }
        // Index 10 exists only when getFriends added the placeholder after the first ten friends.
        // Tapping it opens the full private-letter screen with an empty checked list. Tapping any
        // other index opens the private-letter sheet on a fragment manager chosen by from.
        adapterTransFriend!!.setOnItemClickListener{adapter, view, position ->
            if(position!=10){//position==10时是发私信
                var dialog = PrivateLetterBSDialog()
                dialog.setPrivateTransData(userVideo)
                dialog.setPrivateTransLiveData(liveTemp)
                var from = transData.from
                if(from == Fragment1Focus::class.java.simpleName){
                    // The two feed sources show the sheet on the parent fragment's child manager,
                    // so this dialog must be hosted by a fragment there; sources not listed here
                    // open no sheet but still dismiss.
                    dialog.show(parentFragment!!.childFragmentManager, "Fragment1FocusPrivateDialog")
                }else if(from == Fragment1Recommend::class.java.simpleName){
                    dialog.show(parentFragment!!.childFragmentManager, "Fragment1RecommendPrivateDialog")
                }else if(from == LivePushController::class.java.simpleName){
                    dialog.show(parentFragmentManager, "LivePushControllerPrivateDialog")
                }else if(from == LivePullController::class.java.simpleName){
                    dialog.show(parentFragmentManager, "LivePullControllerPrivateDialog")
                }
            }else{//选中的位置是“发私信”
                context?.let {
                    AnkoInternals.internalStartActivity(it, PrivateLetterController::class.java, arrayOf("checkedList" to "", "video" to userVideo, "live" to liveTemp))
                }
            }
            dismiss()
        }

        // Branches match the displayed text against these literals, so a resource string that
        // equals none of them matches no branch and the tap only dismisses. When both a video and
        // a live stream are set, both are shared one after the other.
        adapterShare!!.setOnItemClickListener { adapter, view, position ->
            val transDataBeanVideo = userVideo
            val transDataBeanLive = liveTemp
            when (listShare[position].text) {
                "微信好友" -> {
                    if(context != null){
                        if(transDataBeanVideo!=null){
                            ShareUtils.shareUmengUrl(context, SHARE_MEDIA.WEIXIN, TransDataBean(transDataBeanVideo), TRANS.TRANS_VIDEO, shareListener)
                        }
                        if(transDataBeanLive!=null){
                            ShareUtils.shareUmengUrl(context, SHARE_MEDIA.WEIXIN, TransDataBean(null, null, null, transDataBeanLive), TRANS.TRANS_LIVE, shareListener)
                        }
                    }
                }
                "朋友圈" -> {
                    if(context != null){
                        if(transDataBeanVideo!=null){
                            ShareUtils.shareUmengUrl(context, SHARE_MEDIA.WEIXIN_CIRCLE, TransDataBean(transDataBeanVideo), TRANS.TRANS_VIDEO, shareListener)
                        }
                        if(transDataBeanLive!=null){
                            ShareUtils.shareUmengUrl(context, SHARE_MEDIA.WEIXIN_CIRCLE, TransDataBean(null, null, null, transDataBeanLive), TRANS.TRANS_LIVE, shareListener)
                        }
                    }
                }
                "微博" -> {
                    if(transDataBeanVideo!=null){
                        ShareUtils.shareUmengUrl(context, SHARE_MEDIA.SINA, TransDataBean(transDataBeanVideo), TRANS.TRANS_VIDEO, shareListener)
                    }
                    if(transDataBeanLive!=null){
                        ShareUtils.shareUmengUrl(context, SHARE_MEDIA.SINA, TransDataBean(null, null, null, transDataBeanLive), TRANS.TRANS_LIVE, shareListener)
                    }
                }
                "QQ" -> {
                    if(transDataBeanVideo!=null){
                        ShareUtils.shareUmengUrl(context, SHARE_MEDIA.QQ, TransDataBean(transDataBeanVideo), TRANS.TRANS_VIDEO, shareListener)
                    }
                    if(transDataBeanLive!=null){
                        ShareUtils.shareUmengUrl(context, SHARE_MEDIA.QQ, TransDataBean(null, null, null, transDataBeanLive), TRANS.TRANS_LIVE, shareListener)
                    }
                }
                "转发" -> {
                    context?.let {
                        // The video is set after show(), so TransTextDialog receives it only once
                        // it is already visible.
                        val transTextDialog = TransTextDialog(it, transData.from)
                        transTextDialog.show()
                        transDataBeanVideo?.let { video -> transTextDialog.setTempVideo(video) }
                    }
                }
            }
            dismiss()
        }

        adapterOther!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Matched on the displayed text in the same way as the share row. Copy link
                // dismisses right away; collect, save and delete dismiss later from their
                // callbacks, while report and statistics leave the sheet open.
                when (listOther[position].text) {
                    "收藏" -> {
                        // collect equal to 1 sends result 1 to remove the saved mark; any other
                        // state, including a null video, sends result 0 with the possibly null id.
                        if(userVideo!= null && userVideo!!.collect == 1){
                            collect(userVideo!!.id, 1)//取消收藏
                        }else{
                            collect(userVideo?.id, 0)//收藏
                        }
                    }
                    "存到手机" -> {
                        downloadMp4()
                    }
                    "复制链接" -> {
                        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // A null videourl is passed through to the clip as-is.
                        val clipData = ClipData.newPlainText("videoLink", userVideo?.videourl)
                        manager.setPrimaryClip(clipData)
                        ToastUtils.toast(context, "复制链接成功")
                        dismiss()
                    }
                    "举报" -> {
                        val transDataType = transData.transType
                        when (transDataType) {
                            TransType.TransVideo -> {
                                //启动举报界面
                                userVideo?.id?.let {
                                    ConstantData.reportVideoID = it
                                }
                                context?.let {
                                    AnkoInternals.internalStartActivity(it, ReportVideoController::class.java, emptyArray<Pair<String, Any?>>())
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    "删除" -> {
                        context?.let {
                            // The delete request is sent only after the positive button in the
                            // confirmation dialog is pressed.
                            CommonDialog.Builder(it)
                                    .setTitle("删除资源")
                                    .setMessage("是否确认删除")
                                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                                        dialog?.dismiss()
                                        deleteResource(userVideo?.id)
                                    })
                                    .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                                        dialog?.dismiss()
                                    })
                                    .setWith(0.77f)
                                    .create()
                                    .show()
                        }
                    }
                    "统计" -> {
                        activity?.let {
                            // Starts the statistics screen with endType 1; this entry is present
                            // only when from is VideoController.
                            AnkoInternals.internalStartActivity(it, LiveStatisticsController::class.java, arrayOf("endType" to 1))
                        }
                    }
                }
            }
        })
    }

    /**
     * Told about a collect result with positionTemp and true for saved or false for removed; null
     * means nobody is told.
     */
    var transVideoListener: TransVideoListener? = null

    interface TransVideoListener{
        fun collect(position: Int, collectResult: Boolean)
    }

    /**
     * On success only Fragment1Focus and WatchVideoController sources get a deletion event
     * carrying positionTemp, and other sources get none. The sheet is dismissed whether the
     * request succeeds or fails.
     */
    fun deleteResource(id: String?) {
        HttpUtils.retrofit.videoDelete(IDReq(id)).enqueue(object : RetrofitCallback<Any>() {
            override fun onSuccess(data: Any?) {
                var from = transData.from
                if(from == Fragment1Focus::class.java.simpleName){
                    EventBus.getDefault().post(DeleteFragment1FocusVideoBean(true, positionTemp))
                }else if(from == WatchVideoController::class.java.simpleName){
                    EventBus.getDefault().post(DeleteWatchVideoControllerFocusVideoBean(true, positionTemp))
                }
                dismiss()
            }

            override fun onFailure(code: Int, errMsg: String) {
                context?.let { ToastUtils.toast(it, "code:$code $errMsg") }
                dismiss()
            }

        })
    }

    /**
     * Builds a request with status "2" and the given result, where 0 means add and 1 means remove
     * as chosen by the click handler. If the dialog has no context, no request is sent and the
     * sheet stays open.
     */
    fun collect(id: String?, result: Int?) {
        var req = LikeReq()
        var usersLife = UsersLife()
        usersLife.userid = SPUtils.getUserID()
        usersLife.videoid = id
        usersLife.status = "2"//收藏视频
        usersLife.result = result
        req.usersLife = usersLife

        context?.let {
            HttpUtils.like(it, req, object : HttpUtils.SuccessOrFailListener2{
                override fun onSuccess(data: LikeRsp) {
                    // The server's result text decides which icon is shown, not the result value
                    // that was sent. set(1, ...) replaces the collect entry, which sits at index 1
                    // because report is always at index 0.
                    if(data.resultStr.contains("取消")){//取消收藏
                        listOther.set(1, ImageText(R.mipmap.trans_collect_null, context?.resources?.getString(R.string.collect)))
                        var from = transData.from
                        if(from == Fragment1Focus::class.java.simpleName){
                            EventBus.getDefault().post(SingleCollectFragment1FocusData(1))
                        }else if(from == WatchVideoController::class.java.simpleName){
                            EventBus.getDefault().post(SingleCollectWatchVideoControllerData(1))
                        }
                        // Events go only to the two sources listed; the listener, if set, is told
                        // in every case.
                        transVideoListener?.collect(positionTemp, false)
                    }else{//添加收藏
                        listOther.set(1, ImageText(R.mipmap.trans_collect_red, context?.resources?.getString(R.string.collect)))
                        var from = transData.from
                        if(from == Fragment1Focus::class.java.simpleName){
                            EventBus.getDefault().post(SingleCollectFragment1FocusData(0))
                        }else if(from == WatchVideoController::class.java.simpleName){
                            EventBus.getDefault().post(SingleCollectWatchVideoControllerData(0))
                        }
                        transVideoListener?.collect(positionTemp, true)
                    }
                    adapterOther?.notifyItemChanged(1)

                    // Posted after every successful collect, whichever direction it went, so other
                    // screens can refresh counts and video lists.
                    EventBus.getDefault().post(MyUserCount(true))
                    EventBus.getDefault().post(MyVideoUpdate(true))
                    dismiss()
                }

                override fun onFail() {
                    dismiss()
                }

            })
        }
    }

    /**
     * Posts the current user's id and appends the result to listAll. Example: with 15 friends,
     * list gets friends 0 to 9 plus a blank entry at index 10, 11 items in all. With exactly 10
     * friends the placeholder is still added. With 9 friends, all 9 are shown and there is no
     * placeholder. Failures leave the friend row empty.
     */
    fun getFriends() {
        var req = FriendsReq(null, null, SPUtils.getUserID())
        HttpUtils.retrofit.friendsNew(req).enqueue(object : RetrofitCallback<FriendsNewRsp>() {
            override fun onSuccess(data: FriendsNewRsp?) {
                if (data != null) {
                    listAll.addAll(data.dataList)
                    if (listAll.size >= 10) {
                        list.addAll(listAll.subList(0, 10))//先将前10个放入界面
                        list.add(FriendsNew("", "", "", "", "", "", ""))//用于查看全部好友
                    } else {
                        list.addAll(data.dataList)
                    }
                    // The adapter may still be null if this response arrives before onCreateView;
                    // list already holds the data, so the adapter shows it once created.
                    adapterTransFriend?.notifyDataSetChanged()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {

            }
        })
    }

    /**
     * Stops early when the video has isdownload set to 1 or storage permission is missing; neither
     * path dismisses the sheet.
     */
    fun downloadMp4() {
        if(userVideo?.isdownload == 1){
            ToastUtils.toast(context, "禁止下载")
            return
        }
        if (!PermissionsUtils.checkStorage(context)) return
        var className = transData.from
        // Posts a start event (true) whose type depends on the source, so the matching screen can
        // react; a finish event (false) with the file path follows on completion.
        if(className == Fragment1Focus::class.java.simpleName){
            EventBus.getDefault().post(DownLoadFragment1FocusData(true))
        }else if(className == Fragment1Recommend::class.java.simpleName){
            EventBus.getDefault().post(DownLoadFragment1RecommendData(true))
        }else if(className == WatchVideoController::class.java.simpleName){
            EventBus.getDefault().post(DownLoadWatchVideoControllerData(true))
        }else{
            EventBus.getDefault().post(DownLoadMp4(true))
        }
        // A missing video URL turns into an empty string instead of null.
        val url = userVideo?.videourl?:""
        // Both branches produce a random UUID plus ".mp4", so the name never depends on the
        // content.
        var name = if(TextUtils.isEmpty(userVideo?.content)) {UUIDUtils.getUUID() + ".mp4"}else{UUIDUtils.getUUID() + ".mp4"}
         // activity must be attached here, because both this line and the download call use
         // activity with `!!`.
         val toFile = File(PathUtils.getAlbumDir(activity!!), name)
        FileDownloadUtils.getInstance().startDownLoadFileSingle(activity!!, url, toFile.absolutePath, object: FileDownloadUtils.FileDownLoaderCallBack{
            override fun downLoadProgress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                LogUtils.logD("download progress:$soFarBytes/${totalBytes}")
            }

            override fun downLoadCompleted(task: BaseDownloadTask) {
                LogUtils.logD("download:downLoadCompleted")

                // Hands the saved file to ImageUtils.updateVideo so it can show up in the album;
                // skipped if the activity has detached by then.
                activity?.let { ImageUtils.updateVideo(it, toFile.absolutePath) }
                var className = transData.from
                if(className == Fragment1Focus::class.java.simpleName){
                    EventBus.getDefault().post(DownLoadFragment1FocusData(false, toFile.absolutePath))
                }else if(className == Fragment1Recommend::class.java.simpleName){
                    EventBus.getDefault().post(DownLoadFragment1RecommendData(false, toFile.absolutePath))
                }else if(className == WatchVideoController::class.java.simpleName){
                    EventBus.getDefault().post(DownLoadWatchVideoControllerData(false, toFile.absolutePath))
                }else{
                    EventBus.getDefault().post(DownLoadMp4(false, toFile.absolutePath))
                }
                dismiss()
            }

            // Errors are only logged before dismissing; no finish event is posted, so listeners
            // that got the start event hear nothing more.
            override fun downLoadError(task: BaseDownloadTask, e: Throwable) {
                LogUtils.logD("download:downLoadError  " + e.message)
                dismiss()
            }
        })
    }

    //设置弹窗布局高度占屏幕的高比
    override fun getHeight(): Int {
        var context = context
        if(context != null){
            // The height is 60% of the screen height scaled by 2 divided by HWRatio. Example: with
            // a ratio of 2 on a 2000 px tall screen, 2000 × 0.6 × 1 gives 1200 px. With no
            // context, it returns 0.
            val toDouble = resources.displayMetrics.heightPixels.toDouble()
            val dd = toDouble*0.6
            val i = dd * (2 / ScreenUtil.HWRatio(context))
            return i.toInt()
        }else{
            return 0
        }
    }

    /**
     * Compares the stored user id with the given id using equals, so an id that differs only in
     * case counts as not self.
     */
    fun isSelf(userId: String): Boolean {
        if(SPUtils.getUserID().equals(userId)){
            return true
        }
        return false
    }

    private fun addTransCount(){
    }
}
