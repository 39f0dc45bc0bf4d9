/*
 * Drives the account screens end to end under Robolectric against the test server: each test
 * launches real activities, types into their views and clicks, then checks SPUtils, toasts,
 * started intents and the server's own answers. Private helpers wrap the repeated steps: opening
 * the login sheet from tab four, asking for an SMS code and reading it back through
 * server.smsCode, and calling the server synchronously through HttpUtils to see which phone and
 * password pairs it accepts. Replies arrive on background threads, so most checks sit in waitUntil
 * or follow a settle().
 */
package com.dranenia

import android.content.Intent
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
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.dranenia.http.HttpUtils
import com.dranenia.http.LoginPasswordReq
import com.dranenia.http.RPCReq
import com.dranenia.http.UserInfo
import com.dranenia.http.UserInfoRPC
import com.dranenia.net.NetManager
import com.dranenia.ui.activity.InvitationController
import com.dranenia.ui.activity.InvitationFriendController
import com.dranenia.ui.activity.InvitationOfMyController
import com.dranenia.ui.activity.OrderController
import com.dranenia.ui.activity.SecurityChangePhoneController
import com.dranenia.ui.activity.SecurityController
import com.dranenia.ui.activity.SettingController
import com.dranenia.ui.activity.VerifyIDController
import com.dranenia.ui.activity.WebViewController
import com.dranenia.ui.activity.WelcomeController
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** JOBS.md A3-A7, A9, K5-K11: logging in, the account and the settings. */
class AccountJobsTest : AppTest() {

    /**
     * Reads the private userID field of the V2TIMManager singleton by reflection, so tests can
     * compare the id that SDK holds with SPUtils.getUserID(); null while none is set.
     */
    private fun imUser(): String? = V2TIMManager::class.java.getDeclaredField("userID").apply { isAccessible = true }.get(V2TIMManager.getInstance()) as String?

    private fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Types a phone, has a code sent to it and types that code (or [code]), on a screen or sheet [v]. */
    private fun typePhoneAndCode(v: android.view.View, phone: String, code: String? = null) {
        v.findViewById<EditText>(R.id.et_phone).setText(phone)
        v.findViewById<TextView>(R.id.tv_get_code).performClick()
        // Sending is asynchronous, so this waits until the server has recorded a code for the
        // phone; otherwise smsCode would still be null on the next line.
        waitUntil { server.smsCode(phone) != null }
        v.findViewById<EditText>(R.id.et_verify_code).setText(code ?: server.smsCode(phone))
        // The agreement box is ticked on every path, so a test with a wrong [code] differs from a
        // good login only in the code.
        v.findViewById<CheckBox>(R.id.cb_read_hint).isChecked = true
    }

    private fun main(): MainActivity {
        // Stored before launch so MainActivity sets up with privacy already agreed; launch then
        // settles 600ms.
        SPUtils.setAgreePrivacy(true)
        return launch(MainActivity::class.java)
    }

    private fun sheet(main: MainActivity): LoginBSDialog {
        // While logged out, tab four shows the login sheet instead of its page; settle lets the
        // fragment transaction run before the lookup, and the cast throws if no sheet was added.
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
        // Login ends asynchronously; the settle after it lets the sheet's dismissal run.
        waitUntil { SPUtils.isLogin() }
        settle()
        assertFalse(sheet.isAdded)
        assertEquals(SPUtils.getUserID(), imUser())
        assertEquals("13900000011", SPUtils.getPhone())
        click(main, R.id.rb_four)
        settle()
        // Once logged in, tab four switches the pager to its fourth page, index 3, rather than
        // opening the sheet.
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
        waitUntil { main.findViewById<TextView>(R.id.tv_name).text.toString() == SPUtils.getNickname() }
    }

    @Test
    fun a3TheLoginSheetStillLogsInAfterItsScreenIsRecreated() {
        SPUtils.setAgreePrivacy(true)
        // Built by hand to keep the controller, whose recreate() destroys this activity and
        // returns a new one; the sheet is then looked up again because the fragment manager
        // restores it in the new activity under the same tag.
        val life = Robolectric.buildActivity(MainActivity::class.java).setup()
        sheet(life.get())
        val main = life.recreate().get()
        settle()
        val sheet = main.supportFragmentManager.findFragmentByTag("MainActivityLoginBSDialog") as LoginBSDialog
        typePhoneAndCode(sheet.rootView, "13900000014")
        sheet.rootView.findViewById<TextView>(R.id.bt_login).performClick()
        waitUntil { SPUtils.isLogin() }
    }

