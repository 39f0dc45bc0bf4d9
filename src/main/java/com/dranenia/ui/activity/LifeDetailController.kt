/*
 * Shows one post in full: its author, text, images or video, its like, comment and forward counts,
 * and a paged list of comments with nested replies. initData reads the intent extras and builds
 * the adapters and dialogs. It then starts getClassData, and the first comment page is requested
 * only after the post arrives, because the comment filter needs the post's typeid. Like, favorite,
 * follow, comment, delete and share actions each send one Retrofit request and update the views
 * when the reply comes back. Changed counts and states are posted on EventBus for list screens,
 * and an incoming forward event makes trans() record a forward.
 */
package com.dranenia.ui.activity

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cc.shinichi.library.ImagePreview

import cn.jzvd.Jzvd

import com.chad.library.adapter.base.BaseQuickAdapter
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.ali.video.JZMediaAliyun
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.CommentType
import com.dranenia.bean.Constant
import com.dranenia.bean.DataBean
import com.dranenia.bean.IdData
import com.dranenia.bean.ImageText
import com.dranenia.bean.SHARE
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.bean.UpdateLifeDetailControllerTransNumBean
import com.dranenia.bean.UpdateLocalLife
import com.dranenia.bean.UpdateLocalLifeFragmentCommentNumBean
import com.dranenia.bean.UpdateLocalLifeFragmentTransNumBean
import com.dranenia.bean.UpdateLocalLifeFragmentZanNumBean
import com.dranenia.bean.UpdateLocalLifeFocusStatus
import com.dranenia.dialog.ChooseSexDialog
import com.dranenia.dialog.DeleteDialog
import com.dranenia.dialog.InputTextMsgDialog
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.dialog.ShareDialog
import com.dranenia.http.AddComment
import com.dranenia.http.AddLocalLifeReq
import com.dranenia.http.AddZan
import com.dranenia.http.Comment
import com.dranenia.http.CommentAddReq
import com.dranenia.http.CommentData
import com.dranenia.http.CommentFilter
import com.dranenia.http.CommentListReq
import com.dranenia.http.CommentListRsp
import com.dranenia.http.CommonZanReq
import com.dranenia.http.DynamicInfo
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.LocalLife
import com.dranenia.http.LocalLifeZanReq
import com.dranenia.http.LocalZan
import com.dranenia.http.OrderParam
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.ZanData
import com.dranenia.ui.adapter.CommentAdapter
import com.dranenia.ui.adapter.ImageAllAdapter
import com.dranenia.ui.adapter.ImageTextHorAdapter
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_life_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

@BindEventBus
class LifeDetailController : BaseController() {
    /**
     * Backs the adapter made in initView. Nothing in this class adds to it, because initLifeDetail
     * later puts a new adapter over the post's own images on rv_image.
     */
    var imgList = ArrayList<String>()
    var adapter: ImageAllAdapter? = null
    /**
     * The list that CommentAdapter draws. getCommonData appends top-level comments through
     * addData, and addMore appends replies into each item's nested commentList. Positions reported
     * by adapter clicks index straight into this list.
     */
    var commentList = ArrayList<Comment>()
    var adapterComment: CommentAdapter? = null
    var deleteDialog: DeleteDialog? = null
    var shareList = ArrayList<ImageText>()
    var adapterShare: ImageTextHorAdapter? = null
    /**
     * Post id from the "lifeId" extra. It is used as commonid for comment requests and as the id
     * for the detail, like and delete requests.
     */
    var lifeId = ""
    /**
     * Owner id from the "otherUserId" extra. It decides whether the delete button shows and is
     * sent as touserid on every new comment, replies included.
     */
    var otherUserId = ""
    var layoutManager: GridLayoutManager? = null
    var layoutManager2: LinearLayoutManager? = null
    var videoUrl = ""
    var status = 0
    /**
     * One-based page of top-level comments. The load-more listener raises it before a request, and
     * getCommonData lowers it again when that page is empty or fails.
     */
    var currentPage = 1
    /**
     * Copied from the loaded post in getClassData, then sent in every comment filter and new
     * comment.
     */
    var typeid = ""
    var localLifeData: LocalLife? = null
    /**
     * 0 means not favorited; any other value gets the red icon. The collect click toggles it
     * between 0 and 1.
     */
    var collectStatus = 0
    var shareDialog: ShareDialog? = null
    lateinit var inputTextMsgDialog: InputTextMsgDialog
    var loginDialog: LoginBSDialog? = null
    /**
     * Picks the endpoint family: user-dynamic endpoints when true, local-life endpoints otherwise.
     * The choice applies to the detail, posting comments and likes.
     */
    var isDynamic = false
    /**
     * Author id taken from the loaded post rather than from the intent. It is the target of follow
     * requests and of the avatar click.
     */
    var userId = ""
    /**
     * 1 while the current user follows the author. It decides whether the next follow click sends
     * follow or unfollow.
     */
    var tempFollow = 0
    var shareData: DataBean? = null
    /**
     * Reply page for the comment last expanded, with three replies per request. A comment expanded
     * for the first time asks for page 2, and each further tap on the same comment asks for the
     * next page.
     */
    var secondCurrentPage = 2
    /**
     * Position of the comment whose replies were last loaded; -1 before any. A different position
     * resets secondCurrentPage to 2.
     */
    var tempPosition = -1
    /**
     * Its onStart calls trans(), so a forward is recorded as soon as a share starts, whatever the
     * share's outcome.
     */
    var shareListener: UMShareListener? = null
    private var offsetY = 0
    /**
     * Ordering of the last top-level request, reused by load-more so later pages follow the same
     * order as page 1.
     */
    private var sortByLikes = true
    /**
     * Order matters here. The extras must be read before lifeId and isDynamic are used. initView
     * must create adapterComment before getClassData's callback calls getCommonData, which adds
     * rows to it.
     */
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = this@LifeDetailController.resources.getString(R.string.detail)

