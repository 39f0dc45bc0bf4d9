/*
 * Builds the signed-in user's own profile page: a header with avatar, name, invite code, motto,
 * sex icon and label chips, a shortcut grid, an order-status grid, and a pager of three child
 * fragments under tabs. initData sets up the adapters and views once. onResume and the
 * MyVideoUpdate event then send three Retrofit requests (user counts, user info and the news
 * badge), and their callbacks write straight into views found through requireView. The label list
 * and tabList are handed to adapters and then changed in place, each followed by
 * notifyDataSetChanged. Tapping tv_mine or tv_news switches between the profile and news sections
 * by changing visibility and font sizes.
 */
package com.dranenia.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cc.shinichi.library.ImagePreview
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.MainBean
import com.dranenia.bean.MyUserCount
import com.dranenia.bean.MyVideo
import com.dranenia.bean.MyVideoUpdate
import com.dranenia.bean.OrderBean
import com.dranenia.dialog.MoreHomePageDialog
import com.dranenia.http.CountData
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.UserCount
import com.dranenia.http.UserListData
import com.dranenia.http.UserListReq
import com.dranenia.http.UserReq
import com.dranenia.http.Users
import com.dranenia.http.UsersFilter
import com.dranenia.ui.activity.EditInfoController
import com.dranenia.ui.activity.FeedbackController
import com.dranenia.ui.activity.FootPrintController
import com.dranenia.ui.activity.NewsAddFriendsController
import com.dranenia.ui.activity.OrderController
import com.dranenia.ui.activity.SettingController
import com.dranenia.ui.activity.VideoCollectController
import com.dranenia.ui.activity.VideoLikeController
import com.dranenia.ui.activity.VideoRaceShowController
import com.dranenia.ui.adapter.LabelAdapter
import com.dranenia.ui.adapter.MainAdapter
import com.dranenia.ui.adapter.MainOrderAdapter
import com.dranenia.ui.adapter.TabViewPagerAdapter
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.NumberUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import com.dranenia.widget.FlowLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 我的
 */
@BindEventBus
class Fragment4 : BaseLazyFragment() {
    var adapter: LabelAdapter? = null
    var pagerAdapter: TabViewPagerAdapter? = null
    var dialogMore: MoreHomePageDialog? = null
    /**
     * Shared with LabelAdapter by reference; updateInfo clears and refills this same instance, so
     * the adapter sees the new chips without being replaced.
     */
    var list = ArrayList<String>()
    /**
     * The Chinese word in each title picks the child fragment in intTabData, and getUserCount
     * overwrites entries by index, so this order must match the order of fragments; every count
     * suffix starts at 0.
     */
    var tabList = arrayListOf("短视频 0", "直播 0", "生活动态 0")
    /**
     * Filled once in intTabData in tabList order and passed to the pager adapter.
     */
    var fragments = ArrayList<Fragment>()
    var mainAdapter: MainAdapter? = null
    /**
     * A row's position here is what the click handler in initMianOrderData matches on, so
     * reordering these entries changes which screen each row opens.
     */
    var mainList: ArrayList<MainBean> = arrayListOf(
        MainBean("收藏"),
        MainBean("喜欢"),
        MainBean("足迹"),
        MainBean("活动", true)

    )

    var orderAdapter: MainOrderAdapter? = null
    /**
     * Positions 0 to 4 are mapped to an OrderController page index by the click handler below.
     */
    var orderList: ArrayList<OrderBean> = arrayListOf(
        OrderBean("待付款", R.mipmap.order_wait_pay, 0),
        OrderBean("待发货", R.mipmap.order_wait_send, 0),
        OrderBean("待收货", R.mipmap.order_wait_receive, 0),
        OrderBean("售后", R.mipmap.order_back, 0),
        OrderBean("全部", R.mipmap.order_all, 0)

    )

    override fun initView(): View? {
        return View.inflate(context, R.layout.fragment4, null)
    }

    /**
     * initLabelData must run before any user info arrives, because updateInfo refreshes through
     * adapter?. and skips silently while the adapter is null.
     */
    override fun initData() {
        initHeaderMargin()
        initLabelData()
        intTabData()
        context?.let {
            dialogMore = MoreHomePageDialog(it)
        }
        initMianOrderData()
    }

