/*
 * Shows the address management screen with a back icon, a fixed title and dark status bar text.
 * The header is moved below the status bar, and the back icon closes the screen.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout

import com.dranenia.R
import com.dranenia.utils.ScreenUtil

import kotlinx.android.synthetic.main.activity_address_change.*

class AddressChangeController : BaseController() {

    override fun initData() {
        super.initData()
        iv_left.setImageResource(R.mipmap.back_to_previous)
        tv_title.text = "地址管理"
        setStatusBarColorDarkText(true)
        initHeaderMargin()
    }

    // Pins the header to the top and start of R.id.root with a top margin of the status bar
    // height; the cast throws if the header's parent is not a ConstraintLayout.
    fun initHeaderMargin() {
        val lp = header.layoutParams as ConstraintLayout.LayoutParams
        lp?.startToStart = R.id.root
        lp?.topToTop = R.id.root
        lp.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = lp
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_change
    }
}
