/*
 * Shows the user's orders in four tabs, each an OrderAllFragment built with one ORDER filter
 * value, in a ViewPager that is tied to the tab layout. The starting tab comes from the launching
 * intent. Network status events arrive on the main thread and swap the pager for a no-network
 * view. onResume and onPause pass the page lifecycle to the analytics agent.
 */
package com.dranenia.ui.activity

import android.view.View

import androidx.fragment.app.Fragment

import com.umeng.analytics.MobclickAgent
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.NotifyNetData
import com.dranenia.bean.ORDER
import com.dranenia.ui.adapter.FragmentWithTabViewPagerAdapter
import com.dranenia.ui.fragment.OrderAllFragment
import com.dranenia.utils.ScreenUtil

import kotlinx.android.synthetic.main.activity_tab_fragment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class OrderController : BaseController() {
    lateinit var adapter: FragmentWithTabViewPagerAdapter

    /**
     * Titles pair by index with the fragments below: all orders, awaiting payment, awaiting
     * shipment and awaiting receipt. Both lists must keep the same length and order.
     */
    var listTitle = arrayListOf("全部", "待支付", "待发货", "待收货")

    var fragments: ArrayList<Fragment> = arrayListOf(
        OrderAllFragment(ORDER.ORDER_ALL.value),
        OrderAllFragment(ORDER.ORDER_WAIT_PAY.value),
        OrderAllFragment(ORDER.ORDER_WAIT_SEND.value),
        OrderAllFragment(ORDER.ORDER_WAIT_RECEIVED.value)
    )

    var currentIndex = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_tab_fragment
    }

    override fun initData() {
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getText(R.string.my_order)
        // The caller picks the opening tab through the "currentIndex" extra. For example, 2 opens
        // the awaiting-shipment tab, and a missing extra opens the first tab.
        currentIndex = this.intent.getIntExtra("currentIndex", 0)

        adapter = FragmentWithTabViewPagerAdapter(supportFragmentManager, 1, listTitle, fragments)
        vp_tabs.adapter = adapter
        // A limit equal to the tab count keeps all four order fragments alive while the user
        // switches tabs.
        vp_tabs.offscreenPageLimit = listTitle.size
        tl_layout.setupWithViewPager(vp_tabs)
        vp_tabs.currentItem = currentIndex
    }

    fun initHeaderMargin() {
        val lp = header.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        lp.startToStart = com.umeng.R.id.root
        lp.topToTop = com.umeng.R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        tv_title.setOnClickListener {

        }
        tv_address_manager.setOnClickListener {
            startActivity<AddressController>()

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEventNetStatus(data: NotifyNetData) {
        // When the connection is lost, the pager is hidden behind the no_net view; when it
        // returns, the pager is shown again.
        if (data.isConnect) {
            no_net.visibility = View.GONE
            vp_tabs.visibility = View.VISIBLE
        } else {
            no_net.visibility = View.VISIBLE
            vp_tabs.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the onPause call so the analytics agent can time the user's stay on this
        // page.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


}