    private fun initMianOrderData() {
        mainAdapter = MainAdapter(mainList)
        // requireView throws IllegalStateException if the fragment has no view at this point.
        val rv: RecyclerView = requireView().findViewById(R.id.rv_main)
        rv.adapter = mainAdapter
        // Positions 0 to 3 open the collect, like, footprint and activity screens; any other
        // position does nothing.
        mainAdapter?.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    context?.startActivity<VideoCollectController>()
                }
                1 -> {
                    context?.startActivity<VideoLikeController>()
                }

                2 -> {
                    context?.startActivity<FootPrintController>()
                }

                3 -> {
                    context?.startActivity<VideoRaceShowController>()
                }
            }
        }

        orderAdapter = MainOrderAdapter(orderList)
        val rvOrder: RecyclerView = requireView().findViewById(R.id.rv_order)
        rvOrder.adapter = orderAdapter
        orderAdapter?.setOnItemClickListener { adapter, view, position ->
            var index: Int = 0
            when (position) {
                0 -> {
                    index = 1
                }
                1 -> {
                    index = 2
                }

                2 -> {
                    index = 3
                }

                3 -> {
                    index = 0
                }

                4 -> {
                    index = 0
                }

                else -> return@setOnItemClickListener
            }
            activity?.startActivity<OrderController>("currentIndex" to index)
        }
    }

    /**
     * Re-fetches everything on every resume so edits made on other screens show up, and resets the
     * page to the profile section, as the tv_mine click does.
     */
    override fun onResume() {
        super.onResume()
        getUserCount()
        initUserInfo()
        getNewsCount()
        requireView().findViewById<LinearLayout>(R.id.ll_fragment_news).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_news).textSize = 16f
        requireView().findViewById<TextView>(R.id.tv_mine).textSize = 18f
    }

    private fun getNewsCount() {
        HttpUtils.retrofit.getCount(SPUtils.getUserID())
            .enqueue(object : RetrofitCallback<CountData>() {
                override fun onSuccess(data: CountData?) {
                    data?.let {
                        // The badge shows the sum of four counters, e.g. follow 2, like 3, comment
                        // 0, forward 1 gives "6"; a total of 0 or less hides it, and a null body
                        // leaves it unchanged.
                        val total: Int =
                            it.followCount + it.likeCount + it.commentCount + it.forwardCount
                        if (total > 0) {
                            requireView().findViewById<TextView>(R.id.tv_news_count).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_news_count).text =
                                total.toString()
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_news_count).visibility =
                                View.GONE
                        }
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(context, errMsg)
                }
            })
    }

    private fun initUserInfo() {
        // Asks for the user list filtered only by the stored user id.
        val userListReq: UserListReq = UserListReq()
        val usersFilter = UsersFilter()
        usersFilter.id = SPUtils.getUserID()
        userListReq.usersFilter = usersFilter
        HttpUtils.retrofit.userGet(userListReq)
            .enqueue(object : RetrofitCallback<UserListData>() {
                override fun onSuccess(data: UserListData?) {
                    data?.let {
                        val list = data.dataList

                        list?.let {
                            // Only the first entry is used; a null or empty list leaves the header
                            // as it was.
                            if (list.size > 0) {
                                updateInfo(list[0])
                            }
                        }

                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(activity, errMsg)
                }
            })
    }

    /**
     * Kept so the name and motto clicks can hand it to EditInfoController; it stays null until the
     * first user load succeeds, so an early tap passes a null extra.
     */
    var tempUser: Users? = null
    /**
     * Holds the last non-null avatar URL for the preview; a null imageurl keeps the earlier value,
     * and before any load it is the empty string.
     */
    var headImg = ""
    private fun updateInfo(users: Users) {
        tempUser = users
        users.imageurl?.let {
            headImg = it
        }
        activity?.let {
            GlideUtils.loadImage(
                it,
                users.imageurl,
                requireView().findViewById<ShapeableImageView>(R.id.iv_head)
            )
        }
        requireView().findViewById<TextView>(R.id.tv_name).text = users.nickname

        // The invite code is written to preferences and read back for both the label and the
        // clipboard copy; a null code is stored as an empty string.
        SPUtils.setInviteCode(users.invitecode ?: "")
        requireView().findViewById<TextView>(R.id.tv_hometown_num).text = "家乡号 ：" + SPUtils.getInviteCode()

        // Only the trimmed text is tested, so a motto of only spaces shows the hint, but a
        // non-blank motto is shown untrimmed.
        if (TextUtils.isEmpty(
                users.introduction?.trim()
            )
        ) {
            requireView().findViewById<TextView>(R.id.tv_motto).text = context?.resources?.getString(R.string.motto_hint)
        } else {
            requireView().findViewById<TextView>(R.id.tv_motto).text = users.introduction
        }

        // 0 shows the male icon, 1 the female icon, and any other value hides the icon.
        if (users.sex == 0) {
            requireView().findViewById<ShapeableImageView>(R.id.iv_sex).visibility = View.VISIBLE
            requireView().findViewById<ShapeableImageView>(R.id.iv_sex).setImageResource(R.mipmap.sex_man)
        } else if (users.sex == 1) {
            requireView().findViewById<ShapeableImageView>(R.id.iv_sex).visibility = View.VISIBLE
            requireView().findViewById<ShapeableImageView>(R.id.iv_sex).setImageResource(R.mipmap.sex_woman)
        } else {
            requireView().findViewById<ShapeableImageView>(R.id.iv_sex).visibility = View.GONE
        }

        // Each chip is added only if its value is non-empty and not the "不展示" marker, e.g. an
        // empty birthday with a set area name gives one chip; nulls become empty strings and are
        // skipped.
        val birthday = users.birthday ?: ""
        val areaname = users.areaname ?: ""
        list.clear()
        if (!TextUtils.isEmpty(birthday) && birthday != "不展示") {
            list.add(birthday)
        }
        if (!TextUtils.isEmpty(areaname) && areaname != "不展示") {
            list.add(areaname)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun getUserCount() {
        // The stored user id is passed in both UserReq fields.
        HttpUtils.retrofit.getUserCount(UserReq(SPUtils.getUserID(), SPUtils.getUserID()))
            .enqueue(object : RetrofitCallback<UserCount>() {
                override fun onSuccess(data: UserCount?) {
                    data?.let {
                        // Entries are replaced in place and the pager adapter is then notified so
                        // the tabs can pick up the new titles; NumberUtils.toWan formats each
                        // count.
                        tabList[0] = "短视频 ${NumberUtils.toWan(it.videoCount)}"
                        tabList[1] = "直播 ${NumberUtils.toWan(it.liveStreamingCount)}"
                        tabList[2] = "生活动态 ${NumberUtils.toWan(it.localLifeCount)}"
                        pagerAdapter?.notifyDataSetChanged()
                        requireView().findViewById<TextView>(R.id.tv_zan).text =
                            NumberUtils.toWan(it.zanNum)
                        requireView().findViewById<TextView>(R.id.tv_focus).text =
                            NumberUtils.toWan(it.followNum)
                        requireView().findViewById<TextView>(R.id.tv_fans).text =
                            NumberUtils.toWan(it.fansNum)
                    }
                }

                override fun onFailure(code: Int, errMsg: String) {
                    ToastUtils.toast(activity, errMsg)
                }
            })
    }

    private fun initLabelData() {
        adapter = LabelAdapter(list)
        // The adapter is always created, but it is bound to the RecyclerView only while an
        // activity is attached.
        activity?.let {
            requireView().findViewById<RecyclerView>(R.id.rv_label).layoutManager =
                FlowLayoutManager(it, true)
            requireView().findViewById<RecyclerView>(R.id.rv_label).adapter = adapter
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.tv_hometown_num).setOnClickListener {
            val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "invateCode" is only the clip label; the copied text is the stored invite code.
            val mClipData = ClipData.newPlainText("invateCode", SPUtils.getInviteCode())
            cm.setPrimaryClip(mClipData)
            ToastUtils.toast(context, "复制成功")
        }
        // Registers a handler whose body is empty.
        requireView().findViewById<TextView>(R.id.tv_vip_more).setOnClickListener {

        }
        requireView().findViewById<ImageView>(R.id.iv_add_friend).setOnClickListener {
            activity?.startActivity<NewsAddFriendsController>()
        }
        requireView().findViewById<TextView>(R.id.tv_name).setOnClickListener {
            activity?.startActivity<EditInfoController>("userInfo" to tempUser)
        }
        requireView().findViewById<TextView>(R.id.tv_motto).setOnClickListener {
            activity?.startActivity<EditInfoController>("userInfo" to tempUser)
        }
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            activity?.startActivity<SettingController>()
        }
        requireView().findViewById<ImageView>(R.id.iv_mail).setOnClickListener {
            activity?.startActivity<FeedbackController>()
        }

        // Profile selected: the news panel is hidden and the selected label is drawn at 18sp
        // against 16sp for the other, the same state onResume restores.
        requireView().findViewById<TextView>(R.id.tv_mine).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_fragment_news).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_news).textSize = 16f
            requireView().findViewById<TextView>(R.id.tv_mine).textSize = 18f
        }
        requireView().findViewById<TextView>(R.id.tv_news).setOnClickListener {
            // Opening news hides the badge; it returns only when getNewsCount runs again and finds
            // a total above 0.
            requireView().findViewById<TextView>(R.id.tv_news_count).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_fragment_news).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_news).textSize = 18f
            requireView().findViewById<TextView>(R.id.tv_mine).textSize = 16f
        }

        // Registers a no-op item click listener on the label chips.
        adapter?.setOnItemClickListener { _, _, _ -> }

        requireView().findViewById<ShapeableImageView>(R.id.iv_head).setOnClickListener {
            activity?.let {
                // Previews a single-image list holding headImg at index 0, which is empty if no
                // avatar URL has loaded.
                ImagePreview.getInstance().setContext(it).setImageList(arrayListOf(headImg))
                    .setIndex(0).start()
            }
        }

    }

    private fun intTabData() {
        context?.resources?.let {
            // The tab ripple color is taken from the nullbackground color resource.
            requireView().findViewById<TabLayout>(R.id.tab)
                .setTabRippleColor(ColorStateList.valueOf(it.getColor(R.color.nullbackground)));
        }
        // Linked before the adapter exists; TabLayout's setupWithViewPager listens for adapter
        // changes, so the tabs fill in once the adapter is set below.
        requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(requireView().findViewById(R.id.vp))
        // Picks the fragment by keyword while every title still ends in "0", e.g. "生活动态 0"
        // contains "动态" and adds Fragment4LocalLife; a title matching no keyword adds no fragment
        // and would leave fragments and tabList out of step.
        for (s in tabList) {
            if (s.contains("短视频")) {
                fragments.add(Fragment4Creation(MyVideo.MY_VIDEO, SPUtils.getUserID()))
            } else if (s.contains("直播")) {
                fragments.add(Fragment4Liveback(SPUtils.getUserID()))
            } else if (s.contains("动态")) {
                fragments.add(Fragment4LocalLife(SPUtils.getUserID()))
            }
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED, and
        // the others stay STARTED.
        pagerAdapter = TabViewPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragments,
            tabList
        )
        requireView().findViewById<ViewPager>(R.id.vp).adapter = pagerAdapter
        // A limit equal to the page count (3 here) keeps every page's fragment alive while the
        // user swipes.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = fragments.size
    }

    /**
     * Pushes both header spacer views below the status bar; topline is anchored to root_top and
     * topline2 to root, each at the top end.
     */
    fun initHeaderMargin() {
        val r = requireView().findViewById<View>(R.id.topline)
        val params: ConstraintLayout.LayoutParams = r.layoutParams as ConstraintLayout.LayoutParams
        params.endToEnd = R.id.root_top
        params.topToTop = R.id.root_top
        // The top margin equals the status bar height from ScreenUtil; setting layoutParams again
        // afterwards makes the view lay out with the new margin.
        params.setMargins(0, ScreenUtil.getStatusBarHeight(activity as Context), 0, 0)
        requireView().findViewById<View>(R.id.topline).layoutParams = params


        val topline2 = requireView().findViewById<View>(R.id.topline2)
        val params2: ConstraintLayout.LayoutParams = topline2.layoutParams as ConstraintLayout.LayoutParams
        params2.endToEnd = R.id.root
        params2.topToTop = R.id.root
        params2.setMargins(0, ScreenUtil.getStatusBarHeight(activity as Context), 0, 0)
        requireView().findViewById<View>(R.id.topline2).layoutParams = params2
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserCount(data: MyUserCount) {
        if (data.update) {
            getUserCount()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(data: MyVideoUpdate) {
        if (data.update) {
            getUserCount()
            initUserInfo()
            getNewsCount()
        }
    }
}
