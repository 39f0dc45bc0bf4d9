/*
 * Runs the about screen: it places the header below the status bar, shows the current version
 * name, and offers an update row. Tapping that row requests the latest version over Retrofit. The
 * server and local version names are flattened to integers and compared, which either opens an
 * update dialog that downloads an APK on confirm or shows a toast when nothing newer exists.
 * initData and initListener fill in BaseController hooks.
 */
package com.dranenia.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.azhon.appupdate.manager.DownloadManager
import com.dranenia.R
import com.dranenia.dialog.UpdateAppDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Version
import com.dranenia.utils.AppUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils

class AboutUsController : BaseController() {

    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        findViewById<TextView>(R.id.tv_title).text = resources.getText(R.string.about_us)
        // Returning false lets a touch continue to normal handling when logged in; returning true
        // consumes it otherwise, and a toast appears for each touch event received.
        findViewById<TextView>(R.id.tv_title).setOnTouchListener { v, event ->
            if (SPUtils.isLogin()) {
                ToastUtils.toast(this, "login")
                false
            } else {
                ToastUtils.toast(this, "unLogin")
                true
            }
        }

        findViewById<TextView>(R.id.tv_current_version).text = AppUtils.getAppVersionName(this)
        findViewById<TextView>(R.id.tv_api).text = "https://api.sample-app.example"
    }

    private fun initHeaderMargin() {
        val header: View = findViewById(R.id.header)
        // The cast requires the header's parent to be a ConstraintLayout, otherwise it throws
        // ClassCastException.
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = R.id.root
        layoutParams.topToTop = R.id.root

        val marginLeft = 0
        // A top margin equal to the status bar height keeps the header from sitting under the
        // status bar.
        val marginTop = ScreenUtil.getStatusBarHeight(this)
        val marginRight = 0
        val marginBottom = 0
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        // Reassigning layoutParams makes the view request a layout pass with the new margins.
        findViewById<View>(R.id.header).layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_update_version).setOnClickListener {
            checkLastAppVersion()
        }
    }

    fun checkLastAppVersion() {
        HttpUtils.retrofit.updateVersion().enqueue(object : RetrofitCallback<Version>() {
            override fun onSuccess(data: Version?) {
                // A null body is ignored without any message.
                data?.let { checkServerVersion(it) }
            }

            override fun onFailure(code: Int, errMsg: String) {
                // Failures show the error code and message.
                ToastUtils.toast(this@AboutUsController, "code$code $errMsg")
            }
        })
    }

    fun checkServerVersion(data: Version) {
        LogUtils.logD("currentVersion:" + AppUtils.getAppVersionName(this))
        // Dots are removed before parsing, so "1.2.3" becomes 123; an unknown name gives null.
        val currentVersionAsInt: Int? = AppUtils.getAppVersionName(this)?.replace(".", "")?.toInt()
        // Stays 0 when the server sends no version, so any known local version counts as current
        // and the toast is shown.
        var serverVersionAsInt = 0
        data.version?.let {
            serverVersionAsInt = it.replace(".", "").toInt()
        }

        // Nothing is shown when the local version name is unknown
        currentVersionAsInt?.let {
            // Example: local "1.2.3" is 123 and server "1.3.0" is 130; 123 < 130, so the dialog
            // opens.
            if (it < serverVersionAsInt) {
                var updateDialog = UpdateAppDialog(this, object : UpdateAppDialog.ChooseListener {
                    override fun confirm() {
                        // Confirm names the APK, takes the download URL from the server response,
                        // sets description and icon, then starts the download.
                        DownloadManager.getInstance(this@AboutUsController).setApkName("dranenia.apk")
                            .setApkUrl(data.url)
                            .setApkDescription("家乡直播更新进行中...")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .download()
                    }

                    override fun cancel() {

                    }
                })
                updateDialog.show()
            } else {
                ToastUtils.toast(this, "已是最新版本")
            }
        }
    }

}
