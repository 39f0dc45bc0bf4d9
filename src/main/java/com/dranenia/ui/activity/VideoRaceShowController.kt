/*
 * Lists the current user's race videos in pages, with pull-to-refresh, load-more, playback and
 * invite sharing. initData builds the adapter over the shared list and starts an automatic
 * refresh. Refresh clears the list and requests page 1, while load-more bumps currentPage first.
 * getClassData appends what arrives and rolls the page back when a load-more fails or comes back
 * empty. Tapping an item opens WatchVideoController with the whole list; tapping its invite button
 * records tempPosition, and the share dialog's callback later shares the item at that index.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout

import com.luck.picture.lib.tools.DoubleUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.MAIN_CLICK
import com.dranenia.bean.SHARE
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.dialog.ShareInvateForHelpDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.http.VideoListRsp
import com.dranenia.http.VideoRaceReq
import com.dranenia.ui.adapter.VideoRaceAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_video_race_show.*

import org.jetbrains.anko.startActivity

class VideoRaceShowController : BaseController(){
    /**
     * The adapter, the share callback and the watch screen all read this one list, and it is
     * changed in place so the adapter sees each change after notifyDataSetChanged.
     */
    var list = ArrayList<Video>()
    /**
     * 1-based page number sent with each request; for example, at page 3 a load-more moves it to
     * 4, and an empty or failed reply moves it back to 3.
     */
    var currentPage = 1
    var adapterContent: VideoRaceAdapter? = null
    var shareListener:UMShareListener?=null
    var shareDialog:ShareInvateForHelpDialog?=null
    /**
     * True for a refresh and false for a load-more, so getClassData knows whether a missing page
     * must roll currentPage back.
     */
    var isRferesh = true
    /**
     * Index of the item whose invite button was tapped last; the share dialog's callback reads it
     * later, after the dialog is shown.
     */
    var tempPosition = 0
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.join_race_works)
        // The adapter wraps this same list instance, so later edits to list show up once
        // notifyDataSetChanged is called.
        adapterContent = VideoRaceAdapter(list)
        rv_content.adapter = adapterContent
        initRefresh()
        initDialog()
    }

    private fun initDialog() {
        // Every callback is empty, so the outcome of a share causes no reaction on this screen.
        shareListener = object : UMShareListener {
            override fun onStart(p0: SHARE_MEDIA?) {
            }

            override fun onResult(p0: SHARE_MEDIA?) {
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            }
        }
        shareDialog = ShareInvateForHelpDialog(
            this,
            DataBean(
                "",
                "",
                ""
            ),
            object : ShareInvateForHelpDialog.ShareListener {
                // Every platform branch shares the item at tempPosition with the same trans type;
                // only the SHARE_MEDIA target differs.
                override fun share(shareType: SHARE) {
                    when (shareType) {
                        SHARE.WX_FRIEND -> {
                            ShareUtils.shareUmengUrl(
                                this@VideoRaceShowController,
                                SHARE_MEDIA.WEIXIN,
                                TransDataBean(list.get(tempPosition)),
                                TRANS.TRANS_LIFE,
                                shareListener
                            )
                        }
                        SHARE.WX_CIRCLE -> {
                            ShareUtils.shareUmengUrl(
                                this@VideoRaceShowController,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                TransDataBean(list.get(tempPosition)),
                                TRANS.TRANS_LIFE,
                                shareListener
                            )
                        }
                        SHARE.QQ -> {
                            ShareUtils.shareUmengUrl(
                                this@VideoRaceShowController,
                                SHARE_MEDIA.QQ,
                                TransDataBean(list.get(tempPosition)),
                                TRANS.TRANS_LIFE,
                                shareListener
                            )
                        }
                        SHARE.SINA -> {
                            ShareUtils.shareUmengUrl(
                                this@VideoRaceShowController,
                                SHARE_MEDIA.SINA,
                                TransDataBean(list.get(tempPosition)),
                                TRANS.TRANS_LIFE,
                                shareListener
                            )
                        }
                        // Private-letter sharing opens a bottom-sheet fragment through the
                        // fragment manager rather than going through ShareUtils.
                        SHARE.PRIVATE_LETTER_FRIEND -> {
                            var dialog = PrivateLetterBSDialog()
                            dialog.setPrivateTransData(list.get(tempPosition))
                            dialog.show(
                                supportFragmentManager,
                                "shareDialogLocalLifeFragment"
                            )
                            dialog.setPrivateTransData(list.get(tempPosition))
                        }
                    }
                }
            }
        )
    }

    fun initRefresh(){
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {


            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing before page 1 arrives keeps stale items off screen and stops the new
                // first page from being appended after the old list.
                list.clear()
                adapterContent?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so getClassData must undo it when
                // nothing comes back.
                currentPage++
                isRferesh = false
                getClassData()
            }
        })
        // autoRefresh fires onRefresh, which performs the first page-1 load without any user
        // gesture.
        refresh.autoRefresh()
    }

    /**
     * Constrains the header to the root's top and start and pushes it below the status bar with a
     * top margin equal to the status bar height.
     */
    fun initHeaderMargin(){
        var layoutParam = header.layoutParams
        (layoutParam as ConstraintLayout.LayoutParams).startToStart = com.umeng.R.id.root
        layoutParam.topToTop = com.umeng.R.id.root
        layoutParam.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = layoutParam
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_race_show
    }


    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        tv_go_race_now.setOnClickListener {
            startActivity<VideoRaceController>()
        }
        // These listeners attach only if initData has already created adapterContent, because the
        // calls go through ?.; the double-click guard keeps one tap from opening two watch
        // screens.
        adapterContent?.setOnItemClickListener { adapter, view, position ->
            if (!DoubleUtils.isFastDoubleClick()) {
                startActivity<WatchVideoController>(
                    "videos" to list,
                    "startPosition" to position,
                    "from" to VideoRaceShowController::class.java.simpleName
                )
            }
        }
        adapterContent?.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.tv_invate_friend){
                tempPosition = position
                shareDialog?.show()
            }
        }
        tv_join_now.setOnClickListener {
            startActivity<RecordController>("mainType" to MAIN_CLICK.VIDEO.getDesc())
        }
    }
    /**
     * Requests currentPage for the user id held in SPUtils and appends the reply to list, so it
     * relies on list being cleared beforehand for a refresh.
     */
    fun getClassData() {
        HttpUtils.getRetrofit().collectUserVideoList(
            VideoRaceReq(
                SPUtils.getUserID(),
                currentPage
            )
        )
            .enqueue(object : RetrofitCallback<VideoListRsp>() {
                override fun onSuccess(data: VideoListRsp?) {
                    if (data != null) {
                        // An empty load-more page undoes the page increment and shows a
                        // no-more-data toast. A null response leaves the page unchanged.
                        if (data!!.dataList != null && data!!.dataList!!.size > 0) {
                            list.addAll(data!!.dataList!!)
                            adapterContent?.notifyDataSetChanged()
                        } else if (!isRferesh) {
                            currentPage--
                            ToastUtils.toast(this@VideoRaceShowController, "没有更多数据了")
                        }
                    }
                    // Both finish calls run whichever gesture started the request, so the active
                    // indicator always stops.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }

                // On failure only a load-more rolls the page back; a refresh keeps page 1, and
                // list is left unchanged.
                override fun onFailure(code: Int, errMsg: String) {
                    if (!isRferesh) {
                        currentPage--
                    }
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                    ToastUtils.toast(this@VideoRaceShowController, errMsg)
                }
            })
    }

}
