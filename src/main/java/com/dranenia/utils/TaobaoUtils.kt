/*
 * Routes a shop item to its detail screen. goDetail reads the item's buy channel and either opens
 * the in-app GoodsDetailController with the item id or passes the item's buyUrl to an external
 * shopping app. Both external paths first ask checkInstallApp whether the target package exists,
 * then build a VIEW intent aimed at a named activity inside that package.
 */
package com.dranenia.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.dranenia.bean.BUY_CHANNEL
import com.dranenia.http.ShopAll
import com.dranenia.ui.activity.GoodsDetailController
import org.jetbrains.anko.internals.AnkoInternals

class TaobaoUtils {
    companion object {
        /**
         * 淘宝
         */
        fun checkTaobao(context: Context?): Boolean {
            return checkInstallApp(context, "com.taobao.taobao")
        }

        /**
         * 检查是否安装某一个app
         */
        fun checkInstallApp(context: Context?, packageName: String): Boolean {
            // An empty package name counts as not installed, and the package manager is not
            // queried.
            if ("" == packageName) return false
            try {
                // Only whether this call throws decides the answer; the returned ApplicationInfo
                // is not used.
                context?.packageManager?.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            } catch (e: Exception) {
                // Any exception, such as NameNotFoundException for an absent package, counts as
                // not installed.
                return false
            }
            return true
        }

        fun goTaobaoGoodsDetails(context: Context?, goodsUrl: String) {
            if (checkTaobao(context)) {
                val intent = Intent()
                intent.action = "Android.intent.action.VIEW"
                val content_url = Uri.parse(goodsUrl)
                intent.data = content_url
                // setClassName makes the intent explicit, so the URL goes straight to that
                // package's detail activity.
                intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity")
                context?.startActivity(intent)
            } else {
                // If the app is missing, the user gets a toast instead.
                ToastUtils.toast(context, "请先安装淘宝")
            }
        }

        fun openJD(context: Context?, url: String) {
            // Unlike goTaobaoGoodsDetails, this returns with no message when the package is
            // missing.
            if (TaobaoUtils.checkInstallApp(context, "com.jingdong.app.mall")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                intent.setClassName("com.jingdong.app.mall", "com.jd.lib.productdetail.ProductDetailActivity")
                context?.startActivity(intent)

            }
        }

        /**
         * 根据shop 跳转
         */
        fun goDetail(context: Context?, shop: ShopAll) {
            // Buy channels other than these three do nothing.
            if (shop.buyChannel == BUY_CHANNEL.MINE.value) {
                context?.let {
                    // The detail screen gets the item id under the extra key goodsId.
                    AnkoInternals.internalStartActivity(it, GoodsDetailController::class.java, arrayOf("goodsId" to shop.id))
                }
            } else if (shop.buyChannel == BUY_CHANNEL.TAOBAO.value) {
                goTaobaoGoodsDetails(context, shop.buyUrl)
            } else if (shop.buyChannel == BUY_CHANNEL.JINGDONG.value) {
                openJD(context, shop.buyUrl)
            }
        }
    }
}
