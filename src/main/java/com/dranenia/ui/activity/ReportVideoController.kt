/*
 * Lists ReportOne items from the prohibits request inside a pull-to-refresh layout. initRefresh
 * calls autoRefresh, so the first load runs through the same onRefresh path as a manual pull. Each
 * refresh empties the list, then refetches, and both success and failure stop the refresh spinner.
 * A failed or empty reply leaves the list empty, so the empty view shows. A FinishReport event
 * with finish set closes the screen, as in the other report screens.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.FinishReport
import com.dranenia.http.HttpUtils
import com.dranenia.http.ReportOne
import com.dranenia.http.ReportRsp
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.adapter.ReportVideoAdapter
import com.dranenia.utils.ScreenUtil

import kotlinx.android.synthetic.main.activity_report_video.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class ReportVideoController : BaseController() {

    var list = ArrayList<ReportOne>()
    var adapter: ReportVideoAdapter? = null

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.report_video)
        initHeaderMargin()
        initView()
        initRefresh()
    }

    fun initView() {
        adapter = ReportVideoAdapter(list)
        // The adapter shows emptyView whenever the list has no rows, including before the first
        // reply arrives.
        adapter?.setEmptyView(emptyView)
        tv_no_data?.text = "数据加载中..."
        rv.adapter = adapter
    }


    fun initHeaderMargin() {
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp.startToStart = com.umeng.R.id.root
        lp.topToTop = com.umeng.R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener { finish() }
    }

    fun initRefresh() {
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears and redraws before the request, so old rows never mix with new ones and
                // stay gone if the request fails.
                list.clear()
                adapter?.notifyDataSetChanged()
                getClassData()
            }
        })
        // Must come after the listener is set, since autoRefresh fires onRefresh to start the
        // first load.
        refresh.autoRefresh()
    }

    fun getClassData() {
        HttpUtils.getRetrofit().prohibits().enqueue(object : RetrofitCallback<ReportRsp>() {
            override fun onSuccess(data: ReportRsp?) {
                data?.dataList?.let {
                    list.addAll(it)
                }
                // Runs even when dataList is null, so the view still updates to the empty state.
                adapter?.notifyDataSetChanged()
                refresh.finishRefresh()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // Only stops the spinner; no message is shown, and the cleared list leaves the
                // empty view visible.
                refresh.finishRefresh()
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun FinishReport(data: FinishReport) {
        if (data.finish) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report_video
    }

}
