/*
 * Shows the user's friends in a pull-to-refresh, paged list where rows can be ticked, then sends
 * whatever video, post or live room came in the launching intent to every ticked friend as an IM
 * message. initData sets up the header and adapter, and initRefresh starts the first load. The
 * refresh listener and getClassData share currentPage and isRferesh: refresh resets them and
 * clears list, load-more advances the page, and the response handlers roll the page back when
 * nothing new arrives. The rows' isCheck flags, toggled by item clicks, are what sendIM reads when
 * Send is pressed.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.google.gson.Gson
import com.dranenia.R
import com.dranenia.bean.ChatBean
import com.dranenia.bean.ChatType
import com.dranenia.http.FriendsNew
import com.dranenia.http.FriendsNewRsp
import com.dranenia.http.FriendsReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.Live
import com.dranenia.http.LocalLife
import com.dranenia.http.PageParam
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.tim.IMManager
import com.dranenia.ui.adapter.FriendLetterAdapter
import com.dranenia.utils.DateUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

class PrivateLetterController : BaseController() {
    /**
     * Page number for the next request. It starts at 1, is reset to 1 by refresh, goes up by one
     * on load-more, and goes back down when a load-more returns nothing or fails.
     */
    var currentPage = 1

    var adapter: FriendLetterAdapter? = null

    /**
     * Rows shown by the adapter; the isCheck flag on each entry decides whether sendIM messages
     * that friend.
     */
    var list = arrayListOf<FriendsNew>()
    /**
     * True when the pending request came from pull-to-refresh and false for load-more; the
     * response handlers use it to decide whether to roll back currentPage.
     */
    var isRferesh = true

    override fun getLayoutId() = R.layout.activity_private_letter

    override fun initData() {
        super.initData()

        //是否要白色背景
        setStatusBarColorDarkText(true)

        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.private_letter_to)
        initHeaderMargin()
        // 初始化视图
        initView()
        // 初始化刷新数据
        initRefresh()
    }

    fun initView() {
        // The adapter is built on list, so row positions in the click handler index straight into
        // it.
        adapter = FriendLetterAdapter(list)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

    }

    //头部的marginTop设为状态栏高度
    fun initHeaderMargin() {

        val parms = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        parms.startToStart = R.id.root
        parms.topToTop = R.id.root
        parms.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).setLayoutParams(parms)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

        /**
         * item 点击
         */
        adapter?.run {
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // Flips the tick on the clicked friend and redraws only that row.
                    list[position].isCheck = !   list.get(position).isCheck
                    this@PrivateLetterController.adapter?.notifyItemChanged(position)

                }


            })
        }

        /**
         *
         * 发送私信
         */

        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            // Messages are queued for every ticked friend, then the screen closes even if no
            // friend was ticked.
            sendIM()
            finish()
        }

    }

    /**
     *
     * 初始化刷新
     */
    fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnMultiPurposeListener(object :
            SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                // Old rows are cleared before page 1 is fetched so the refreshed results are not
                // added after them.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage++
                isRferesh = false
                getClassData()
            }

        })
        // autoRefresh triggers onRefresh above, which loads page 1 as soon as the screen opens.
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    /**
     *
     * 获取列表数据
     */
    fun getClassData() {
        val pageparam = PageParam(pageNum = currentPage)
        HttpUtils.retrofit.friendsNew(//默认赋值
            FriendsReq(
                pageParam = pageparam, userId = SPUtils.getUserID()
            )
        ).enqueue(object : RetrofitCallback<FriendsNewRsp>() {
            override fun onSuccess(data: FriendsNewRsp?) {

                data?.run {

                    // New rows are added to the end of the list. For example, after pages 1 and 2
                    // a load-more asks for page 3; if that comes back empty, currentPage drops
                    // back to 2, so the next load-more asks for page 3 again.
                    if (dataList.size > 0) {//有数据
                        adapter?.addData(dataList)
                    } else {
                        // An empty refresh just leaves the list empty. return@run only leaves this
                        // block, so the indicators below are still stopped.
                        if (isRferesh) return@run
                        currentPage--
                        ToastUtils.toast(this@PrivateLetterController, "没有更多数据了")
                    }
                }
                // Both indicators are stopped whichever gesture started the request, because only
                // one of them is running.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                //如果加载更多失败, 当前页数 -1
                if (!isRferesh) {
                    // Keeps a failed load-more page from being skipped. A failed refresh stays on
                    // page 1.
                    currentPage--
                }
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                ToastUtils.toast(this@PrivateLetterController, errMsg)

            }

        })
    }

    /**
     * 发送私信
     */
    private fun sendIM(){
        // Each of the video, post and room handed over by the share sheet goes to every checked
        // friend as a custom message holding its chat card, as PrivateLetterBSDialog sends it.
        listOf(ChatType.ChatVideo to intent.getParcelableExtra<Video>("video"), ChatType.ChatLife to intent.getParcelableExtra<LocalLife>("localLife"),
            ChatType.ChatLive to intent.getParcelableExtra<Live>("live")).forEach { (type, data) ->
            if (data == null) return@forEach
            // The payload goes into the field that matches its type; the safe casts leave the
            // other two fields null.
            val chatbean = ChatBean(isSelf = true, chatType = type, video = data as? Video, life = data as? LocalLife, live = data as? Live,
                faceUrl = SPUtils.getHeadImg(), userId = SPUtils.getUserID(), time = DateUtils.getCurrenttimeStr())
            // The same card is serialised once per ticked friend and sent as a one-to-one custom
            // message to that friend's id.
            list.filter { it.isCheck }.forEach {
                IMManager.getInstance().sendC2CCustomerMsg(Gson().toJson(chatbean).toByteArray(), it.friendUserId)
            }
        }
    }

}
