/*
 * Lists background music fetched page by page from the server in a RecyclerView. Tapping a row
 * previews that track in a looping MediaPlayer. Tapping "use" hands the chosen track back through
 * EventBus and then closes the screen. SmartRefreshLayout's refresh and load-more callbacks set
 * currentPage and isRferesh, and getClassData reads both when its response arrives. The adapter,
 * the click handlers and the network callbacks all share list, so every clear or append is
 * followed by notifyDataSetChanged. A track already saved under its id is posted at once;
 * otherwise it is downloaded to that path first.
 */
package com.dranenia.ui.activity

import android.media.MediaPlayer
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.LivePushData
import com.dranenia.bean.MusicBean
import com.dranenia.http.HttpUtils
import com.dranenia.http.Music
import com.dranenia.http.MusicData
import com.dranenia.http.MusicFilter
import com.dranenia.http.MusicReq
import com.dranenia.http.OrderParam
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.VideoMusicAdapter
import com.dranenia.utils.FileDownloadUtils
import com.dranenia.utils.FileUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PathUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import java.io.File

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import com.liulishuo.filedownloader.BaseDownloadTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
//选择音乐的背景音乐
class VideoMusicController : BaseController() {
    /**
     * One-based page number sent in PageParam. Load-more raises it before the request, and an
     * empty or failed load-more lowers it again, so the next scroll asks for the same page.
     */
    var currentPage = 1

    var list = ArrayList<Music>()
    /**
     * True for pull-to-refresh and false for load-more. Only when it is false does an empty result
     * roll the page back and show the no-more-data toast.
     */
    var isRferesh = true
    var adapter: VideoMusicAdapter? = null

    /**
     * One player serves the whole screen. Previews reuse it through reset, and onDestroy releases
     * it.
     */
    var mediaPlayer: MediaPlayer = MediaPlayer()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateAddress(data: LivePushData) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_music
    }

    override fun initData() {
        super.initData()
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = "选择音乐"
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        initListData()
        initRefresh()
        // prepareAsync in the item click returns before the stream is ready, so playback is
        // started here once preparation finishes.
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.start()
        }
    }

    fun initHeaderMargin() {
        val headerView = findViewById<View>(R.id.header)
        // The cast requires the header to sit directly inside a ConstraintLayout.
        val layoutParams = headerView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        // The top margin equals the status bar height, so the header starts just below the status
        // bar.
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    private fun initListData() {
        adapter = VideoMusicAdapter(list)
        findViewById<RecyclerView>(R.id.rv).itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

    }


    fun getClassData() {
        // Only the page number is set here; the filter, the single order entry and the other page
        // fields use their default values.
        val musicReq =
            MusicReq(MusicFilter(), arrayListOf<OrderParam>(OrderParam()), PageParam(null, currentPage, null))

        HttpUtils.getRetrofit().musicList(musicReq).enqueue(object : RetrofitCallback<MusicData>() {
            override fun onSuccess(data: MusicData?) {
                if (data != null) {
                    // For example, a load-more of page 3 that returns an empty list drops
                    // currentPage back to 2 and shows the toast. A refresh that returns nothing
                    // leaves the page at 1 and the list empty.
                    if (data.dataList != null && data.dataList!!.size > 0) {
                        list.addAll(data.dataList!!)
                        adapter?.notifyDataSetChanged()
                    } else if (!isRferesh) {
                        currentPage--
                        ToastUtils.toast(this@VideoMusicController, "没有更多数据了")
                    }
                }
                // Both finish calls run whichever gesture started the request, so whichever
                // indicator is showing stops.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                if (!isRferesh) {
                    currentPage--
                }
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                ToastUtils.toast(this@VideoMusicController, "${code} $errMsg")
            }
        })
    }

    fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object :
            SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage += 1
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The old rows are cleared and redrawn before the request, so the first page is
                // not appended after stale entries.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })
        // autoRefresh fires onRefresh, which loads the first page as soon as the screen opens.
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { finish() }
        // The adapter is created in initListData; if it is still null here, the safe call skips
        // registering the click handlers.
        adapter?.setOnItemClickListener { _, _, position ->
            // play the url cut off right after ".mp3"
            val musicData = FileUtils.cutAfterMp3(list[position].musicurl)
            if (mediaPlayer.isPlaying) {
                // reset returns the player to its idle state, which setDataSource requires before
                // a new source can be set.
                mediaPlayer.reset()
                mediaPlayer.isLooping = true
                mediaPlayer.setDataSource(musicData)
                mediaPlayer.prepareAsync()
            } else {
                mediaPlayer.reset()
                mediaPlayer.isLooping = true
                mediaPlayer.setDataSource(musicData)
                mediaPlayer.prepareAsync()
            }
            // Tells the adapter which row is now being previewed.
            adapter?.setPlayingPosition(position)

        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_use) {
                //在使用音乐时，需要使用音乐count+1
                updateMusicCount(list[position].id)
                // The local name is the track id plus ".mp3", so id 42 becomes "42.mp3" in the
                // PathUtils directory. This lets a track used earlier be found again without a
                // download.
                val netUrl = FileUtils.cutAfterMp3(list[position].musicurl)
                val localFileName = list[position].id.toString() + ".mp3"
                val file = File(PathUtils.getDir(this), localFileName)
                if (file.exists()) {
                    // The event carries the name, the local file path, the full original url and
                    // the id, so the receiver can play the file offline.
                    EventBus.getDefault().post(
                            MusicBean(
                                    list[position].name,
                                    file.absolutePath,
                                    list[position].musicurl,list[position].id
                            )
                    )
                    finish()
                } else {
                    val music = list[position]
                    loading?.show()
                    // The loading dialog stays up until the download completes or fails.
                    FileDownloadUtils.getInstance().startDownLoadFileSingle(
                            this,
                            netUrl,
                            file.absolutePath,
                            object : FileDownloadUtils.FileDownLoaderCallBack {
                                override fun downLoadCompleted(task: BaseDownloadTask) {
                                    // The item taken before the download is used here, to build the
                                    // same event as the cached path.
                                    EventBus.getDefault().post(
                                            MusicBean(
                                                    music.name,
                                                    file.absolutePath,
                                                    music.musicurl,music.id
                                            )
                                    )
                                    loading?.dismiss()
                                    finish()
                                }

                                // On failure the error is only logged and the dialog dismissed.
                                // The screen stays open, so the user can tap "use" again.
                                override fun downLoadError(task: BaseDownloadTask, e: Throwable) {
                                    LogUtils.logD(e.message.toString())
                                    loading?.dismiss()
                                }

                                override fun downLoadProgress(
                                        task: BaseDownloadTask,
                                        soFarBytes: Int,
                                        totalBytes: Int
                                ) {
                                    // Progress is only logged; the dialog itself does not show a
                                    // percentage.
                                    LogUtils.logD("progress:$soFarBytes/$totalBytes")
                                }
                            })
                }
            }
        }
    }

    /**
     * Sends the count increment without waiting for it. The caller sends it before checking the
     * file, so it goes out whether the track is cached or downloaded, even if the download later
     * fails. Only failures are reported to the user.
     */
    fun updateMusicCount(musicID:String){
        HttpUtils.getRetrofit().updateMusicCount(musicID).enqueue(object :RetrofitCallback<String>(){
            override fun onSuccess(data: String?) {

            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@VideoMusicController,"code $code $errMsg")
            }

        })
    }
    override fun onDestroy() {
        // Stops and releases the player's native resources before the base teardown; the field
        // must not be used after this point.
        mediaPlayer.pause()
        mediaPlayer.stop()
        mediaPlayer.release()
        super.onDestroy()
    }

}
