/*
 * Shows the messages screen. Its header has a back button that closes the screen and an add-friend
 * button that opens NewsAddFriendsController. initData sets the icons and title, then moves the
 * header below the status bar.
 */
package com.dranenia.ui.activity

import androidx.constraintlayout.widget.ConstraintLayout
import com.dranenia.R
import com.dranenia.utils.ScreenUtil
import kotlinx.android.synthetic.main.activity_news.*
import org.jetbrains.anko.startActivity

class NewsController : BaseController() {
    override fun getLayoutId(): Int {
        return R.layout.activity_news
    }

    override fun initListener() {
        super.initListener()
        iv_left.setOnClickListener {
            finish()
        }
        iv_right.setOnClickListener {
            startActivity<NewsAddFriendsController>()
        }
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        tv_title.text = "消息"
        iv_right.setImageResource(R.mipmap.add_friend)
        iv_left.setImageResource(R.mipmap.back_to_previous)
        initHeaderMargin()
        initView()

    }

    fun initHeaderMargin() {
        // The cast throws if header's parent is not a ConstraintLayout. The params are assigned
        // back so that the new top margin, equal to the status bar height, takes effect.
        var params: ConstraintLayout.LayoutParams =
            header.layoutParams as ConstraintLayout.LayoutParams
        params.startToStart = com.umeng.R.id.root
        params.topToTop = com.umeng.R.id.root
        params.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = params
    }

    fun initView() {
    }
}
