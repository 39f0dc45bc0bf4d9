package com.dranenia.ui.activity

/**
 * Web page of a live room's video link: LivePullController passes the address under "web" and no
 * title.
 */
class WebController : WebViewController() {
    override fun getUrl(): String? = intent.getStringExtra("web")
}
