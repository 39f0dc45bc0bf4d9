/*
 * Shows the launch screen, and once the user has agreed to the privacy terms it starts the app's
 * deferred setup, location lookup and device id. Consent is stored, so the privacy dialog appears
 * only until it is accepted, and declining ends the process. A three-second fade then opens the
 * guide screen on the first launch and the main screen afterwards. A separate version check
 * compares the installed and server versions and offers an APK download when the server's is
 * higher.
 */
package com.dranenia.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.text.TextUtils

import com.amap.api.location.AMapLocation
import com.azhon.appupdate.manager.DownloadManager
import com.orhanobut.hawk.Hawk
import com.dranenia.App
import com.dranenia.R
import com.dranenia.dialog.PrivacyDialog
import com.dranenia.dialog.UpdateAppDialog
import com.dranenia.http.Version
import com.dranenia.utils.AppUtils
import com.dranenia.utils.LocationListener
import com.dranenia.utils.LogUtils
import com.dranenia.utils.MapUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.UUIDUtils

import kotlinx.android.synthetic.main.activity_welcome.*

import org.jetbrains.anko.startActivity

class WelcomeController : BaseController() {
    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(false)
        initPrivacy()
    }

    private fun initPrivacy() {
        if (!SPUtils.getAgreePrivacy()) {
            PrivacyDialog(this, object : PrivacyDialog.ChooseListener {
                override fun confirm() {
                    SPUtils.setAgreePrivacy(true)
                    initThirdPart()
                }

                override fun cancel() {
                    System.exit(0)
                }
            }).show()
        } else {
            initThirdPart()
        }
    }

    /**
     * Runs only after consent, so lazyInit, location and the UUID never start while the privacy
     * dialog is open.
     */
    private fun initThirdPart() {
        App.getInstance().lazyInit()
        MapUtils.getLocation(this, object : LocationListener {
            // Stores coordinates and area names for later screens; the combined location string
            // joins province, city and district with two spaces.
            override fun getLocation(amapLocation: AMapLocation) {
                SPUtils.setLatitude(amapLocation.latitude)
                SPUtils.setLongitude(amapLocation.longitude)
                SPUtils.province = amapLocation.province
                SPUtils.city = amapLocation.city
                SPUtils.district = amapLocation.district
                SPUtils.location = amapLocation.province + "  " + amapLocation.city + "  " + amapLocation.district
            }

        })
        // The id is generated only when none is stored, so it stays the same across launches.
        if (TextUtils.isEmpty(SPUtils.UUID)) {
            SPUtils.UUID = UUIDUtils.getUUID()
        }
        // The fade from 0.8 to full opacity doubles as the splash delay; navigation waits for it
        // to end.
        ObjectAnimator.ofFloat(root, "alpha", 0.8f, 1f).setDuration(3000).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // A missing key counts as true, so the first launch goes to the guide and
                    // stores false; later launches go straight to the main screen.
                    val isFirst = Hawk.get("isFirst", true)
                    if (isFirst) {
                        startActivity<GuideController>()
                        Hawk.put("isFirst", false)
                    } else {
                        startActivity<MainActivity>()
                    }
                    finish()
                }
            })
            start()
        }
    }

    // Versions are compared as integers after removing the dots; a missing server version counts as 0.
    fun checkServerVersion(data: Version) {
        LogUtils.logD("currentVersion:"+AppUtils.getAppVersionName(this))
        // For example "1.2.3" becomes 123 and a server "1.3.0" becomes 130, so the dialog is
        // shown; a version with characters other than digits and dots makes toInt throw.
        val currentVersion=AppUtils.getAppVersionName(this)?.replace(".","")?.toInt()
        val latest=data.version?.replace(".","")?.toInt() ?: 0

        if (currentVersion!=null&&currentVersion.toInt()<latest){
            UpdateAppDialog(this, object : UpdateAppDialog.ChooseListener {
                override fun confirm() {
                    val url = data.url
                    // Confirming downloads the APK from the server URL; cancelling leaves the app
                    // running on the current version.
                    val manager = DownloadManager.getInstance(this@WelcomeController)
                    manager.setApkName("dranenia.apk")
                            .setApkUrl(url)
                            .setApkDescription("家乡直播更新进行中...")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .download()
                }

                override fun cancel() {

                }

            }).show()
        }
    }
}
