/*
 * Shows the protocol screen. It gives the status bar dark text, moves the header below the status
 * bar, puts the protocol title in the header, and closes when the back icon is tapped.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranenia.R
import com.dranenia.utils.ScreenUtil

class ProtocolController : BaseController() {
    override fun getLayoutId() = R.layout.activity_protocol

    override fun initData() {
        super.initData()

        //是否要白色背景
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.protocol_title)

    }

    //头部的marginTop设为状态栏高度
    private fun initHeaderMargin() {

        // Pins the header to the root's top and start and sets its top margin to the status bar
        // height, so the title row is not drawn under the status bar.
        val parms = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        parms.startToStart = R.id.root
        parms.topToTop = R.id.root
        parms.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).setLayoutParams(parms)
    }

    override fun initListener() {
        super.initListener()

        // The back icon only closes this screen.
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

    }
}
