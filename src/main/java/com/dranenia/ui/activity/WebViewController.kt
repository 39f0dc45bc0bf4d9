package com.dranenia.ui.activity

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranenia.R
import com.dranenia.utils.ScreenUtil

/**
 * Web page screen: shows the page of the "url" extra under the "title" extra (protocols, race
 * rules).
 */
open class WebViewController : BaseController() {
    override fun getLayoutId() = R.layout.activity_web_view

    open fun getUrl(): String? = intent.getStringExtra("url")

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // Links open inside this screen instead of an outside browser.
        webView.webViewClient = WebViewClient()
        getUrl()?.let { webView.loadUrl(it) }
    }

    //头部的marginTop设为状态栏高度
    private fun initHeaderMargin() {
        val parms = findViewById<View>(R.id.header).layoutParams as ConstraintLayout.LayoutParams
        parms.startToStart = R.id.root
        parms.topToTop = R.id.root
        parms.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.header).layoutParams = parms
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
    }

    // Back walks the page history first and closes the screen at its first page.
    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