        // Created up front so the lateinit is set before any comment tap reaches
        // initInputTextMsgDialog.
        inputTextMsgDialog = InputTextMsgDialog(this@LifeDetailController, R.style.dialog_center)
        intent.getStringExtra("lifeId")?.let { lifeId = it }
        intent.getStringExtra("otherUserId")?.let { otherUserId = it }
        intent.getStringExtra("videoUrl")?.let { videoUrl = it }
        isDynamic = intent.getBooleanExtra("isDynamic", false)
        // The delete button appears only when the logged-in user id equals the owner id passed in
        // the intent.
        if (SPUtils.getUserID() == otherUserId) {
            iv_delete.visibility = View.VISIBLE
        } else {
            iv_delete.visibility = View.GONE
        }

        initShareList()
        // Only onStart does work; result, cancel and error change no view.
        shareListener = object : UMShareListener {
            override fun onStart(p0: SHARE_MEDIA?) {
                trans()
            }

            override fun onResult(p0: SHARE_MEDIA?) {

            }

            override fun onCancel(p0: SHARE_MEDIA?) {
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            }
        }

        initHeaderMargin()
        initView()
        getClassData()
        loginDialog = LoginBSDialog(this@LifeDetailController)
    }

    /**
     * Builds the four share icons. The adapterShare click handler in initListener maps positions 0
     * to 3 to WEIXIN, WEIXIN_CIRCLE, QQ and SINA. Adding or reordering icons here needs the same
     * change there.
     */
    private fun initShareList() {
        shareList.add(ImageText(R.mipmap.weixin, this@LifeDetailController.resources?.getString(R.string.str_null)))
        shareList.add(ImageText(R.mipmap.wx_circle, this@LifeDetailController.resources?.getString(R.string.str_null)))
        shareList.add(ImageText(R.mipmap.qq, this@LifeDetailController.resources?.getString(R.string.str_null)))
        shareList.add(ImageText(R.mipmap.weibo, this@LifeDetailController.resources?.getString(R.string.str_null)))
        adapterShare = ImageTextHorAdapter(shareList)
        rv_share.adapter = adapterShare
    }

    /**
     * Requests page currentPage of top-level comments on lifeId and appends a non-empty page to
     * the adapter. An empty page steps currentPage back and calls loadMoreEnd, so the adapter
     * stops asking for more. For example, if page 3 comes back empty, currentPage returns to 2 and
     * the list shows its end. A null dataList leaves the load-more state as it was. The loading
     * dialog opened here is closed in both callbacks.
     */
    private fun getCommonData(sortByLikes: Boolean) {
        this.sortByLikes = sortByLikes
        if (loading != null) loading?.show()
        val req = CommentListReq()
        val filter = CommentFilter()
        filter.commonid = lifeId
        if (isDynamic) {
            filter.typeid = typeid
        } else {
            filter.typeid = typeid
        }
        // A pid of "0" selects top-level comments; addMore fetches replies by setting pid to the
        // parent comment's id.
        filter.pid = "0"
        filter.nowUserId = SPUtils.getUserID()
        // Asks for page currentPage with 10 items each, where addMore asks for 3.
        val param = PageParam(null, currentPage, 10)
        req.commentFilter = filter
        req.pageParam = param
        val list = ArrayList<OrderParam>()
        val param1 = OrderParam()
        // With sortByLikes true, comments are ordered by likes, most first. With sortByLikes false, they
        // are ordered by update time, newest first. The false path is used after posting, so the
        // new comment shows at the top.
        if (sortByLikes) {
            param1.fieldName = "fabulousnum"
            param1.asc = false
        } else {
            param1.fieldName = "updatetime"
            param1.asc = false
        }
        list.add(param1)
        req.orderParam = list
        HttpUtils.getRetrofit().commentList(req).enqueue(object : RetrofitCallback<CommentListRsp>() {
            override fun onSuccess(data: CommentListRsp?) {
                if (data != null) {
                    data.dataList?.let {
                        if (data.dataList!!.size > 0) {
                            adapterComment?.addData(data.dataList!!)
                            adapterComment?.loadMoreComplete()
                        } else {
                            currentPage--
                            adapterComment?.loadMoreEnd()
                        }
                    }
                }
                if (loading != null) loading?.dismiss()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // The step back happens only above 1, so a failed first page stays on page 1.
                // loadMoreComplete lets the user scroll to retry.
                if (currentPage > 1) currentPage--
                ToastUtils.toast(this@LifeDetailController, "code: $code $errMsg")
                adapterComment?.loadMoreComplete()
                if (loading != null) loading?.dismiss()
            }
        })
    }

    /**
     * 获取生活详情数据
     */
    private fun getClassData() {
        // Dynamic posts come from the user-dynamic endpoint, which carries either localLifeBean or
        // videoBean. A reply without localLifeBean has its videoBean converted to LocalLife
        // through GsonUtils, so initLifeDetail handles both alike. On either path typeid is copied
        // before getCommonData(true), so the first comment page is sorted by likes. A failure only
        // shows a toast, and no comments load.
        if (isDynamic) {
            HttpUtils.getRetrofit().getUsersDynamicDetailById(lifeId, SPUtils.getUserID()).enqueue(object : RetrofitCallback<DynamicInfo>() {
                override fun onSuccess(data: DynamicInfo?) {
                    if (data?.localLifeBean == null) {
                        localLifeData = GsonUtils.convert(data?.videoBean, LocalLife::class.java)
                    } else {
                        localLifeData = data.localLifeBean
                    }
                    initLifeDetail(localLifeData)
                    localLifeData?.let {
                        if(it.typeid != null){
                            typeid = it.typeid!!
                        }
                    }
                    getCommonData(true)
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LifeDetailController, errMsg)
                }
            })
        } else {
            HttpUtils.getRetrofit().lifeDetail(lifeId, SPUtils.getUserID()).enqueue(object : RetrofitCallback<LocalLife>() {
                override fun onSuccess(data: LocalLife?) {
                    // A null reply leaves the screen unfilled and loads no comments.
                    if (data != null) {
                        localLifeData = data
                        initLifeDetail(data)
                        localLifeData?.let {
                            if(it.typeid != null){
                                typeid = it.typeid!!
                            }
                        }
                        getCommonData(true)
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LifeDetailController, errMsg)
                }
            })
        }
    }

    /**
     * 设置数据
     */
    private fun initLifeDetail(data: LocalLife?) {
        // Fills the header from a post; null does nothing. imageOrVideo equal to 1 means an image
        // post, and any other value is handled as video.
        if (data != null) {
            userId = data.userid ?: ""
            tv_name.text = data.username
            tv_desc.text = DateUtils.dateFormat(data.createtime) + " " + data.areaname
            tv_content.text = data.content
            tempFollow = data.follow ?: 0
            // Hides rv_image and plays data.videourl through the player with JZMediaAliyun as its
            // media interface, in normal screen mode. The cover is loaded from the same URL into
            // the poster view.
            if (data.imageOrVideo != 1) {//视频动态
                rv_image.visibility = View.GONE
                videoplayer.setMediaInterface(JZMediaAliyun::class.java)
                videoplayer.setUp(data.videourl, "", Jzvd.SCREEN_NORMAL)
                ImageUtils.loadCover(this@LifeDetailController, 1, data.videourl, videoplayer.posterImageView)
            } else {//图片动态
                rv_image.visibility = View.VISIBLE
                // Only the image branch hides cv, so cv keeps its layout visibility for video
                // posts.
                cv.visibility = View.GONE
                val size = data.images?.size ?: 0
                // Zero or one image gets a vertical list; two or more get a three-column grid. For
                // example, 4 images give two rows of 3 and 1, and 10 images give four rows.
                when {
                    size <= 1 -> {
                        layoutManager2 = LinearLayoutManager(this@LifeDetailController)
                        rv_image.layoutManager = layoutManager2
                    }
                    size in 2..4 -> {
                        layoutManager = GridLayoutManager(this@LifeDetailController, if (size == 0) 2 else 3)
                        rv_image.layoutManager = layoutManager
                    }
                    size in 5..9 -> {
                        layoutManager = GridLayoutManager(this@LifeDetailController, 3)
                        rv_image.layoutManager = layoutManager
                    }
                    else -> {
                        layoutManager = GridLayoutManager(this@LifeDetailController, 3)
                        rv_image.layoutManager = layoutManager
                    }
                }
                // Replaces the adapter set in initView. A tap opens ImagePreview over the same
                // image list, starting at the tapped index.
                val adapter = ImageAllAdapter(data.images ?: ArrayList())
                rv_image.adapter = adapter
                adapter.setOnItemClickListener { _, _, position ->
                    ImagePreview.getInstance().setContext(this@LifeDetailController).setImageList(data.images
                            ?: ArrayList<String>()).setIndex(position).start()
                }

                rv_image?.run {
                    // The image list does not take part in nested scrolling, so the outer page
                    // handles the scroll.
                    isNestedScrollingEnabled = false
                }
            }
            // The follow button is hidden on the user's own post.
            if (data.userid.equals(SPUtils.getUserID())) {
                tv_focus.visibility = View.GONE
            } else {
                tv_focus.visibility = View.VISIBLE
                // A follow of null or any value other than 1 shows the unfollowed style.
                if (data.follow == null || data.follow != 1) {
                    tv_focus.text = "+关注"
                    tv_focus.background = this@LifeDetailController.resources.getDrawable(R.drawable.bg_radius5stroke1green)
                    tv_focus.setTextColor(this@LifeDetailController.resources.getColor(R.color.common_color))
                } else {
                    tv_focus.text = "已关注"
                    tv_focus.background = this@LifeDetailController.resources.getDrawable(R.drawable.bg_radius5stroke1gray, null)
                    tv_focus.setTextColor(this@LifeDetailController.resources.getColor(R.color.locallife_gray))
                }
            }
            // A null iszan counts as not liked.
            if (data.iszan ?: false) {
                iv_zan.setImageResource(R.mipmap.zan_green70)
            } else {
                iv_zan.setImageResource(R.mipmap.locallife_zan)
            }
            if (data.ifFavorite == 0) {
                iv_collect.setImageResource(R.mipmap.locallife_collect)
            } else {
                iv_collect.setImageResource(R.mipmap.locallife_collect_red)
            }
            // Kept so the collect click knows which state to request next.
            collectStatus = data.ifFavorite
            // Counts are shown as sent here; after posting a comment, the count goes through
            // NumberUtils.toWan instead.
            tv_zan.text = "赞 " + data.fabulousnum
            tv_comment.text = "评论 " + data.commentnum
            tv_share.text = "转发 " + data.forwardnum
            GlideUtils.loadImage(this@LifeDetailController, data.userimage, iv_head)

        }
    }

    /**
     * Hooks the comment adapter to commentList and to an empty view. Tapping the empty view opens
     * the input dialog for a top-level comment, and addComment2Server checks login when the text
     * is sent. It also builds the share dialog and the delete confirmation.
     */
    fun initView() {
        adapter = ImageAllAdapter(imgList)
        rv_image.adapter = adapter
        adapterComment = CommentAdapter(commentList)
        adapterComment?.emptyView = emptyView
        tv_no_data?.text = "暂无评论"
        rv_comment.adapter = adapterComment
        emptyView?.setOnClickListener {
            initInputTextMsgDialog(emptyView, false, 0)
            showInputTextMsgDialog()
        }

        // 初始化分享弹窗
        shareDialog = ShareDialog(this@LifeDetailController, DataBean("", "", ""), object : ShareDialog.ShareListener {
            // Each branch reads localLifeData when tapped, so it shares the post as loaded, or
            // null if the post has not arrived yet.
            override fun share(shareType: SHARE) {
                when (shareType) {
                    SHARE.SINA -> {
                        ShareUtils.shareUmengUrl(
                            this@LifeDetailController,
                            SHARE_MEDIA.SINA,
                            TransDataBean(localLife = localLifeData),
                            TRANS.TRANS_LIFE,
                            shareListener
                        )
                    }
                    SHARE.QQ -> {
                        ShareUtils.shareUmengUrl(
                            this@LifeDetailController,
                            SHARE_MEDIA.QQ,
                            TransDataBean(localLife = localLifeData),
                            TRANS.TRANS_LIFE,
                            shareListener
                        )
                    }
                    SHARE.WX_CIRCLE -> {
                        ShareUtils.shareUmengUrl(
                            this@LifeDetailController,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            TransDataBean(localLife = localLifeData),
                            TRANS.TRANS_LIFE,
                            shareListener
                        )
                    }
                    SHARE.WX_FRIEND -> {
                        ShareUtils.shareUmengUrl(
                            this@LifeDetailController,
                            SHARE_MEDIA.WEIXIN,
                            TransDataBean(localLife = localLifeData),
                            TRANS.TRANS_LIFE,
                            shareListener
                        )
                    }
                    // Sends the post through a private-letter bottom sheet instead of an external
                    // platform.
                    SHARE.PRIVATE_LETTER_FRIEND -> {
                        var privateLetterDialog = PrivateLetterBSDialog()
                        privateLetterDialog.setPrivateTransLocalLifeData(localLifeData)
                        privateLetterDialog.show(this@LifeDetailController.supportFragmentManager, "LifeDetailControllerPrivateDialog")
                    }
                }
            }
        })
        deleteDialog = DeleteDialog(this@LifeDetailController, object : ChooseSexDialog.YesOrNoListener {
            // Only "yes" acts; "no" just closes.
            override fun yes(data: String) {
                delete()
            }

            override fun no() {

            }
        })
    }

    /**
     * Records a forward of the loaded post under the local-life comment type. The forward count is
     * then taken from follownum in the reply. A reply whose returnStr contains "重复" is also shown
     * as a toast. It is called both when a share starts and from getTransNum.
     */
    private fun trans() {
        HttpUtils.getRetrofit().transNew(SPUtils.getUserID(), localLifeData?.id, CommentType.TYPE_LOCAL_LIFE_COMMENT.value).enqueue(object : RetrofitCallback<ZanData>() {
            override fun onSuccess(data: ZanData?) {
                if (data?.returnStr?.contains("重复") == true) {
                    ToastUtils.toast(this@LifeDetailController, data?.returnStr)
                }
                tv_share.text = "转发 " + data?.follownum
            }

            override fun onFailure(code: Int, errMsg: String) {

            }
        })
    }

    /**
     * Pins the header to the root's top and start and moves it down by the status bar height, so
     * it clears the status bar.
     */
    fun initHeaderMargin() {
        val params = header.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = com.umeng.R.id.root
        params.topToTop = com.umeng.R.id.root
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this@LifeDetailController), 0, 0)
        header.layoutParams = params
    }

    /**
     * Writing a comment, forwarding, following, expanding replies and liking a comment show
     * LoginBSDialog when logged out. Liking the post, favoriting, deleting and opening the
     * author's page have no login check here.
     */
    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener { finish() }
        iv_zan.setOnClickListener { addZan() }
        tv_write_message.setOnClickListener {
            if (SPUtils.isLogin()) {
                initInputTextMsgDialog(tv_comment, false, 0)
                inputTextMsgDialog.show()
            } else {
                loginDialog?.show(supportFragmentManager, "LifeDetailControllerLoginBSDialog")
            }
        }
        iv_collect.setOnClickListener {
            var localLife = localLifeData
            // Sends the state wanted next: 1 when collectStatus is 0, otherwise 0. On success the
            // state and icon are flipped locally, and the reply body is not read.
            HttpUtils.getRetrofit().addLocalLife(AddLocalLifeReq(localLife?.id, SPUtils.getUserID(), if (collectStatus == 0) 1 else 0)).enqueue(object : RetrofitCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    if (collectStatus == 0) {
                        collectStatus = 1
                        iv_collect.setImageResource(R.mipmap.locallife_collect_red)
                    } else {
                        collectStatus = 0
                        iv_collect.setImageResource(R.mipmap.locallife_collect)
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LifeDetailController, errMsg)
                }
            })
        }
        iv_trans.setOnClickListener {
            if (SPUtils.isLogin()) {
                if (shareDialog != null)
                    shareDialog?.show()
            } else {
                loginDialog?.show(supportFragmentManager, "LifeDetailControllerLoginBSDialog")
            }
        }
        iv_head.setOnClickListener {
            // Opens the author's home page with userId, which stays unset until the post has
            // loaded.
            AnkoInternals.internalStartActivity(this@LifeDetailController, OtherHomeController::class.java, arrayOf("otherId" to userId))
        }
        iv_delete.setOnClickListener {
            if (deleteDialog != null)
                deleteDialog?.show()
        }
        adapter?.setOnItemClickListener { _, _, position ->
            ImagePreview.getInstance().setContext(this@LifeDetailController).setImageList(Constant.imgs).setIndex(1).start()
        }
        // Tapping a comment opens the input dialog as a reply to the comment at that position.
        adapterComment?.setOnItemClickListener { _, view, position ->
            initInputTextMsgDialog(view, true, position)
        }
        adapterComment?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ll_loadmore -> {
                    addMore(position)
                }
                R.id.tv_like_status -> {
                    addCommentZan(position)
                }
            }
        }
        // The page is raised before fetching, and getCommonData lowers it back if the page is
        // empty or fails.
        adapterComment?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            currentPage++
            getCommonData(sortByLikes)
        }, rv_comment)
        tv_focus.setOnClickListener {
            if (!SPUtils.isLogin()) {
                loginDialog?.show(supportFragmentManager, "LifeDetailControllerLoginBSDialog")
                return@setOnClickListener
            }
            val req = FocusReq()
            req.userid = SPUtils.getUserID()
            req.followid = userId
            // Sends 0 to unfollow when already following, otherwise 1.
            if (tempFollow == 1) {
                req.status = 0
            } else {
                req.status = 1
            }
            HttpUtils.addFocus(this@LifeDetailController, req, object : HttpUtils.SuccessOrFailListener {
                override fun onSuccess(data: String) {
                    // The new state is read from the reply text: text containing "取消" means
                    // unfollowed. UpdateLocalLifeFocusStatus carries the result to other screens,
                    // and a failure changes nothing.
                    if (data.contains("取消")) {
                        tv_focus.text = "+关注"
                        tv_focus.background = this@LifeDetailController.resources.getDrawable(R.drawable.bg_radius5stroke1green)
                        tv_focus.setTextColor(this@LifeDetailController.resources.getColor(R.color.common_color))
                        tempFollow = 0
                        EventBus.getDefault().post(UpdateLocalLifeFocusStatus(false))
                    } else {
                        tempFollow = 1
                        tv_focus.text = "已关注"
                        tv_focus.background = this@LifeDetailController.resources.getDrawable(R.drawable.bg_radius5stroke1gray, null)
                        tv_focus.setTextColor(this@LifeDetailController.resources.getColor(R.color.locallife_gray))
                        EventBus.getDefault().post(UpdateLocalLifeFocusStatus(true))
                    }
                }

                override fun onFail() {
                }
            })
        }
        adapterShare?.setOnItemClickListener { _, _, pos ->
            var shareType = SHARE_MEDIA.WEIXIN
            shareType = when (pos) {
                0 -> {
                    SHARE_MEDIA.WEIXIN
                }
                1 -> {
                    SHARE_MEDIA.WEIXIN_CIRCLE
                }
                2 -> {
                    SHARE_MEDIA.QQ
                }
                3 -> {
                    SHARE_MEDIA.SINA
                }
                else -> {
                    SHARE_MEDIA.WEIXIN
                }
            }
            // Shares the same post data as the share dialog, but through the inline icon row.
            ShareUtils.shareUmengUrl(this@LifeDetailController, share_media = shareType, transDataBean = TransDataBean(localLife = localLifeData), transType = TRANS.TRANS_LIFE, shareListener = shareListener)
        }
    }

    /**
     * Deletes by lifeId. Only on success does it post UpdateLocalLife(true) for list screens and
     * close this screen; a failure stays here with a toast.
     */
    fun delete() {
        HttpUtils.getRetrofit().localLifeDelete(IdData(lifeId)).enqueue(object : RetrofitCallback<String>() {
            override fun onSuccess(data: String?) {
                ToastUtils.toast(this@LifeDetailController, "删除成功")
                EventBus.getDefault().post(UpdateLocalLife(true))
                finish()
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LifeDetailController, "code $code $errMsg")
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_life_detail
    }

    /**
     * Posts msg as a top-level comment, or as a reply when reply is true. For example, a reply at
     * position 2 gets pid = commentList[2].id. On success the new count is posted and shown, then
     * the list is cleared and reloaded from page 1 sorted newest first. The loading dialog shown
     * here is closed by getCommonData's callbacks on success, or here on failure.
     */
    private fun addComment2Server(reply: Boolean, position: Int, msg: String) {
        if (!SPUtils.isLogin()) {
            loginDialog?.show(supportFragmentManager, "LifeDetailControllerLoginBSDialog")
            return
        }
        if (loading != null) loading?.show()
        val req = CommentAddReq()
        val comment = AddComment()
        comment.content
        comment.content = msg
        // reply is true only from a comment tap, so position is then a valid index into
        // commentList.
        if (reply) {
            comment.pid = commentList[position].id
        } else {
            comment.pid = "0"
        }

        comment.commonid = lifeId
        comment.touserid = otherUserId
        if (isDynamic) {
            comment.typeid = typeid
        } else {
            comment.typeid = "3"
            comment.typeid = typeid
        }
        comment.userid = SPUtils.getUserID()
        req.addComment = comment
        // The dynamic and local-life endpoints take the same request; both success paths refresh
        // in the same way.
        if (isDynamic) {
            HttpUtils.getRetrofit().addUsersDynamicComment(req).enqueue(object : RetrofitCallback<CommentData>() {
                override fun onSuccess(data: CommentData?) {
                    EventBus.getDefault().post(UpdateLocalLifeFragmentCommentNumBean(data?.commentNum))
                    if (data != null) {
                        tv_comment.text = "评论 " + NumberUtils.toWan(data.commentNum)
                    }
                    // The list is cleared before reloading because getCommonData appends rather
                    // than replaces.
                    currentPage = 1
                    commentList.clear()
                    adapterComment?.notifyDataSetChanged()
                    getCommonData(false)
                }

                override fun onFailure(code: Int, errMsg: String) {
                    if (loading != null) loading?.dismiss()
                }
            })
        } else {
            HttpUtils.getRetrofit().commentAdd(req).enqueue(object : RetrofitCallback<CommentData>() {
                override fun onSuccess(data: CommentData?) {
                    EventBus.getDefault().post(UpdateLocalLifeFragmentCommentNumBean(data?.commentNum))
                    if (data != null) {
                        tv_comment.text = "评论 " + NumberUtils.toWan(data.commentNum)
                    }
                    currentPage = 1
                    commentList.clear()
                    adapterComment?.notifyDataSetChanged()
                    getCommonData(false)
                }

                override fun onFailure(code: Int, errMsg: String) {
                    if (loading != null) loading?.dismiss()
                }
            })
        }
    }

    /**
     * Loads the next three replies under the comment at position, sorted by likes, into that
     * comment's nested list, then redraws only that row. For example, tapping more on comment 5
     * twice asks for pages 2 and 3, and then tapping comment 6 asks for page 2. If the nested list
     * is null, nothing is added. An empty page rolls the page back and shows a toast.
     */
    fun addMore(position: Int) {
        if (!SPUtils.isLogin()) {
            loginDialog?.show(supportFragmentManager, "LifeDetailControllerLoginBSDialog")
            return
        }
        if (tempPosition == position) {
            secondCurrentPage++
        } else {
            secondCurrentPage = 2
        }
        tempPosition = position

        if (loading != null) loading?.show()
        val req = CommentListReq()
        val filter = CommentFilter()
        filter.commonid = lifeId
        filter.typeid = typeid
        // pid is the parent comment's id, so only its replies come back.
        filter.pid = commentList[position].id
        val param = PageParam(null, secondCurrentPage, 3)

        req.commentFilter = filter
        req.pageParam = param
        val list = ArrayList<OrderParam>()
        val param1 = OrderParam()
        param1.fieldName = "fabulousnum"
        param1.asc = false
        list.add(param1)
        req.orderParam = list
        HttpUtils.getRetrofit().commentList(req).enqueue(object : RetrofitCallback<CommentListRsp>() {
            override fun onSuccess(data: CommentListRsp?) {
                if (data != null) {
                    if (data.dataList != null) {
                        if (data.dataList!!.size > 0) {
                            commentList[position].commentList?.addAll(data.dataList!!)
                            adapterComment?.notifyItemChanged(position)
                        } else {
                            secondCurrentPage--
                            ToastUtils.toast(this@LifeDetailController, "没有更多数据了")
                        }
                    }
                }
                if (loading != null) loading?.dismiss()
            }

            override fun onFailure(code: Int, errMsg: String) {
                if (secondCurrentPage > 1) secondCurrentPage--
                ToastUtils.toast(this@LifeDetailController, "code: $code $errMsg")
                if (loading != null) loading?.dismiss()
            }
        })
    }

    /**
     * 点赞
     */
    private fun addZan() {
        // For a dynamic, it sends the current like state (1 when liked) and returns silently until
        // the post has loaded. A returnStr containing "取消" means the like was removed. The count
        // is taken from fabulousNum.
        if (isDynamic) {
            val zanId = localLifeData?.id ?: return
            HttpUtils.getRetrofit().addUsersDynamicZan(zanId, SPUtils.getUserID(), if (localLifeData?.iszan == true) 1 else 0).enqueue(object : RetrofitCallback<LocalZan>() {
                override fun onSuccess(data: LocalZan?) {
                    if (data != null) {
                        data.returnStr?.let {
                            if (it.contains("取消")) {
                                localLifeData?.iszan = false
                                iv_zan.setImageResource(R.mipmap.locallife_zan)
                            } else {
                                localLifeData?.iszan = true
                                iv_zan.setImageResource(R.mipmap.zan_green70)
                            }
                        }
                    }
                    if (data != null) {
                        var likeNum = data.fabulousNum
                        tv_zan.text = "赞 $likeNum"
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LifeDetailController, errMsg)
                }
            })
        } else {
            // The status sent is the current state, "1" when liked and "0" when not. With no
            // loaded post or a null iszan, status is left unset.
            var req = LocalLifeZanReq()
            req.userId = SPUtils.getUserID()
            req.localLifeId = lifeId
            localLifeData?.let {
                it.iszan?.run {
                    if (this) {
                        req.status = "1"
                    } else {
                        req.status = "0"
                    }
                }
            }
            HttpUtils.getRetrofit().localLifeZan(req).enqueue(object : RetrofitCallback<AddZan>() {
                override fun onSuccess(data: AddZan?) {

                    if (data != null) {
                        // The state follows the reply text, not the value sent. Only this branch
                        // posts the new count for the list screen.
                        if (data.resultStr.contains("取消")) {
                            localLifeData?.iszan = false
                            iv_zan.setImageResource(R.mipmap.locallife_zan)
                        } else {
                            localLifeData?.iszan = true
                            iv_zan.setImageResource(R.mipmap.zan_green70)
                        }
                        var likeNum = data.fabulousNum
                        tv_zan.text = "赞 $likeNum"
                        //同步localLifeFragment里局部刷新数据
                        EventBus.getDefault().post(UpdateLocalLifeFragmentZanNumBean(data.fabulousNum))
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@LifeDetailController, "code $code $errMsg")
                }
            })
        }

    }

    /**
     * 评论点赞
     */
    fun addCommentZan(position: Int) {
        // Toggles the like on one top-level comment, sending its current zan state. A null zan
        // leaves status unset. The reply's count and text then update that row.
        if (!SPUtils.isLogin()) {
            loginDialog?.show(supportFragmentManager, "LifeDetailControllerLoginBSDialog")
            return
        }
        var req = CommonZanReq()
        req.commentId = commentList[position].id
        commentList[position].zan?.run {
            if (this) {
                req.status = "1"
            } else {
                req.status = "0"
            }
        }
        req.userId = SPUtils.getUserID()
        HttpUtils.getRetrofit().commentAddZan(req).enqueue(object : RetrofitCallback<AddZan>() {
            override fun onSuccess(data: AddZan?) {
                if (data != null) {
                    commentList[position].fabulousNum = data.fabulousNum
                    if (data.resultStr.contains("取消")) {
                        commentList[position].zan = false
                    } else {
                        commentList[position].zan = true
                    }
                    adapterComment?.notifyItemChanged(position)
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@LifeDetailController, "code $code $errMsg")
            }
        })
    }

    override fun onBackPressed() {
        // When the video player handles back itself, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Playback is released whenever the screen is paused, so it does not keep playing in the
        // background.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }

    /**
     * Closes any open input and points the send listener at this target: a reply to the comment at
     * position when isReply is true, or a top-level comment otherwise. Each call replaces the
     * listener, so the latest tap decides where the next sent text goes. It then shows the dialog.
     */
    private fun initInputTextMsgDialog(view: View?, isReply: Boolean, position: Int) {
        dismissInputDialog()
        if (view != null) offsetY = view.top
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = InputTextMsgDialog(this@LifeDetailController, R.style.dialog_center)
        }
        inputTextMsgDialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                addComment2Server(isReply, position, msg)
            }

            override fun dismiss() {
            }
        })
        showInputTextMsgDialog()
    }

    private fun dismissInputDialog() {
        inputTextMsgDialog.dismiss()
    }

    private fun showInputTextMsgDialog() {
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = InputTextMsgDialog(this@LifeDetailController, R.style.dialog_center)
        }
        inputTextMsgDialog.show()
    }

    /**
     * Runs on the main thread. It forwards the count in the event to the list screen, then records
     * a forward through trans(), which also refreshes tv_share.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun getTransNum(data: UpdateLifeDetailControllerTransNumBean) {
        //同步localLifeFragment里局部刷新数据
        EventBus.getDefault().post(UpdateLocalLifeFragmentTransNumBean(data.num))
        trans()
    }
}
