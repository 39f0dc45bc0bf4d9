/*
 * Shows the signed-in user's new fans in one list and recommended accounts to follow in another,
 * both filled from the server. initData builds the two adapters before getClassData starts the
 * fans request, so the response can be appended into an adapter that already exists. Tapping a
 * follow button sends a FocusReq through HttpUtils.addFocus, and on success updates that row's
 * type and redraws the row. clearCount is also sent on open, and its failures are shown as a
 * toast.
 */
package com.dranenia.ui.activity

import android.view.animation.OvershootInterpolator

import com.dranenia.R
import com.dranenia.bean.CLEARTYPE
import com.dranenia.http.FansNew
import com.dranenia.http.FansNewReq
import com.dranenia.http.FansNewRsp
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.FansAdapter
import com.dranenia.ui.adapter.RecommendFocusAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import kotlinx.android.synthetic.main.activity_news_fans.*

import org.jetbrains.anko.startActivity

//消息 粉丝
class NewsFansController : BaseController() {

    /**
     * Backing list handed to FansAdapter; the click handlers read rows from it by position, so it
     * must stay in step with what the adapter shows.
     */
    var listFans = arrayListOf<FansNew>()
    var listRecommendFocus = arrayListOf<FansNew>()
    var adapterFans: FansAdapter? = null
    var adapterRecommendFocus: RecommendFocusAdapter? = null
    /**
     * Sent as its value by clearCount to tell the server which counter to reset.
     */
    var clearType = CLEARTYPE.FOCUS

    var phone = "1"

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource((R.mipmap.back_to_previous))
        tv_title.text = resources.getString(R.string.news_fans)
        initHeaderMargin()
        // initView must run before getClassData: the fetch callback appends through adapterFans,
        // and if the adapter were still null the `?.` call would drop the data.
        initView()
        getClassData()
        clearCount()
    }

    fun initView() {
        adapterFans = FansAdapter(listFans)
        rv_fans.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        rv_fans.adapter = adapterFans

        adapterRecommendFocus = RecommendFocusAdapter(listRecommendFocus)
        rv_recommend_focus.adapter = adapterRecommendFocus

    }

    fun initHeaderMargin() {
        // Attaches the header to the root view's start and top, and sets its top margin to the
        // status bar height so the title sits just below the status bar.
        val lp = header.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        lp.startToStart = com.umeng.R.id.root
        lp.topToTop = com.umeng.R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_fans
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }

        adapterFans?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_focus -> {
                    // Removes the row from the local list only and animates it out; the server is
                    // not told.
                    listFans.removeAt(position)
                    adapterFans?.notifyItemRemoved(position)
                }
                R.id.tv_focus -> {
                    when (listFans.get(position).type) {

                    }
                    val req = FocusReq()
                    req.userid = SPUtils.getUserID()
                    req.followid = listFans.get(position).userId
                    // For a fan row, type 1 sends status 1 and any other type sends status 0.
                    if (listFans.get(position).getType() == 1) {
                        req.status = 1
                    } else {
                        req.status = 0
                    }
                    // The row object is kept by reference because the list can change before the
                    // reply arrives, for example when an iv_focus tap removes an earlier row.
                    val fan = listFans.get(position)
                    HttpUtils.addFocus(this, req, object : HttpUtils.SuccessOrFailListener {
                        override fun onSuccess(data: String) {
                            // The reply text is compared with the localized cancel string: a match
                            // sets the fan's type to 1, and anything else sets it to 3.
                            if (data.contains(resources.getString(R.string.cancel))) {
                                fan.type = 1
                            } else {
                                fan.type = 3
                            }
                            // Finds the row's current index by identity, not by the old position.
                            // If the fan has been removed meanwhile, the index is -1 and nothing
                            // is redrawn.
                            val index = listFans.indexOfFirst { it === fan }
                            if (index >= 0) {
                                adapterFans?.notifyItemChanged(index)
                            }

                        }

                        override fun onFail() {
                        }
                    })
                }
            }


        }
        // Opens ChatController for the tapped fan and passes the nickname as "sender" and the id
        // as "imid".
        adapterFans?.setOnItemClickListener { adapter, view, position ->
            startActivity<ChatController>(
                Pair("sender", listFans.get(position).userNickname),
                Pair("imid", listFans.get(position).id)
            )
        }
        adapterRecommendFocus?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_focus -> {
                    when (listRecommendFocus.get(position).type) {
                    }
                    val req = FocusReq()
                    req.userid = SPUtils.getUserID()
                    req.followid = listRecommendFocus.get(position).toUserId
                    // The recommend list uses the opposite mapping: type 1 sends status 0 and any
                    // other type sends status 1.
                    if (listRecommendFocus.get(position).getType() == 1) {
                        req.status = 0
                    } else {
                        req.status = 1
                    }
                    HttpUtils.addFocus(this, req, object : HttpUtils.SuccessOrFailListener {
                        override fun onSuccess(data: String) {
                            if (data.contains(resources.getString(R.string.cancel))) {
                                // Here the reply maps to type 0 if it contains the cancel string
                                // and to type 1 otherwise. The row is then written and redrawn at
                                // the position captured at tap time.
                                listRecommendFocus.get(position).type = 0
                            } else {
                                listRecommendFocus.get(position).type = 1
                            }
                            adapterRecommendFocus?.notifyItemChanged(position)

                        }

                        override fun onFail() {
                        }
                    })
                }
            }

        }
    }

    private fun clearCount() {
        // The reply body is ignored on success; only failures reach the user, as a toast.
        HttpUtils.getRetrofit().clearCount(SPUtils.getUserID(), clearType.value)
            .enqueue(object : RetrofitCallback<Any>() {

                override fun onSuccess(data: Any?) {
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(this@NewsFansController, errMsg)
                }
            })
    }

    private fun getClassData() {
        val get = FansNewReq(userId = SPUtils.getUserID())
        HttpUtils.getRetrofit().fansNew(get).enqueue(object : RetrofitCallback<FansNewRsp>() {

            override fun onSuccess(data: FansNewRsp?) {
                // A null reply or an empty dataList leaves the list as it is. Otherwise the rows
                // are appended, not replacing earlier ones.
                if (data != null && data.dataList.size > 0) {
                    adapterFans?.addData(data.dataList)

                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@NewsFansController, errMsg.toString())
            }
        })
    }

}
