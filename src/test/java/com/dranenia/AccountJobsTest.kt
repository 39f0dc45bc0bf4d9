package com.dranenia

import android.widget.EditText
import android.widget.TextView
import android.widget.CheckBox
import androidx.viewpager.widget.ViewPager
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.UpdateAppDialog
import com.dranenia.ui.activity.AboutUsController
import com.dranenia.http.Live
import com.dranenia.http.Video
import com.dranenia.ui.activity.BindWXController
import com.dranenia.ui.activity.LifeDetailController
import com.dranenia.ui.activity.LivePullController
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.activity.LoginController
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.SecurityVerifyController
import org.robolectric.Shadows.shadowOf
import com.dranenia.utils.SPUtils
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** JOBS.md A3-A7, A9, K5-K11: logging in, the account and the settings. */
class AccountJobsTest : AppTest() {

    private fun imUser(): String? = V2TIMManager::class.java.getDeclaredField("userID").apply { isAccessible = true }.get(V2TIMManager.getInstance()) as String?

    private fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Types a phone, has a code sent to it and types that code (or [code]), on a screen or sheet [v]. */
    private fun typePhoneAndCode(v: android.view.View, phone: String, code: String? = null) {
        v.findViewById<EditText>(R.id.et_phone).setText(phone)
        v.findViewById<TextView>(R.id.tv_get_code).performClick()
        waitUntil { server.smsCode(phone) != null }
        v.findViewById<EditText>(R.id.et_verify_code).setText(code ?: server.smsCode(phone))
        v.findViewById<CheckBox>(R.id.cb_read_hint).isChecked = true
    }

    private fun main(): MainActivity {
        SPUtils.setAgreePrivacy(true)
        return launch(MainActivity::class.java)
    }

    private fun sheet(main: MainActivity): LoginBSDialog {
        click(main, R.id.rb_four)
        settle()
        return main.supportFragmentManager.findFragmentByTag("MainActivityLoginBSDialog") as LoginBSDialog
    }

    /** Opens the login sheet from tab 4, has a code sent to [phone] and types [code] (the real one when null). */
    private fun smsLogin(main: MainActivity, phone: String, code: String? = null): LoginBSDialog {
        val sheet = sheet(main)
        typePhoneAndCode(sheet.rootView, phone, code)
        sheet.rootView.findViewById<TextView>(R.id.bt_login).performClick()
        settle()
        return sheet
    }

    @Test
    fun a3SmsLoginStoresTheUserAndShowsItInTabFour() {
        val main = main()
        val sheet = smsLogin(main, "13900000011")
        waitUntil { SPUtils.isLogin() }
        settle()
        assertFalse(sheet.isAdded)
        assertEquals(SPUtils.getUserID(), imUser())
        assertEquals("13900000011", SPUtils.getPhone())
        click(main, R.id.rb_four)
        settle()
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
        waitUntil { main.findViewById<TextView>(R.id.tv_name).text.toString() == SPUtils.getNickname() }
    }

    @Test
    fun a3WrongCodeLogsNobodyIn() {
        val main = main()
        val sheet = smsLogin(main, "13900000012", "000000x")
        settle()
        assertFalse(SPUtils.isLogin())
        assertEquals("验证码错误", lastToast())
        assertTrue(sheet.isAdded)
    }

    @Test
    fun a4WeChatLoginBindsAPhoneAndLandsInMain() {
        System.setProperty("dranenia.social.account", "openid=o-77;name=Ann;iconurl=;gender=1")
        try {
            val sheet = sheet(main())
            sheet.rootView.findViewById<CheckBox>(R.id.cb_read_hint).isChecked = true
            val rv = sheet.rootView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
            rv.measure(0, 0); rv.layout(0, 0, 1000, 300)
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            settle()
            val bind = followNext<BindWXController>()!!
            typePhoneAndCode(bind.window.decorView, "13900000013")
            click(bind, R.id.bt_login)
            waitUntil { SPUtils.isLogin() }
            assertEquals("Ann", SPUtils.getNickname())
            assertEquals("13900000013", SPUtils.getPhone())
            followNext<MainActivity>()!!
            waitUntil { imUser() == SPUtils.getUserID() }
        } finally {
            System.clearProperty("dranenia.social.account")
        }
    }

    @Test
    fun a5PasswordLoginAndTheRegisterAndForgotLinks() {
        val login = launch(LoginController::class.java)
        login.findViewById<CheckBox>(R.id.cb_read_hint).isChecked = true
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<EditText>(R.id.et_password).setText("wrong1")
        click(login, R.id.bt_login)
        waitUntil { lastToast() == "手机号或密码错误" }
        assertFalse(SPUtils.isLogin())
        for ((link, title) in listOf(R.id.tv_register to R.string.register, R.id.tv_forget_password to R.string.forget_password)) {
            click(login, link)
            val next = shadowOf(app).nextStartedActivity
            assertEquals(SecurityVerifyController::class.java.name, next.component!!.className)
            assertEquals(app.getString(title), next.getStringExtra("title"))
            assertEquals("13800000001", next.getStringExtra("phone"))
        }
        login.findViewById<EditText>(R.id.et_password).setText("123456")
        click(login, R.id.bt_login)
        waitUntil { SPUtils.isLogin() }
        assertEquals("13800000001", SPUtils.getPhone())
        assertTrue(followNext<MainActivity>() != null)
        waitUntil { imUser() == SPUtils.getUserID() }
    }

    @Test
    fun a6ANewerVersionIsOfferedAndDownloadedTheSameVersionIsNot() {
        launch(AboutUsController::class.java).let { about ->
            click(about, R.id.ll_update_version)
            settle()
            assertFalse(ShadowDialog.getLatestDialog() is UpdateAppDialog)
        }
        val apk = "apk of 1.1".toByteArray()
        server.release("1.1", apk)
        main()
        waitUntil { ShadowDialog.getLatestDialog() is UpdateAppDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        val file = java.io.File(app.filesDir, "apk/dranenia.apk")
        waitUntil { file.exists() && file.readBytes().contentEquals(apk) }
        val about = launch(AboutUsController::class.java)
        click(about, R.id.ll_update_version)
        waitUntil { ShadowDialog.getLatestDialog().let { it is UpdateAppDialog && it !== dialog && it.isShowing } }
    }

    @Test
    fun a7SharedLinksOpenTheirVideoLiveRoomAndPost() {
        SPUtils.setAgreePrivacy(true)
        fun open(type: Int, id: String): android.content.Intent {
            val m = launch(MainActivity::class.java, android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("https://www.share-site.example/share?type=$type&id=$id")))
            var next: android.content.Intent? = null
            waitUntil { next != null || shadowOf(m).nextStartedActivity?.also { next = it } != null }
            return next!!
        }
        open(0, "2001").let {
            assertEquals(WatchVideoController::class.java.name, it.component!!.className)
            assertEquals("2001", (it.extras!!.get("videos") as List<*>).map { v -> (v as Video).id }.single())
        }
        open(1, "3002").let {
            assertEquals(LivePullController::class.java.name, it.component!!.className)
            assertEquals("3002", it.getParcelableExtra<Live>("live")!!.id)
        }
        open(2, "4003").let {
            assertEquals(LifeDetailController::class.java.name, it.component!!.className)
            assertEquals("4003", it.getStringExtra("lifeId"))
        }
    }
}
