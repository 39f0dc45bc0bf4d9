package com.dranenia

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dranenia.http.HttpUtils
import com.dranenia.http.LikeReq
import com.dranenia.http.UserReq
import com.dranenia.http.UsersLife
import com.dranenia.http.Video
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.VideoCollectController
import com.dranenia.ui.activity.VideoLikeController
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.fragment.CollectVideoFragment
import com.dranenia.ui.fragment.Fragment4
import com.dranenia.ui.fragment.Fragment4Creation
import com.dranenia.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** JOBS.md K1-K4, L1, M1-M3, N1, O1, O2: my profile, search, reports, feedback, about and the documents. */
class ProfileJobsTest : AppTest() {

    private fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    private fun RecyclerView.tap(i: Int) {
        val exactly = View.MeasureSpec.EXACTLY
        measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly))
        layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** [phone] likes (status 3) or collects (status 2) video [video] through the API. */
    private fun mark(phone: String, video: String, status: String) {
        login(phone)
        HttpUtils.getRetrofit().like(LikeReq(UsersLife(status, SPUtils.getUserID(), video))).execute()
    }

    /** Logs user 10001 in and opens tab 4 of MainActivity. */
    private fun tab4(): Pair<MainActivity, Fragment4> {
        login()
        SPUtils.setAgreePrivacy(true)
        val main = launch(MainActivity::class.java)
        click(main, R.id.rb_four)
        settle()
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
        return main to main.supportFragmentManager.fragments.filterIsInstance<Fragment4>().single()
    }

    @Test
    fun k1MyProfileShowsMyInfoCountsAndCopiesMyNumber() {
        val zan = HttpUtils.getRetrofit().getUserCount(UserReq("10001", "10001")).execute().body()!!.data!!.zanNum
        mark("13800000003", "2002", "3")
        val (_, me) = tab4()
        val v = me.requireView()
        waitUntil { text(v, R.id.tv_name) == "山城小李" && text(v, R.id.tv_zan) == "${zan!! + 1}" }
        assertEquals("爱拍家乡的风景", text(v, R.id.tv_motto))
        assertEquals("家乡号 ：HL10001", text(v, R.id.tv_hometown_num))
        assertEquals("2", text(v, R.id.tv_fans))
        assertEquals("1", text(v, R.id.tv_focus))
        waitUntil { text(v, R.id.tv_news_count) == "1" }
        val tabs = v.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab)
        waitUntil { tabs.getTabAt(0)!!.text == "短视频 1" }
        v.findViewById<View>(R.id.tv_hometown_num).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("HL10001", clip.getItemAt(0).text)
        assertEquals("复制成功", lastToast())
        v.findViewById<View>(R.id.iv_head).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun k2MyVideosListAndATapOpensThePlayer() {
        val (main, me) = tab4()
        val creation = me.childFragmentManager.fragments.filterIsInstance<Fragment4Creation>().single()
        val rv = creation.requireView().findViewById<RecyclerView>(R.id.rv)
        waitUntil { creation.list.isNotEmpty() }
        assertEquals(listOf("2002"), creation.list.map { it.id })
        rv.tap(0)
        val next = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(WatchVideoController::class.java.name, next.component!!.className)
        assertEquals(listOf("2002"), (next.extras!!.get("videos") as List<*>).map { (it as Video).id })
    }

    @Test
    fun k3LikedAndCollectedVideosOpenFromTheMeMenu() {
        mark("13800000001", "2003", "3")
        HttpUtils.getRetrofit().like(LikeReq(UsersLife("2", SPUtils.getUserID(), "2001"))).execute()
        val (main, me) = tab4()
        val menu = me.requireView().findViewById<RecyclerView>(R.id.rv_main)
        menu.tap(1)
        val liked = followNext<VideoLikeController>()!!
        waitUntil { liked.list.isNotEmpty() }
        assertEquals(listOf("2001", "2003"), liked.list.map { it.id!! }.sorted())
        menu.tap(0)
        val collected = followNext<VideoCollectController>()!!
        val videos = collected.fragments[0] as CollectVideoFragment
        waitUntil { videos.list.isNotEmpty() }
        assertEquals(listOf("2001"), videos.list.map { it.id })
    }
}
