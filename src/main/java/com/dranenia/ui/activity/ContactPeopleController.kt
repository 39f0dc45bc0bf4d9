/*
 * Shows users recommended from the phone numbers in the device's contacts, in a list with
 * pull-to-refresh and load-more. initData builds the adapter and reads the numbers into
 * contactList when read-contact permission is held, then initRefresh starts an automatic refresh.
 * Refresh clears the list and asks for page 1; load-more asks for the next page. getClassData
 * appends each page and steps the page back when a load-more returns nothing or fails. Tapping a
 * row's follow icon sends a follow or unfollow request and updates that row's type.
 */
package com.dranenia.ui.activity

import android.content.pm.PackageManager
import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.LivePushData
import com.dranenia.http.FansNew
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.RecommendUserListReq
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.ContactAdapter
import com.dranenia.utils.FileUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.PermissionsUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import kotlinx.android.synthetic.main.activity_contact_people.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/***
 * 通讯录好友
 */
@BindEventBus
class ContactPeopleController : BaseController() {
    /**
     * Null until initListData runs; later calls use ?. so they do nothing before then.
     */
    var adapter: ContactAdapter? = null
    /**
     * Page number sent with each request. Load-more raises it, and getClassData lowers it again
     * when that load brings nothing or fails.
     */
    var currentPage = 1
    /**
     * True for a pull-to-refresh, false for a load-more; getClassData reads it to decide whether
     * to roll the page back.
     */
    var isRferesh = true
    /**
     * Phone numbers sent to the server. initData and onRequestPermissionsResult append to it; a
     * title tap clears and refills it.
     */
    var contactList = ArrayList<String>()
    /**
     * Backing list handed to the adapter and changed in place, so each change must be followed by
     * a notify call.
     */
    var list = arrayListOf<FansNew>()
    override fun initData() {
        super.initData()
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = "通讯录好友"
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        initListData()
        // Without the permission, contactList stays empty and the first request sends no numbers.
        if (PermissionsUtils.checkReadContact(this)) {
            val localContact = FileUtils.getLinkman(this)
            if (localContact != null) {
                LogUtils.logD(localContact.toString())
                for (localContactPeople in localContact) {
                    // Contacts with no phone number are skipped.
                    localContactPeople.phone?.let {
                        contactList.add(it)
                    }
                }
            }
        }
        // Runs after contactList is filled, so the automatic first refresh already carries the
        // numbers.
        initRefresh()
    }

    /*** 设置头部间距*/
    fun initHeaderMargin() {
        // Pins the header to the top and start of root, with a top margin equal to the status bar
        // height so it sits below the bar.
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = layoutParams
    }

    private fun initListData() {
        adapter = ContactAdapter(list)
        // The adapter shows emptyView while the list has no rows.
        adapter?.setEmptyView(emptyView)
        tv_no_data?.text = "暂无推荐联系人"
        rv.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        rv.adapter = adapter
    }

    fun getClassData() {
        HttpUtils.getRetrofit().getRecommendUserList(RecommendUserListReq(contactList, currentPage))
            .enqueue(object : RetrofitCallback<List<FansNew>>() {
                override fun onSuccess(data: List<FansNew>?) {
                    // A null result changes nothing, and the page is not rolled back.
                    if (data != null) {
                        if (data.size > 0) {
                            list.addAll(data)
                            adapter?.notifyDataSetChanged()
                        } else if (!isRferesh) {
                            currentPage--
                            ToastUtils.toast(this@ContactPeopleController, "没有更多数据了")
                        }
                    }
                    // Both finish calls run on every result, so whichever indicator is running
                    // stops.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }

                override fun onFailure(code: Int, errMsg: String) {
                    // A failed load-more undoes its increment; a failed refresh keeps page 1.
                    if (!isRferesh) {
                        currentPage--
                    }
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                    ToastUtils.toast(this@ContactPeopleController, code.toString() + " " + errMsg)
                }
            })
    }

    fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage++
                isRferesh = false
                getClassData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The list is cleared before the request, so the new results replace the old rows
                // instead of adding to them.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                isRferesh = true
                getClassData()
            }
        })
        // Fires onRefresh at once. Calling initRefresh again replaces the listener and starts
        // another refresh.
        refresh.autoRefresh()
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_focus) {
                var req = FocusReq()
                req.userid = SPUtils.getUserID()
                req.followid = list[position].userId
                // Type 1 marks a followed user, so status 0 is sent to unfollow; any other type
                // sends status 1 to follow.
                if (list[position].type == 1) {
                    req.status = 0
                } else {
                    req.status = 1
                }
                HttpUtils.addFocus(this, req, object : HttpUtils.SuccessOrFailListener {
                    override fun onSuccess(msg: String) {
                        // The new state is taken from the reply text: a message containing "取消"
                        // sets type 0, any other message sets type 1.
                        if (msg.contains("取消")) {
                            list[position].type = 0
                        } else {
                            list[position].type = 1
                        }
                        adapter?.notifyItemChanged(position)
                    }

                    override fun onFail() {
                        ToastUtils.toast(this@ContactPeopleController, "操作失败")
                    }
                })
            }
        }

        // A tap on the title re-reads the contacts into contactList but sends no request, so the
        // list only uses the new numbers at the next refresh or load-more.
        tv_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PermissionsUtils.checkReadContact(this@ContactPeopleController)) {
                    val linkman = FileUtils.getLinkman(this@ContactPeopleController)
                    if (linkman != null) {
                        LogUtils.logD(linkman.toString())
                        linkman.firstOrNull()?.name?.let { LogUtils.logD(it) }
                        contactList.clear()
                        for (localContactPeople in linkman) {
                            localContactPeople.phone?.let {
                                contactList.add(it)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PermissionsUtils.ReadContact) {
            // Every grant must be PERMISSION_GRANTED; an empty grantResults array counts as
            // granted because the loop never runs.
            var isAllGranted = true
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false
                    break
                }
            }
            if (isAllGranted) {
                val localContact = FileUtils.getLinkman(this)
                if (localContact != null) {
                    LogUtils.logD(localContact.toString())
                    for (localContactPeople in localContact) {
                        localContactPeople.phone?.let {
                            contactList.add(it)
                        }
                    }
                }
                // Starts a refresh that sends the numbers just read.
                initRefresh()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_people
    }

    /**
     * Receives LivePushData events on the main thread; the body is empty, so each event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getUpdateAddress(data: LivePushData) {
    }

}
