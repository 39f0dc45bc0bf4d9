/*
 * Shows report categories passed in through the "data" intent extra, and tapping one swaps to a
 * second list built from that item's children. The picked item's id goes into
 * ConstantData.report3Id, and role position 0 or 1 opens ReportTortController or
 * ReportTortAgentController. showRole records which of the two view groups is visible, and backGo
 * reads it so back first leaves the role list before closing. On open, a tips string fetched from
 * the server is shown in a StatementDialog. A FinishReport event with finish set closes the
 * screen.
 */
package com.dranenia.ui.activity

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.FinishReport
import com.dranenia.dialog.StatementDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.ReportFour
import com.dranenia.http.ReportThree
import com.dranenia.http.RetrofitCallback
import com.dranenia.ui.ConstantData
import com.dranenia.ui.adapter.TextNext3Adapter
import com.dranenia.ui.adapter.TextNext4Adapter
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.StrUtils
import com.dranenia.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_report_tort_pro.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class ReportTortProController : BaseController() {

    var adapter: TextNext3Adapter? = null
    var adapterRole: TextNext4Adapter? = null
    /**
     * True while group_role is shown in place of group_report; set by the report item click and
     * cleared by backGo.
     */
    var showRole: Boolean = false
    var list = ArrayList<ReportThree>()
    var listRole = ArrayList<ReportFour>()
    var dialog: StatementDialog? = null

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = resources.getString(R.string.tort_report)
        initHeaderMargin()
        initView()
    }

    fun initView() {
        list.clear()
        // A missing extra yields null, so the list stays empty rather than failing.
        intent.getParcelableArrayListExtra<ReportThree>("data")?.let { list.addAll(it) }
        adapter = TextNext3Adapter(list)
        rv.adapter = adapter
        adapterRole = TextNext4Adapter(listRole)
        rv_role.adapter = adapterRole
        getReportTips()
    }

    private fun getReportTips() {
        HttpUtils.getRetrofit().reportTips().enqueue(object : RetrofitCallback<String>() {
            override fun onSuccess(data: String?) {
                // The reply can come after the screen has closed, and showing a dialog on a
                // finishing activity would fail, so it is dropped then.
                if (this@ReportTortProController.isFinishing || this@ReportTortProController.isDestroyed) return
                data?.let {
                    dialog = StatementDialog(this@ReportTortProController, StrUtils.lineFeed(it))
                    dialog?.show()
                }
            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@ReportTortProController, errMsg)
            }

        })
    }

    fun initHeaderMargin() {
        // Pins the header to the top-left of the root and pushes it down by the status bar height
        // so it is not drawn under the bar.
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp.startToStart = com.umeng.R.id.root
        lp.topToTop = com.umeng.R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener { backGo() }
        // Switch from the report list to the role choices of the picked item
        adapter?.setOnItemClickListener { _, _, i ->
            showRole = true
            group_role.visibility = View.VISIBLE
            group_report.visibility = View.GONE
            // A null id leaves the previous ConstantData.report3Id value in place rather than
            // clearing it.
            list[i].id?.let { ConstantData.report3Id = it }
            listRole.clear()
            list[i].children?.let { listRole.addAll(it) }
            adapterRole?.notifyDataSetChanged()
        }
        adapterRole?.setOnItemClickListener { _, _, i ->
            when (i) {
                0 -> {
                    startActivity<ReportTortController>()
                }
                1 -> {
                    startActivity<ReportTortAgentController>()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Routes the system back key through backGo, so from the role list it returns to the
        // report list instead of closing.
        backGo()
    }

    override fun onDestroy() {
        // Dismisses the dialog here so its window does not outlive the activity.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    private fun backGo() {
        if (showRole) {
            showRole = false
            group_role.visibility = View.GONE
            group_report.visibility = View.VISIBLE
        } else {
            finish()
        }
    }

    /**
     * Delivered on the main thread because finish must run there; an event with finish false is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun FinishReport(data: FinishReport) {
        if (data.finish) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report_tort_pro
    }

}
