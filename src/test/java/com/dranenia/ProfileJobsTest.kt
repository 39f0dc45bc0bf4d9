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
import com.dranenia.dialog.ChooseSexDialog
import com.dranenia.http.UserListReq
import com.dranenia.http.Users
import com.dranenia.http.UsersFilter
import com.dranenia.ui.activity.AddressSelector2Controller
import com.dranenia.ui.activity.EditInfoController
import com.dranenia.ui.activity.EditTextController
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.adapter.LabelAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import android.widget.EditText
import android.widget.NumberPicker
import org.robolectric.Robolectric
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

    /** The first view under [v] showing [text]. */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    private fun me10001(): Users = HttpUtils.getRetrofit().userGet(UserListReq(usersFilter = UsersFilter(id = "10001"))).execute().body()!!.data!!.dataList!![0]

    @Test
    fun k4EditMyProfileSavesEachFieldAndTabFourShowsThem() {
        login()
        SPUtils.setAgreePrivacy(true)
        val mainCtl = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        click(mainCtl.get(), R.id.rb_four)
        settle()
        val v = mainCtl.get().supportFragmentManager.fragments.filterIsInstance<Fragment4>().single().requireView()
        waitUntil { text(v, R.id.tv_name) == "山城小李" }
        v.findViewById<View>(R.id.tv_motto).performClick()
        val edit = followNext<EditInfoController>()!!
        assertEquals("爱拍家乡的风景", text(edit.window.decorView, R.id.tv_brief))
        for ((row, value) in listOf(R.id.ll_name to "山城老李", R.id.ll_brief to "拍遍山城")) {
            click(edit, row)
            val et = followNext<EditTextController>()!!
            et.findViewById<EditText>(R.id.et_content).setText(value)
            click(et, R.id.tv_save)
            settle()
        }
        click(edit, R.id.ll_sex)
        val sex = ShadowDialog.getLatestDialog() as ChooseSexDialog
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(sex.findViewById(R.id.wheelview), 1, true) // the wheel turned to 女
        sex.findViewById<View>(R.id.tv_yes).performClick()
        click(edit, R.id.ll_birthday)
        find(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()
        val birthday = text(edit.window.decorView, R.id.tv_birthday)
        click(edit, R.id.ll_area)
        val area = followNext<AddressSelector2Controller>()!!
        waitUntil { area.listHot.isNotEmpty() }
        val hot = area.listHot[0].name
        @Suppress("UNCHECKED_CAST")
        val hotList = area.adapterHot as com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>
        hotList.onItemClickListener.onItemClick(hotList, null, 0)
        waitUntil { text(edit.window.decorView, R.id.tv_area) == hot }
        click(edit, R.id.iv_head)
        val pick = shadowOf(edit).nextStartedActivityForResult
        val png = java.io.File(app.filesDir, "head.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        shadowOf(edit).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = png.path })))
        waitUntil { me10001().imageurl?.startsWith(server.url() + "/vod/file/") == true }
        val saved = me10001()
        assertEquals(listOf("山城老李", "拍遍山城", 1, birthday, hot), listOf(saved.nickname, saved.introduction, saved.sex, saved.birthday, saved.areaname))
        assertTrue(java.net.URL(saved.imageurl).readBytes().contentEquals(png.readBytes()))
        mainCtl.pause().resume()
        waitUntil { text(v, R.id.tv_name) == "山城老李" }
        assertEquals("拍遍山城", text(v, R.id.tv_motto))
        assertEquals(listOf(birthday, hot), (v.findViewById<RecyclerView>(R.id.rv_label).adapter as LabelAdapter).data)
    }
}
