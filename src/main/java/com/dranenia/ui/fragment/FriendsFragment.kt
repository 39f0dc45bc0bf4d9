/*
 * Shows the current user's friends in a pull-to-refresh list and lets the user open a chat or set
 * a friend's alias. initRefresh starts an automatic refresh. Its listener clears the shared list,
 * resets the page to 1 and calls getClassData, which fetches friends for SPUtils.userID and
 * appends them. Row taps open ChatController. The alias label opens a dialog, and its non-empty
 * text goes to updateInfo, which renames that row locally on success.
 */
package com.dranenia.ui.fragment

import android.text.TextUtils
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.dialog.ChooseSexDialog
import com.dranenia.dialog.InputDialog
import com.dranenia.http.FollowFansInfo
import com.dranenia.http.FriendsNew
import com.dranenia.http.FriendsNewRsp
import com.dranenia.http.FriendsReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UpdateNickNameReq
import com.dranenia.ui.activity.ChatController
import com.dranenia.ui.adapter.FriendsAdapter
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_friend.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class FriendsFragment :BaseLazyFragment() {

    /**
     * Built from list in initData. The click handlers read list by adapter position, so list must
     * hold rows in the same order the adapter shows them.
     */
    var adapter: FriendsAdapter? = null

    var list = ArrayList<FriendsNew>()

    /**
     * Reset to 1 on each refresh. When isRferesh is false and a load fails or returns nothing, it
     * steps back one page, for example from 3 to 2.
     */
    var currentPage = 1

    /**
     * Decides whether an empty or failed response counts as a refresh or as paging. While it is
     * true, currentPage is left unchanged.
     */
    var isRferesh = true

    override fun initView(): View? {
        return View.inflate(context, R.layout.fragment_friend, null)
    }

    override fun initData() {
        adapter = FriendsAdapter(list)
        adapter?.setEmptyView(emptyView)
        tv_no_data?.text = "暂无好友"
        // view!! throws if this runs before the fragment's view exists.
        view!!.rv.adapter = adapter
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        adapter?.setOnItemClickListener { adapter, view, i ->
            activity?.startActivity<ChatController>(
                "sender" to list[i].friendUserName,
                "imid" to list[i].friendUserId
            )
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_chat ->{
                    activity?.startActivity<ChatController>(
                        "sender" to list[position].friendUserName,
                        "imid" to list[position].friendUserId
                    )
                }
                R.id.tv_alias ->{
                    // The dialog starts with the friend's current name. The position is captured
                    // now and reused when the server replies.
                    InputDialog(activity!!, list[position].friendUserName, object :
                        ChooseSexDialog.YesOrNoListener {
                        override fun yes(data: String) {
                            // isEmpty is true for both null and "", so a blank alias only shows a
                            // toast and sends no request.
                            if (TextUtils.isEmpty(data)) {
                                ToastUtils.toast(activity!!, "备注不能为空")
                            } else {
                                updateInfo(position, data)
                            }
                        }

                        override fun no() {

                        }
                    }).show()
                }
            }
        }
    }

    fun initRefresh(){
        view!!.refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing and notifying before the fetch keeps old rows from appearing twice once
                // the new data is appended.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1
                getClassData()
            }
        })
        // This fires onRefresh, so the first load takes the same path as a pull-to-refresh. The
        // listener must therefore be set before this call.
        view!!.refresh.autoRefresh()
    }

    fun getClassData() {
        HttpUtils.retrofit.friendsNew(
            FriendsReq(
                userId = SPUtils.userID
            )
        ).enqueue(object : RetrofitCallback<FriendsNewRsp>() {
            override fun onSuccess(data: FriendsNewRsp?) {
                if (data != null) {
                    // A null response adds nothing, but the indicators below are still finished.
                    if (data.dataList.size > 0) {
                        adapter?.addData(data.dataList)
                    } else if (!isRferesh) {
                        --currentPage
                        ToastUtils.toast(context, "没有更多数据了")
                    }
                }
                // Both indicators are finished because either gesture may have started the call.
                // The safe calls keep a late response from throwing if the view is gone.
                view?.refresh?.finishRefresh()
                view?.refresh?.finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                if (!isRferesh) {
                    --currentPage
                }
                view?.refresh?.finishRefresh()
                view?.refresh?.finishLoadMore()
                ToastUtils.toast(activity, "$code $errMsg")
            }
        })
    }

    fun updateInfo(position: Int, alias: String){
        HttpUtils.retrofit.friendAlias(
            UpdateNickNameReq(
                followFansInfo = FollowFansInfo(
                        followfansid = list[position].friendUserId,
                        userid = SPUtils.userID,
                        followfansnickname = alias
                    )
            )
        ).enqueue(object : RetrofitCallback<String>() {
            override fun onSuccess(data: String?) {
                ToastUtils.toast(activity, "修改备注成功")
                // This also changes the "sender" value passed to ChatController for this row,
                // since both click handlers read friendUserName.
                list[position].friendUserName = alias
                adapter?.notifyItemChanged(position)
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(activity, "$code $errMsg")
            }
        })
    }

    /**
     * Receives String events on the main thread and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUIData(data: String) {

    }
}
