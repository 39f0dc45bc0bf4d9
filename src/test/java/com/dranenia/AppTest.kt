package com.dranenia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dranenia.apiserver.ApiServer
import com.dranenia.http.HttpUtils
import com.dranenia.http.LoginReq
import com.dranenia.http.SMSReq
import com.dranenia.http.UserInfo
import com.dranenia.utils.SPUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Base of the job tests: each test gets a fresh API stand-in on 127.0.0.1 with the app pointed at it
 * (dranenia.api.url), and helpers to let the app's network calls answer and to follow the activities
 * it starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    lateinit var server: ApiServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = ApiServer.start(0)
        System.setProperty("dranenia.api.url", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        // Calls still in flight now fail: their answers run here, not in the next test.
        settle(300)
        System.clearProperty("dranenia.api.url")
    }

    /** Lets [ms] of device time pass, running the main looper while background work answers. */
    fun settle(ms: Long = 600) {
        val looper = shadowOf(Looper.getMainLooper())
        for (i in 0 until ms / 20) {
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(20))
        }
    }

    /** Runs the app until [done] holds (at most [timeoutMs] of real time), then asserts it. */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) settle(40)
        check(done()) { "condition not reached in $timeoutMs ms" }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get().also { settle() }

    /** The next activity the app started, created and shown as Android would; null when none. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> followNext(): T? {
        val intent = shadowOf(app).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    fun click(root: Activity, id: Int) = root.findViewById<View>(id).performClick()

    /** Clicks [id] in row [pos] of [rv] (or the row itself), as a finger would. */
    fun clickRow(rv: RecyclerView, pos: Int, id: Int = 0) {
        val r = row(rv, pos)
        (if (id == 0) r else r.findViewById<View>(id)).performClick()
        settle()
    }

    /** Logs [phone] in with a code from the API stand-in, storing the session as the login sheet does. */
    fun login(phone: String = "13800000001"): UserInfo {
        HttpUtils.getRetrofit().sms(SMSReq(phone)).execute()
        val user = HttpUtils.getRetrofit().loginSMS(LoginReq(phone, server.smsCode(phone))).execute().body()!!.data!!
        SPUtils.setUserID(user.userId!!)
        SPUtils.setToken(user.token!!)
        SPUtils.setPhone(phone)
        SPUtils.setNickname(user.nickname ?: "")
        return user
    }
}

/** The row view at [pos] of [rv] (counted after a quick adapter's header), scrolled to and laid out as on a screen. */
fun row(rv: RecyclerView, pos: Int): View {
    val at = pos + (if ((rv.adapter as BaseQuickAdapter<*, *>).getItemViewType(0) == 0x10000111) 1 else 0)
    rv.scrollToPosition(at)
    rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 720, 1280)
    return rv.findViewHolderForAdapterPosition(at)!!.itemView
}
