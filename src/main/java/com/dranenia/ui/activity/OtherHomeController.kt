/*
 * Shows another user's profile page, or the viewer's own when the ids match. initData styles the
 * header, then initView reads otherId from the intent and fires two asynchronous requests, and
 * only then intTabData builds the tabs and fragments. The user-info reply fills the header text
 * and the label chips and stores tempUser and headImg. The count reply renames the first three
 * tabs and sets the follow button and `focus`. The click listeners read tempUser, headImg and
 * `focus`, so until the replies arrive they see null, empty or false values.
 */
package com.dranenia.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dranenia.R
import com.dranenia.bean.AddFocusData
import com.dranenia.bean.MyVideo
import com.dranenia.dialog.MoreHomePageDialog
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UserCount
import com.dranenia.http.UserListData
import com.dranenia.http.UserListReq
import com.dranenia.http.UserReq
import com.dranenia.http.Users
import com.dranenia.http.UsersFilter
import com.dranenia.ui.adapter.LabelAdapter
import com.dranenia.ui.adapter.TabViewPagerAdapter
import com.dranenia.ui.fragment.Fragment4Creation
import com.dranenia.ui.fragment.Fragment4Liveback
import com.dranenia.ui.fragment.Fragment4LocalLife
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.FlowLayoutManager

import kotlinx.android.synthetic.main.activity_other_home.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import cc.shinichi.library.ImagePreview

class OtherHomeController : BaseController() {

