/*
 * Bottom-sheet dialog that loads up to eleven music entries from the server and lets the user pick
 * one for a video. onCreateView inflates the view, builds the adapter over the shared list, starts
 * the request and attaches the click handler. The network callback later refills that same list in
 * place. Picking a row marks it checked, posts the chosen track as a sticky MusicBean on EventBus
 * and closes the sheet, while the eleventh row opens the music controller screen instead.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranenia.R
import com.dranenia.bean.DataBean
import com.dranenia.bean.MusicBean
import com.dranenia.http.HttpUtils
import com.dranenia.http.Music
import com.dranenia.http.MusicData
import com.dranenia.http.MusicFilter
import com.dranenia.http.MusicReq
import com.dranenia.http.OrderParam
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.activity.VideoMusicController
import com.dranenia.ui.adapter.VideoMusicDialogAdapter
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MusicBSDialog : BaseBSDialog() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView must be assigned here, before initView looks up the RecyclerView inside it.
        rootView = inflater.inflate(R.layout.dialog_music_choose, container)
        initView()
        initListener()
        return rootView
    }

    lateinit var rootView: View

    var adapter: VideoMusicDialogAdapter? = null

    var list = ArrayList<Music>()

    private fun initView() {
        rv = rootView.findViewById(R.id.rv)
        adapter = VideoMusicDialogAdapter(list)
        rv.adapter = adapter

        getMusic()
    }

    private fun initListener() {
        adapter?.setOnItemClickListener { _, _, position ->
            // 第11项打开音乐选择页
            if(position == 10){
                context?.startActivity<VideoMusicController>()
            }else {
                adapter?.setChecked(position)
                // A sticky post keeps the latest pick available to subscribers that register after
                // the sheet is gone.
                EventBus.getDefault().postSticky(MusicBean(list[position].name, musicUrl = list[position].musicurl, musicId = list[position].id ))
                dismiss()
            }
        }
    }

    override fun getHeight(): Int {
        val realHeight = resources.displayMetrics.heightPixels * 0.2
        // Takes 20 percent of the screen height and scales it by 2 divided by the ratio ScreenUtil
        // reports. At 2000 pixels and a ratio of 2, this gives 400.
        return (realHeight * (2 / ScreenUtil.HWRatio(context!!))).toInt()
    }

    var data: DataBean? = null
    private fun initData() {
    }

    lateinit var rv: RecyclerView

    fun getMusic() {
        val req = MusicReq()
        val orderParam = arrayListOf(OrderParam())
        val pageParam = PageParam()
        pageParam.pageNum = 1
        // Requesting eleven items lines up with the index-10 check in the click handler.
        pageParam.pageSize = 11

        req.musicFilter = MusicFilter()
        req.orderParam = orderParam
        req.pageParam = pageParam
        HttpUtils.retrofit.musicList(req).enqueue(object : RetrofitCallback<MusicData>() {
            override fun onSuccess(data: MusicData?) {
                data?.let {
                    val dataList = it.dataList
                    // A null dataList leaves the current rows untouched. Otherwise the list the
                    // adapter holds is refilled in place and redrawn.
                    if (dataList != null) {
                        list.clear()
                        list.addAll(dataList)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(activity, "code" + code + " " + errMsg)
            }
        })
    }
}