    @Test
    fun a3WrongCodeLogsNobodyIn() {
        val main = main()
        // A refused code: the sheet must stay open and nobody be stored as logged in.
        val sheet = smsLogin(main, "13900000012", "000000x")
        settle()
        assertFalse(SPUtils.isLogin())
        assertEquals("验证码错误", lastToast())
        assertTrue(sheet.isAdded)
    }

    @Test
    fun a4WeChatLoginBindsAPhoneAndLandsInMain() {
        // The system property sets the third-party account this login path gets; finally clears it
        // so later tests in the same JVM start without it.
        System.setProperty("dranenia.social.account", "openid=o-77;name=Ann;iconurl=;gender=1")
        try {
            val sheet = sheet(main())
            sheet.rootView.findViewById<CheckBox>(R.id.cb_read_hint).isChecked = true
            val rv = sheet.rootView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
            // A RecyclerView gets no layout pass here, so it is measured and laid out by hand;
            // without it position 0 has no view holder and the !! throws.
            rv.measure(0, 0); rv.layout(0, 0, 1000, 300)
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            settle()
            // After the row click the app starts BindWXController; login completes only after a
            // phone is bound there, and the nickname comes from name=Ann.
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
        login.findViewById<EditText>(R.id.et_password).setText("wrong1")
        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        // Checked before the click so that a disabled button cannot pass for a refused login.
        assertTrue(login.findViewById<View>(R.id.bt_login).isEnabled)
        click(login, R.id.bt_login)
        waitUntil { lastToast() == "手机号或密码错误" }
        assertFalse(SPUtils.isLogin())
        for ((link, title) in listOf(R.id.tv_register to R.string.register, R.id.tv_forget_password to R.string.forget_password)) {
            click(login, link)
            // nextStartedActivity removes the intent it returns, so each loop pass sees only the
            // activity its own link started.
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
        // Before any release is published, the About screen's check must not offer an update
        // dialog.
        launch(AboutUsController::class.java).let { about ->
            click(about, R.id.ll_update_version)
            settle()
            assertFalse(ShadowDialog.getLatestDialog() is UpdateAppDialog)
        }
        val apk = "apk of 1.1".toByteArray()
        // Publishes version 1.1 with these bytes; starting MainActivity then checks for updates
        // and must show the dialog.
        server.release("1.1", apk)
        main()
        waitUntil { ShadowDialog.getLatestDialog() is UpdateAppDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        val file = java.io.File(app.filesDir, "apk/dranenia.apk")
        // The download is compared byte for byte with what was published, so a partial file keeps
        // the wait going.
        waitUntil { file.exists() && file.readBytes().contentEquals(apk) }
        val about = launch(AboutUsController::class.java)
        click(about, R.id.ll_update_version)
        // A new dialog object that is showing, distinct from the first, shows About now offers the
        // update too.
        waitUntil { ShadowDialog.getLatestDialog().let { it is UpdateAppDialog && it !== dialog && it.isShowing } }
    }

    @Test
    fun a7SharedLinksOpenTheirVideoLiveRoomAndPost() {
        SPUtils.setAgreePrivacy(true)
        fun open(type: Int, id: String): android.content.Intent {
            val m = launch(MainActivity::class.java, android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("https://www.share-site.example/share?type=$type&id=$id")))
            var next: android.content.Intent? = null
            // nextStartedActivity removes what it returns and waitUntil calls the condition once
            // more after its loop, so the first intent found is kept in next or that final check
            // would see null.
            waitUntil { next != null || shadowOf(m).nextStartedActivity?.also { next = it } != null }
            return next!!
        }
        // Share type 0 opens a video list holding just that video, 1 a live room as a parcelable
        // Live, 2 a post by lifeId.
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

    /** Logs [phone] in and keeps all the login sheet keeps of the user (invite code, verification). */
    private fun signIn(phone: String = "13800000001"): UserInfo = login(phone).also { SPUtils.updateUserInfo(it) }

    /**
     * Asks the server directly whether it accepts this phone and password pair; !! throws if the
     * reply has no body.
     */
    private fun passwordWorks(phone: String, password: String) =
        HttpUtils.getRetrofit().loginPassword(LoginPasswordReq(phone, password)).execute().body()!!.success

    private fun userOnServer(id: String) = HttpUtils.getRetrofit().getUserInfo(id).execute().body()!!.data!!

    /**
     * Clicks the positive button of the dialog shown last, for actions that ask for confirmation.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_positive).performClick()

    /** Drops the activities started so far, so that the next one followed is the one a click starts. */
    private fun forgetStarts() { while (shadowOf(app).nextStartedActivity != null) Unit }

    /** On a security screen: types [phone], has a code sent and types it into et_code. */
    private fun typeCode(a: android.app.Activity, phone: String) {
        a.findViewById<EditText>(R.id.et_phone).setText(phone)
        click(a, R.id.tv_get_code)
        waitUntil { server.smsCode(phone) != null }
        a.findViewById<EditText>(R.id.et_code).setText(server.smsCode(phone))
    }

    private fun openFromSecurity(item: Int): android.app.Activity {
        val security = launch(SecurityController::class.java)
        // Starts from SecurityController's launch are dropped first, so followNext returns the
        // screen opened by [item].
        forgetStarts()
        click(security, item)
        return followNext<android.app.Activity>()!!
    }

    @Test
    fun a9NetworkChangesReachTheOrdersOnlineTimeIsReportedAndThePushTokenKept() {
        // signIn stores the user before MainActivity starts, so it comes up logged in.
        val me = signIn()
        SPUtils.setAgreePrivacy(true)
        // A fresh process: the network watcher is made anew with this app (the test host drops its callback after each test).
        NetManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Built by hand so the controller can later pause, stop and destroy it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val orders = launch(OrderController::class.java)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        assertEquals(View.GONE, orders.findViewById<View>(R.id.no_net).visibility)
        val network = ShadowNetwork.newInstance(7)
        // Every registered network callback is told the network is lost; the orders screen swaps
        // its tabs for the no-network view.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        settle()
        assertEquals(View.VISIBLE, orders.findViewById<View>(R.id.no_net).visibility)
        assertEquals(View.GONE, orders.findViewById<View>(R.id.vp_tabs).visibility)
        val cellular = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) }
        // A cellular capability change on the same network counts as connected again, and the tabs
        // come back.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(network, cellular) }
        settle()
        assertEquals(View.GONE, orders.findViewById<View>(R.id.no_net).visibility)
        assertEquals(View.VISIBLE, orders.findViewById<View>(R.id.vp_tabs).visibility)

        // lasttime stays empty while MainActivity is alive and is filled on the server once it is
        // destroyed.
        assertEquals("", userOnServer(me.userId!!).lasttime)
        main.pause().stop().destroy()
        waitUntil { !userOnServer(me.userId!!).lasttime.isNullOrEmpty() }

        launch(WelcomeController::class.java)
        waitUntil { !SPUtils.deviceToken.isNullOrEmpty() }
    }

    @Test
    fun k5SettingsClearTheCacheOpenTheDocumentsAndLogOut() {
        signIn()
        val main = main()
        // A 4096-byte file in the cache makes the size read in KB; clearing must delete it and
        // show 0K.
        val cached = java.io.File(app.cacheDir, "img/cover.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val settings = launch(SettingController::class.java)
        val size = settings.findViewById<TextView>(R.id.tv_cache_size)
        assertTrue(size.text.endsWith("KB"))
        click(settings, R.id.ll_clear_cache)
        confirmDialog()
        assertFalse(cached.exists())
        assertEquals("0K", size.text.toString())

        // Each settings entry opens a WebViewController titled with its string and loading an
        // https page.
        for ((item, title) in listOf(R.id.ll_privacy to R.string.rule2, R.id.ll_service to R.string.rule1, R.id.ll_aurthority to R.string.rule3)) {
            forgetStarts()
            click(settings, item)
            val web = followNext<WebViewController>()!!
            assertEquals(app.getString(title), web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.startsWith("https://"))
        }

        click(settings, R.id.ll_logout)
        confirmDialog()
        settle()
        assertFalse(SPUtils.isLogin())
        assertEquals("", SPUtils.token)
        // Logout clears login and token and finishes both the settings screen and MainActivity.
        assertTrue(settings.isFinishing && main.isFinishing)
    }

    @Test
    fun k6AVerifiedUserChangesTheBoundPhone() {
        val me = signIn()
        // Gets a verification token, hits the server's check URL for it and then calls RPC with
        // the user id, so the user counts as verified before the phone change.
        val token = HttpUtils.getRetrofit().RPCToken().execute().body()!!.data
        // A plain GET whose reply is ignored; only the call reaching the server matters.
        java.net.URL("${server.url()}/rpverify/check?token=$token").readText()
        HttpUtils.getRetrofit().RPC(RPCReq(UserInfoRPC(userid = me.userId))).execute()
        val change = openFromSecurity(R.id.ll_phone_num) as SecurityChangePhoneController
        typeCode(change, "13900000021")
        change.findViewById<EditText>(R.id.et_password1).setText("123456")
        click(change, R.id.bt_login)
        waitUntil { SPUtils.getPhone() == "13900000021" }
        // The user id survives the change; the password moves to the new phone and stops working
        // on the old one.
        assertEquals(me.userId, SPUtils.getUserID())
        assertTrue(passwordWorks("13900000021", "123456"))
        assertFalse(passwordWorks("13800000001", "123456"))
        assertEquals(MainActivity::class.java.name, shadowOf(change).nextStartedActivity.component!!.className)
    }

    @Test
    fun k6TheStoredPasswordMustBeTypedAndAnUnverifiedUserKeepsThePhone() {
        signIn()
        val change = launch(SecurityChangePhoneController::class.java)
        typeCode(change, "13900000022")
        change.findViewById<EditText>(R.id.et_password1).setText("12345x")
        click(change, R.id.bt_login)
        // Asserted without waiting: the wrong stored password is refused before any reply, and the
        // code for the new phone stays recorded on the server.
        assertEquals("密码输入错误", lastToast())
        assertTrue(server.smsCode("13900000022") != null)
        change.findViewById<EditText>(R.id.et_password1).setText("123456")
        click(change, R.id.bt_login)
        // With the right password the change is still refused because this user was never
        // verified, so phone and passwords stay as they were.
        waitUntil { lastToast() == "请先完成实名认证" }
        assertEquals("13800000001", SPUtils.getPhone())
        assertFalse(passwordWorks("13900000022", "123456"))
    }

    @Test
    fun k7AChangedPasswordLogsInAndTheOldOneNoLonger() {
        signIn()
        val verify = openFromSecurity(R.id.ll_account_password)
        // From Security, the account password item opens a verify screen titled for changing the
        // password.
        assertEquals(app.getString(R.string.change_password), verify.findViewById<TextView>(R.id.tv_title).text.toString())
        typeCode(verify, "13800000001")
        verify.findViewById<EditText>(R.id.et_password1).setText("abc654")
        verify.findViewById<EditText>(R.id.et_password2).setText("abc654")
        click(verify, R.id.bt_login)
        waitUntil { lastToast() == "修改密码成功" }
        assertTrue(passwordWorks("13800000001", "abc654"))
        assertFalse(passwordWorks("13800000001", "123456"))
    }

    @Test
    fun k7AForgottenPasswordIsResetOnlyWithTheTextedCode() {
        // Opened without signIn and with only the phone extra, as the forgot-password link does.
        val verify = launch(SecurityVerifyController::class.java, Intent().putExtra("phone", "13800000001"))
        verify.findViewById<EditText>(R.id.et_password1).setText("abc654")
        verify.findViewById<EditText>(R.id.et_password2).setText("abc654")
        typeCode(verify, "13800000001")
        val code = server.smsCode("13800000001")!!
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        verify.findViewById<EditText>(R.id.et_code).setText(if (code == "000000") "111111" else "000000")
        click(verify, R.id.bt_login)
        waitUntil { lastToast() == "验证码错误" }
        assertFalse(passwordWorks("13800000001", "abc654"))
        verify.findViewById<EditText>(R.id.et_code).setText(code)
        click(verify, R.id.bt_login)
        waitUntil { lastToast() == "修改密码成功" }
        assertTrue(passwordWorks("13800000001", "abc654"))
    }

    @Test
    fun k7NewPasswordsMustMatchAndHaveSixToSixteenLettersOrDigits() {
        signIn()
        val verify = launch(SecurityVerifyController::class.java)
        typeCode(verify, "13800000001")
        // The first pair differs between the two fields; the second matches but has five
        // characters including an underscore; each toast is checked right after the click, before
        // any reply.
        for ((first, second, hint) in listOf(Triple("abc654", "abc655", R.string.password_confilct), Triple("ab_65", "ab_65", R.string.password_format))) {
            verify.findViewById<EditText>(R.id.et_password1).setText(first)
            verify.findViewById<EditText>(R.id.et_password2).setText(second)
            click(verify, R.id.bt_login)
            assertEquals(app.getString(hint), lastToast())
        }
        settle()
        // No rejected attempt changed the password: 123456 still logs in.
        assertTrue(passwordWorks("13800000001", "123456"))
    }

    @Test
    fun k8RealNameVerificationMarksTheUserVerified() {
        val me = signIn()
        val security = launch(SecurityController::class.java)
        val label = security.findViewById<TextView>(R.id.tv_r_a)
        assertEquals(app.getString(R.string.verfiy_not), label.text.toString())
        click(security, R.id.ll_real_name_authentication)
        // Verification goes through the server, so the success toast is awaited; the label,
        // SPUtils.isVerify and the server's verifyStatus must then all agree.
        waitUntil { lastToast() == app.getString(R.string.verfiy_success) }
        assertEquals(app.getString(R.string.verfiy), label.text.toString())
        assertTrue(SPUtils.isVerify)
        assertEquals(true, userOnServer(me.userId!!).verifyStatus)
        click(security, R.id.ll_real_name_authentication)
        // A second attempt is refused at once with the already-verified message.
        assertEquals(app.getString(R.string.not_verify_repete), lastToast())
    }

    @Test
    fun k9DeletingTheAccountRemovesItOnTheServerAndLogsOut() {
        signIn()
        val main = main()
        val security = launch(SecurityController::class.java)
        // On the security screen ll_logout deletes the account: after confirming, the user is
        // logged out, both screens finish and the old password no longer works.
        click(security, R.id.ll_logout)
        confirmDialog()
        waitUntil { !SPUtils.isLogin() }
        settle()
        assertTrue(security.isFinishing && main.isFinishing)
        assertFalse(passwordWorks("13800000001", "123456"))
    }

    @Test
    fun k10AnInvitersCodeCreditsTheInviterAndAnUnknownOneIsRefused() {
        signIn("13900000031")
        val invitation = launch(InvitationController::class.java)
        val boxes = invitation.findViewById<ViewGroup>(R.id.scv_invitation_code)
        assertEquals(invitation.window.decorView.width, boxes.width) // the six boxes span the screen
        // Text goes into the second of the six boxes; three characters count as incomplete when
        // tv_complete is clicked.
        val code = boxes.getChildAt(1) as EditText
        code.setText("HL1")
        click(invitation, R.id.tv_complete)
        assertEquals("请输入完整邀请码", lastToast())
        // A full six-character code is checked without a click; an unknown one leaves the screen
        // open.
        code.setText("ZZ9999")
        waitUntil { lastToast() == "邀请码不存在" }
        assertFalse(invitation.isFinishing)
        // A known code finishes the screen, returns to MainActivity and leaves user 10002 with 10
        // points.
        code.setText("HL1002")
        waitUntil { invitation.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(invitation).nextStartedActivity.component!!.className)
        assertEquals("10", HttpUtils.getRetrofit().userPointsAccount("10002").execute().body()!!.data!!.totalPoints)
    }

    @Test
    fun k11InvitationPointsAFriendsCodeAndTheIdPhoto() {
        signIn()
        val mine = launch(InvitationOfMyController::class.java)
        // Points load asynchronously; HL1001 is the code the server shows for the default phone.
        waitUntil { mine.findViewById<TextView>(R.id.tv_my_coin).text.toString() == "20" }
        assertEquals("HL1001", mine.findViewById<TextView>(R.id.tv_invitation_code).text.toString())
        click(mine, R.id.tv_copy_invitation_code)
        assertEquals("HL1001", (app.getSystemService(android.content.ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString())

        val friend = launch(InvitationFriendController::class.java)
        assertEquals(app.getString(R.string.invitation_code), friend.findViewById<TextView>(R.id.tv_title).text.toString())

        val verify = launch(VerifyIDController::class.java)
        click(verify, R.id.iv_head)
        val pick = shadowOf(verify).nextStartedActivityForResult
        // The head image opens a picker started for result with request code 3.
        assertEquals(3, pick.requestCode)
        // A real 8x8 PNG is written so the picked path decodes into an image.
        val photo = java.io.File(app.filesDir, "id.png").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        val head = verify.findViewById<ImageView>(R.id.iv_head)
        val before = head.drawable
        // The picker's answer is built with PictureSelector.putIntentResult pointing at the PNG;
        // the head image must then change.
        shadowOf(verify).receiveResult(pick.intent, android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path })))
        waitUntil { head.drawable != null && head.drawable !== before }
    }
}