    /**
     * Built in initView and reused by the more button for every show.
     */
    var dialogMore: MoreHomePageDialog? = null
    /**
     * Backing list of label chips shared with LabelAdapter; updateInfo clears and refills it in
     * place, so the adapter must not get a new list.
     */
    var list = ArrayList<String>()
    var adapter: LabelAdapter? = null

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_trans)
        findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.more100)
        initHeaderMargin()
        initView()
        // Must run after initView, because only then is otherId read from the intent; it is
        // compared with SPUtils.userID and passed to every fragment.
        intTabData()
    }

    /**
     * tabList and fragments are parallel by index: three entries for another user, five when
     * otherId equals the logged-in user, adding like and collect.
     */
    var tabList = ArrayList<String>()
    var fragments = ArrayList<Fragment>()
    var pagerAdapter: TabViewPagerAdapter? = null
    private fun intTabData() {
        tabList.add(resources.getString(R.string.tab_video))
        tabList.add(resources.getString(R.string.tab_live))
        tabList.add(resources.getString(R.string.tab_comment))
        if (otherId == SPUtils.userID) {
            tabList.add(resources.getString(R.string.tab_like))
            tabList.add(resources.getString(R.string.tab_collect))
        }
        tab.tabRippleColor = ColorStateList.valueOf(resources.getColor(R.color.nullbackground))
        fragments.add(Fragment4Creation(MyVideo.MY_VIDEO,otherId))
        fragments.add(Fragment4Liveback(otherId))
        fragments.add(Fragment4LocalLife(otherId))
        if (otherId == SPUtils.userID) {
            fragments.add(Fragment4Creation(MyVideo.MY_LIKE,otherId))
            fragments.add(Fragment4Creation(MyVideo.MY_COLLECT,otherId))
        }

        pagerAdapter = TabViewPagerAdapter(
            supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragments,tabList
        )
        vp.adapter = pagerAdapter
        // Keeps every page (3 or 5) in memory; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
        // visible fragment is resumed.
        vp.offscreenPageLimit = fragments.size
        tab.setupWithViewPager(vp)
    }

    private fun initHeaderMargin() {
        // Pins the header to root_top and pushes it down by the status bar height so it does not
        // sit under the status bar.
        val params = header.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = R.id.root_top
        params.topToTop = R.id.root_top
        params.setMargins(0,ScreenUtil.getStatusBarHeight(this),0,0)
        header.layoutParams = params
    }

    fun initView() {
        dialogMore = MoreHomePageDialog(this)
        adapter = LabelAdapter(list)
        rv_label.layoutManager = FlowLayoutManager(this,true)
        rv_label.adapter = adapter
        // Without the "otherId" extra, otherId keeps its empty default.
        val other = intent.getStringExtra("otherId")
        if (other != null)
            otherId = other
        initUserInfo()
        getUserCount()

    }

    var otherId = ""

    private fun initUserInfo() {
        val req = UserListReq()
        val filter = UsersFilter()
        filter.id = otherId
        req.usersFilter = filter
        // Queries users filtered by otherId and uses only the first entry of dataList; a null or
        // empty result leaves the page unchanged.
        HttpUtils.getRetrofit().userGet(req).enqueue(object : RetrofitCallback<UserListData>(){
            override fun onSuccess(userListData: UserListData?) {
                if (userListData != null) {
                    val list = userListData.dataList
                    if (list != null && list.size > 0) {
                        updateInfo(list[0])
                    }
                }
            }

            override fun onFailure(code: Int,errMsg: String) {
                ToastUtils.toast(this@OtherHomeController, errMsg.toString())
            }
        })
    }

    var headImg = ""
    var tempUser: Users? = null
    private fun updateInfo(bean: Users) {
        tempUser = bean

        // headImg keeps its previous value when imageurl is null.
        bean.imageurl?.let { headImg = it }
        GlideUtils.loadImage(this, bean.imageurl, iv_head)
        tv_name.text = bean.nickname
        tv_hometown_num.text = "家乡号：${bean.id}"
        if (TextUtils.isEmpty(bean.introduction))
            tv_motto.text = resources?.getString(R.string.lazy_people)
        else
            tv_motto.text = bean.introduction
        // Visibility follows the stored SPUtils.inviteCode, while the text shows the fetched
        // user's invitecode.
        if (TextUtils.isEmpty(SPUtils.inviteCode))
            tv_invate_code.visibility = View.GONE
        else
            tv_invate_code.text = "邀请码:${tempUser?.invitecode}"
        // sex 0 shows 男 with the man icon, 1 shows 女 with the woman icon, and any other value
        // hides the view.
        if (bean.sex == 0) {
            tv_sex.visibility = View.VISIBLE
            tv_sex.text = "男"
            tv_sex.setCompoundDrawablesWithIntrinsicBounds(resources?.getDrawable(R.mipmap.sex_man),
                null,null,null)
        }
        else if (bean.sex == 1) {
            tv_sex.visibility = View.VISIBLE
            tv_sex.text = "女"
            tv_sex.setCompoundDrawablesWithIntrinsicBounds(resources?.getDrawable(R.mipmap.sex_woman),
                null,null,null)
        } else
            tv_sex.visibility = View.GONE

        // Same mapping for the chips; "不展示" is filtered out below, so only 0 or 1 adds a sex chip.
        // Example: sex 2, birthday null, areaname set gives a single area chip.
        val sex = when(bean.sex) {
            0 -> "男"
            1 -> "女"
            else -> "不展示"
        }
        val birth = bean.birthday ?: ""
        val loc = bean.areaname ?: ""
        list.clear()
        if (!TextUtils.isEmpty(sex) && sex != "不展示") {
            list.add(sex)
        }
        if (!TextUtils.isEmpty(birth) && birth != "不展示") {
            list.add(birth)
        }
        if (!TextUtils.isEmpty(loc) && loc != "不展示") {
            list.add(loc)
        }
        // Also runs when every value was filtered out, so the previous chips are removed.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Mirrors the follow state; set by the count reply and by the follow click, and decides the
     * status sent on the next click.
     */
    var focus = false

    private fun getUserCount() {
        HttpUtils.getRetrofit().getUserCount(
            UserReq(
                SPUtils.userID,
                otherId
            )
        ).enqueue(object : RetrofitCallback<UserCount>(){
            override fun onSuccess(data: UserCount?) {
                if (data != null) {
                    // Overwrites the first three titles built in intTabData, e.g. videoCount 12
                    // gives "短视频 12"; the TabLayout, linked by setupWithViewPager, rereads titles
                    // when the adapter notifies.
                    tabList[0] = "短视频 " + data.videoCount
                    tabList[1] = "直播 " + data.liveStreamingCount
                    tabList[2] = "动态 " + data.localLifeCount
                    pagerAdapter?.notifyDataSetChanged()

                    if (otherId == SPUtils.userID) {
                        tv_attention.visibility = View.GONE
                    } else
                        tv_attention.visibility = View.VISIBLE

                    // isFollow 1 means followed; null leaves the button and `focus` as they are;
                    // any other value means not followed.
                    when(data.isFollow){
                        1 -> {
                            tv_attention.text = "已关注"
                            tv_attention.setTextColor(resources.getColor(R.color.text_gray))
                            tv_attention.setBackgroundResource(R.drawable.bg_rect_radius3_stroke1gray)
                            focus = true
                        }
                        null -> {
                        }
                        else -> {
                        tv_attention.text = "关注"
                        tv_attention.setTextColor(resources.getColor(R.color.white))
                            tv_attention.setBackgroundResource(R.drawable.bg_rect_radius3_commom)
                        focus = false
                    }
                    }

                    // Counts pass through NumberUtils.toWan before display.
                    tv_zan.text = NumberUtils.toWan(data.zanNum)
                    tv_focus.text = NumberUtils.toWan(data.followNum)
                    tv_fans.text = NumberUtils.toWan(data.fansNum)
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@OtherHomeController, "code:${code} " + errMsg)
            }
        })
    }


    override fun getLayoutId() = R.layout.activity_other_home

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        tv_invate_code.setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Before user info loads, tempUser is null and the clip text is null.
            val clipData = ClipData.newPlainText("invateCode", tempUser?.invitecode?.toString())
            cm.setPrimaryClip(clipData)
            ToastUtils.toast(this@OtherHomeController,"复制成功")
        }
        iv_right.setOnClickListener {
            dialogMore?.show()
            // Passes whatever user data is loaded at click time, possibly null ids and nickname.
            dialogMore?.setUserData(tempUser?.nickname,tempUser?.id, otherId)
        }
        tv_private_letter.setOnClickListener {
            // Opens the chat with the user's id as imid and the nickname as sender.
            startActivity<ChatController>("imid" to tempUser?.id, "sender" to tempUser?.nickname)
        }
        tv_attention.setOnClickListener {
            // 关注或取消关注
            val status = if (focus)
                0
            else
                1

            HttpUtils.addFocus(
                this, FocusReq(otherId, status, SPUtils.userID),
                object : HttpUtils.SuccessOrFailListener {
                    override fun onSuccess(data: String) {
                        // The result is judged from the server message: text containing "取消"
                        // counts as unfollowed, anything else as followed. AddFocusData carries 0
                        // or 1 so subscribers elsewhere can sync.
                        if (data.contains("取消")) {
                            tv_attention.text = "关注"
                            tv_attention.setTextColor(resources.getColor(R.color.white))
                            tv_attention.setBackgroundResource(R.drawable.bg_rect_radius3_commom)
                            focus = false
                            EventBus.getDefault().post(AddFocusData(otherId,0))
                        } else {
                            tv_attention.text = "已关注"
                            tv_attention.setTextColor(resources.getColor(R.color.text_gray))
                            tv_attention.setBackgroundResource(R.drawable.bg_rect_radius3_stroke1gray)
                            focus = true
                            EventBus.getDefault().post(AddFocusData(otherId,1))
                        }
                    }

                    // On failure the button and `focus` stay unchanged, so the next click repeats
                    // the same request.
                    override fun onFail() {

                    }
                })
        }
        iv_head.setOnClickListener {  // 放大图片
            // Previews the single avatar URL at index 0; headImg is whatever updateInfo last
            // stored.
            ImagePreview.getInstance()
                .setContext(this)
                .setImageList(arrayListOf(headImg))
                .setIndex(0)
                .start()
        }
    }

}
