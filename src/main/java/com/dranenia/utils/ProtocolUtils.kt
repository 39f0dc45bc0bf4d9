/*
 * Opens WebViewController with a localized title and a fixed page address for the privacy, service
 * and permission pages.
 */
package com.dranenia.utils

import android.content.Context
import com.dranenia.R
import com.dranenia.ui.activity.WebViewController
import org.jetbrains.anko.startActivity

class ProtocolUtils {
    companion object {
        // 隐私条款
        fun goPrivacyProtocol(context: Context?) {
            // A null context makes the call do nothing. Anko's startActivity passes the pairs as
            // intent extras under the keys title and url. The title string resource (rule1, rule2
            // or rule3) differs for each page.
            context?.let {
                it.startActivity<WebViewController>(
                    Pair("title", it.resources.getString(R.string.rule2)),
                    Pair("url","https://www.portal.example/privacy.html")
                )
            }
        }
        // 服务条款
        fun goServiceRule(context: Context?) {
            context?.let {
                it.startActivity<WebViewController>(
                    Pair("title", it.resources.getString(R.string.rule1)),
                    Pair("url","https://www.portal.example/tos.html")
                )
            }
        }
        // 权限声明
        fun authorityRule(context: Context?) {
            context?.let {
                it.startActivity<WebViewController>(
                    Pair("title", it.resources.getString(R.string.rule3)),
                    Pair("url","https://www.portal.example/permission.html")
                )
            }
        }

    }
}
