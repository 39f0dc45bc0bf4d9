/*
 * Builds a local-life screen with a header row (address, search, publish) above a swipeable tab
 * strip whose pages come from a server label list. initData lays out the header, starts the
 * asynchronous label request, creates the login and share dialogs and, if location permission is
 * already granted, asks MapUtils for the current city. When the labels arrive, two fixed tabs are
 * put in front of them and one LocalLifeFragment is built per tab, then bound to the ViewPager and
 * the SlidingScaleTabLayout. The address label is written by the location callback and by
 * LocalLifeLocation events, whichever comes later.
 */
package com.dranenia.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.amap.api.location.AMapLocation
import com.flyco.tablayout.SlidingScaleTabLayout
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.DataBean
import com.dranenia.bean.LocalLifeLocation
import com.dranenia.bean.SHARE
import com.dranenia.bean.TransDataBean
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.MainDialog
import com.dranenia.dialog.ShareDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.LabelBean
import com.dranenia.http.LabelData
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.activity.AddressSelector2Controller
import com.dranenia.ui.activity.LifePublishController
import com.dranenia.ui.activity.SearchLifeController
import com.dranenia.ui.adapter.TabViewPagerLocalLifeAdapter
import com.dranenia.utils.GsonUtils
import com.dranenia.utils.LocationListener
import com.dranenia.utils.LogUtils
import com.dranenia.utils.MapUtils
import com.dranenia.utils.PermissionsUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class Fragment2 : BaseLazyFragment() {

    /**
     * Assigned only in initTabData, so it must not be read before the label request has succeeded.
     */
    lateinit var pagerAdapter: TabViewPagerLocalLifeAdapter
    var shareDialog: ShareDialog?=null
    var shareData: TransDataBean?=null
    var mainDialog: MainDialog?=null
    var loginDialog: LoginBSDialog?=null


    /**
     * Holds the server labels with the two fixed tabs at indexes 0 and 1; it is cleared before
     * each refill, so repeated successes do not pile up tabs.
     */
    var tabList:ArrayList<LabelBean> = arrayListOf()
    var currentPage: Int = 1
    var isRferesh: Boolean = true
    /**
     * Selects the page at index 1 when the pager is bound, which is the second fixed tab, with id
     * "2".
     */
    var tabIndex: Int = 1

    override fun initView(): View  = View.inflate(context, R.layout.fragment2,null)

    /**
     * initHeaderMargin calls requireView, so this must run only once the fragment's view exists.
     */
    override fun initData() {
        initHeaderMargin()
        getTabData()
        loginDialog=LoginBSDialog(activity!!)
        shareDialog=ShareDialog(
            requireContext(),
            DataBean("", "", ""),
            object : ShareDialog.ShareListener {
                // Sends whatever shareData holds when the user picks a share target.
                override fun share(shareType: SHARE) {
                    ShareUtils.share(requireContext(), shareType, shareData)
                }
            })
        if (!TextUtils.isEmpty(SPUtils.chooseLocation)) {
            SPUtils.chooseLocation
        }
        getLocationPermission()
    }

    /**
     * Location is fetched only when permission is already granted; otherwise the address label
     * keeps its layout text.
     */
    private fun getLocationPermission() {
        activity?.let {
            val hasLocationPermissions: Boolean = PermissionsUtils.checkGetLocation(it)

            if (hasLocationPermissions) {
                getLocationData()
            }

        }
    }

    private fun getLocationData() {
        context?.let {
            MapUtils.getLocation(it, object : LocationListener {
                override fun getLocation(amapLocation: AMapLocation) {

                    // A blank city leaves the label as it is; otherwise the city is shown and the
                    // city code, area code and full location are logged.
                    if (!TextUtils.isEmpty(amapLocation.city)) {
                        val tvAddress = view?.findViewById<TextView>(R.id.tv_address)
                        tvAddress?.text = amapLocation.city
                        LogUtils.logD("location:" + amapLocation.cityCode)
                        LogUtils.logD("location:" + amapLocation.adCode)
                        LogUtils.logD("location:" + GsonUtils.toJson(amapLocation))
                    }
                }
            })
        }
    }



    /**
     * One page fragment per entry in tabList, in the same order, rebuilt from scratch on each
     * initTabData call.
     */
    lateinit var fragments: ArrayList<Fragment>

    private fun getTabData() {

        HttpUtils.getRetrofit().getLabels().enqueue(object : RetrofitCallback<LabelData>() {
            override fun onSuccess(data: LabelData?) {
                // The reply can arrive after the view is gone, and initTabData calls requireView,
                // which would throw then.
                if (this@Fragment2.view == null) return
                if ((data != null)) {
                    data.dataList?.let {
                        tabList.clear()
                        tabList.addAll(it)
                        // The two fixed tabs are inserted at the front. For example, 3 server
                        // labels give 5 tabs, with the server labels at indexes 2 to 4.
                        val bean1 = LabelBean("关注", "1", 0, 0)
                        val bean2 = LabelBean("推荐", "2", 0, 0)
                        tabList.add(0, bean1)
                        tabList.add(1, bean2)
                        initTabData()
                    }
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(context, errMsg)
            }
        })

    }

    private fun initTabData() {
        fragments = arrayListOf()

        for (i in tabList.indices) {
            val tab1 = tabList[i].categoryname
            val id = tabList[i].id
            fragments.add(LocalLifeFragment(tab1,id))
        }

        pagerAdapter =
            TabViewPagerLocalLifeAdapter(childFragmentManager, 1, fragments, tabList)

        val vp = requireView().findViewById<ViewPager>(R.id.vp)
        vp.adapter = pagerAdapter
        val vp2 = requireView().findViewById<ViewPager>(R.id.vp)
        // Setting the limit to the tab count keeps every page alive once created, so switching
        // tabs does not rebuild a LocalLifeFragment.
        vp2.offscreenPageLimit = tabList.size
        val vp3 = requireView().findViewById<ViewPager>(R.id.vp)
        vp3.currentItem = tabIndex

        val tab = requireView().findViewById<SlidingScaleTabLayout>(R.id.tab)
        // The tab strip is bound after the adapter is set, so it can read titles and the current
        // page from the pager.
        tab.setViewPager(requireView().findViewById(R.id.vp))
    }


    override fun initListener() {
        super.initListener()
        // Publishing needs a logged-in user; otherwise the login bottom sheet from initData is
        // shown.
        requireView().findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
            if (SPUtils.isLogin()) {
                context?.startActivity<LifePublishController>()
            }else{
                loginDialog?.show(childFragmentManager, "LoginBSDialogLocalLifeFragment")
            }


        }
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener {
            context?.startActivity<SearchLifeController>()
        }

        // Opens city selection, telling the selector that it was started from this fragment and
        // should choose a city.
        requireView().findViewById<TextView>(R.id.tv_address).setOnClickListener { view ->
            context?.startActivity<AddressSelector2Controller>("from" to Fragment2::class.java.simpleName,"isChooseCity" to true)
        }
    }
    //重设顶部导航栏高度
    fun initHeaderMargin() {

        // Pushes the top line down by the status bar height, so the header content starts below
        // the status bar.
        val topline: View =requireView().findViewById(R.id.topline)
        val topLineParams = topline.layoutParams as ConstraintLayout.LayoutParams
        topLineParams.startToStart = com.umeng.R.id.root
        topLineParams.topToTop = com.umeng.R.id.root
        topLineParams.setMargins(0, ScreenUtil.getStatusBarHeight(activity!!), 0, 0)
        topline.setLayoutParams(topLineParams)

    }


    /**
     * Delivered on the main thread, so the TextView can be updated directly; an empty location
     * leaves the current address unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLocalLocation(data: LocalLifeLocation) {
        if (!TextUtils.isEmpty(data.location)) {
            val tvAddress = requireView().findViewById<TextView>(R.id.tv_address)
            tvAddress.text = data.location
        }
    }
}
