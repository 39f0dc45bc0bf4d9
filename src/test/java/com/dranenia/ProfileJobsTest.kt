/*
 * Robolectric tests drive the profile, search, report, feedback, about and document screens by
 * clicking their views, then check what the views show and what the server stored. A test usually
 * starts with login(), and some go through tab4() or reportVideo(), which launch MainActivity and
 * navigate to the screen under test. The helpers below lay a RecyclerView out at a fixed size so
 * its rows exist, and hand PNG files straight to the picture-selector callback. Stored reports and
 * feedback are read back from the server as JSON arrays. Each test expects exactly one new entry
 * there, or none.
 */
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
import com.dranenia.dialog.MoreHomePageDialog
import com.dranenia.dialog.StatementDialog
import com.dranenia.dialog.TransBSDialog
import com.dranenia.ui.activity.AboutUsController
import com.dranenia.ui.activity.FeedbackController
import com.dranenia.ui.activity.OtherHomeController
import com.dranenia.ui.activity.ProtocolController
import com.dranenia.ui.activity.ReportCommonController
import com.dranenia.ui.activity.ReportTortAgentController
import com.dranenia.ui.activity.ReportTortController
import com.dranenia.ui.activity.ReportTortProController
import com.dranenia.ui.activity.ReportVideoController
import com.dranenia.ui.activity.SettingController
import com.dranenia.ui.activity.WebViewController
import com.dranenia.ui.fragment.Fragment1
import com.dranenia.ui.fragment.Fragment1Recommend
import com.luck.picture.lib.config.PictureSelectionConfig
import com.google.gson.JsonParser
import android.graphics.Bitmap
import android.widget.CheckBox
import org.junit.Assert.assertFalse
import com.dranenia.ui.activity.SearchController
import com.dranenia.ui.activity.LivePullController
import com.dranenia.ui.fragment.SearchLiveFragment
import com.dranenia.ui.fragment.SearchVideoFragment
import com.dranenia.http.Live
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

    /**
     * Gives null when no toast has been shown or when the toast's view is not a TextView.
     */
    private fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Row [i] of the list, laid out as on a screen. */
    private fun RecyclerView.row(i: Int): View {
        // A RecyclerView binds no view holders until it is measured and laid out, so this forces a
        // 1080 by 4000 pixel pass first; rows that fall below 4000 pixels stay unbound and fail
        // the check.
        val exactly = View.MeasureSpec.EXACTLY
        measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly))
        layout(0, 0, 1080, 4000)
        // On failure the message gives the adapter's item count and the layout manager, which
        // shows whether the list was empty or just not laid out.
        return checkNotNull(findViewHolderForAdapterPosition(i)) { "no row $i of ${adapter?.itemCount}, lm=$layoutManager" }.itemView
    }

    /**
     * Works only for rows whose adapter listens for clicks on the whole item view, not on a child
     * of it.
     */
    private fun RecyclerView.tap(i: Int) = row(i).performClick()

    /**
     * Writes an 8 by 8 ARGB bitmap as PNG into the cache directory and overwrites any file of the
     * same name; the quality argument does not affect PNG, which is lossless.
     */
    private fun png(name: String) = java.io.File(app.cacheDir, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Taps the add cell of a photo grid and answers the gallery it opens with [files]. */
    private fun addPhotos(grid: RecyclerView, vararg files: java.io.File) {
        settle(900) // the gallery ignores a second open within 800 ms
        // The add cell is taken to be the grid's last item, and the click goes to its R.id.fiv
        // child.
        grid.row(grid.adapter!!.itemCount - 1).findViewById<View>(R.id.fiv).performClick()
        // Confirms the picker activity from the com.luck.picture package was started before faking
        // its answer.
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.startsWith("com.luck.picture"))
        // Skips the gallery UI and passes the result straight to the static
        // PictureSelectionConfig.listener; each file becomes a LocalMedia whose path and realPath
        // are both the file path, typed image/png.
        PictureSelectionConfig.listener.onResult(files.map { LocalMedia().apply { path = it.path; realPath = it.path; mimeType = "image/png" } })
    }

    /**
     * Throws if the JSON is not an array or if any element is not an object.
     */
    private fun stored(json: String) = JsonParser.parseString(json).asJsonArray.map { it.asJsonObject }

    /** The bytes the API stand-in serves at [url]. */
    private fun served(url: String) = java.net.URL(url).readBytes()

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** [phone] likes (status 3) or collects (status 2) video [video] through the API. */
    private fun mark(phone: String, video: String, status: String) {
        // The like goes out under whatever user ID login(phone) stored in SPUtils, and that
        // session stays active after this returns.
        login(phone)
        HttpUtils.getRetrofit().like(LikeReq(UsersLife(status, SPUtils.getUserID(), video))).execute()
    }

    /** Logs user 10001 in and opens tab 4 of MainActivity. */
    private fun tab4(): Pair<MainActivity, Fragment4> {
        // Logs in with AppTest's default account, which the doc comment names 10001.
        login()
        // Set before the launch so MainActivity starts with the privacy agreement already
        // accepted.
        SPUtils.setAgreePrivacy(true)
        val main = launch(MainActivity::class.java)
        click(main, R.id.rb_four)
        settle()
        // The pager is zero-based, so the fourth radio button must land on page 3.
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
        // single() fails if the fragment manager holds no Fragment4 or more than one.
        return main to main.supportFragmentManager.fragments.filterIsInstance<Fragment4>().single()
    }

    @Test
    fun k1MyProfileShowsMyInfoCountsAndCopiesMyNumber() {
        // The like count is read before mark() adds one, so the wait below can expect it plus one;
        // video 2002 is the one k2 expects in this user's own list.
        val zan = HttpUtils.getRetrofit().getUserCount(UserReq("10001", "10001")).execute().body()!!.data!!.zanNum
        mark("13800000003", "2002", "3")
        val (_, me) = tab4()
        val v = me.requireView()
        // Name and like count arrive over the network, so the test polls instead of asserting
        // right away.
        waitUntil { text(v, R.id.tv_name) == "山城小李" && text(v, R.id.tv_zan) == "${zan!! + 1}" }
        assertEquals("爱拍家乡的风景", text(v, R.id.tv_motto))
        // The view shows a label before the number, while the clipboard check below expects only
        // the number.
        assertEquals("家乡号 ：HL1001", text(v, R.id.tv_hometown_num))
        assertEquals("2", text(v, R.id.tv_fans))
        assertEquals("1", text(v, R.id.tv_focus))
        waitUntil { text(v, R.id.tv_news_count) == "1" }
        val tabs = v.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab)
        // The first tab's text carries the video count after its title.
        waitUntil { tabs.getTabAt(0)!!.text == "短视频 1" }
        v.findViewById<View>(R.id.tv_hometown_num).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("HL1001", clip.getItemAt(0).text)
        assertEquals("复制成功", lastToast())
        v.findViewById<View>(R.id.iv_head).performClick()
        // The test checks only that a dialog is showing after the head tap, not which dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun k2MyVideosListAndATapOpensThePlayer() {
        val (main, me) = tab4()
        // Fragment4Creation is a child of Fragment4, so it is looked up in the child fragment
        // manager.
        val creation = me.childFragmentManager.fragments.filterIsInstance<Fragment4Creation>().single()
        val rv = creation.requireView().findViewById<RecyclerView>(R.id.rv)
        waitUntil { creation.list.isNotEmpty() }
        assertEquals(listOf("2002"), creation.list.map { it.id })
        rv.tap(0)
        // The start may be recorded on the activity's shadow or on the application's, so both are
        // tried.
        val next = shadowOf(main).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(WatchVideoController::class.java.name, next.component!!.className)
        // The player gets the whole list as a List of Video under the "videos" extra.
        assertEquals(listOf("2002"), (next.extras!!.get("videos") as List<*>).map { (it as Video).id })
    }

    @Test
    fun k3LikedAndCollectedVideosOpenFromTheMeMenu() {
        mark("13800000001", "2003", "3")
        HttpUtils.getRetrofit().like(LikeReq(UsersLife("2", SPUtils.getUserID(), "2001"))).execute()
        // tab4() logs in again, so the liked and collected screens load for the default account.
        val (main, me) = tab4()
        val menu = me.requireView().findViewById<RecyclerView>(R.id.rv_main)
        // Menu row 1 opens the liked videos and row 0 the collections.
        menu.tap(1)
        val liked = followNext<VideoLikeController>()!!
        waitUntil { liked.list.isNotEmpty() }
        // Sorting makes the check independent of the order the server returns.
        assertEquals(listOf("2001", "2003"), liked.list.map { it.id!! }.sorted())
        menu.tap(0)
        val collected = followNext<VideoCollectController>()!!
        // The collected videos sit on page 0 of that controller's fragments.
        val videos = collected.fragments[0] as CollectVideoFragment
        waitUntil { videos.list.isNotEmpty() }
        assertEquals(listOf("2001"), videos.list.map { it.id })
    }

    /** The first view under [v] showing [text]. */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * Throws when the filtered user list is empty.
     */
    private fun me10001(): Users = HttpUtils.getRetrofit().userGet(UserListReq(usersFilter = UsersFilter(id = "10001"))).execute().body()!!.data!!.dataList!![0]

    @Test
    fun k4EditMyProfileSavesEachFieldAndTabFourShowsThem() {
        login()
        SPUtils.setAgreePrivacy(true)
        // Kept as a controller rather than launched, so the pause and resume near the end can be
        // driven on it.
        val mainCtl = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        click(mainCtl.get(), R.id.rb_four)
        settle()
        val v = mainCtl.get().supportFragmentManager.fragments.filterIsInstance<Fragment4>().single().requireView()
        waitUntil { text(v, R.id.tv_name) == "山城小李" }
        v.findViewById<View>(R.id.tv_motto).performClick()
        val edit = followNext<EditInfoController>()!!
        assertEquals("爱拍家乡的风景", text(edit.window.decorView, R.id.tv_brief))
        // Each row opens its own EditTextController; the typed value is saved there, and settle()
        // lets the save finish before the next row.
        for ((row, value) in listOf(R.id.ll_name to "山城老李", R.id.ll_brief to "拍遍山城")) {
            click(edit, row)
            val et = followNext<EditTextController>()!!
            et.findViewById<EditText>(R.id.et_content).setText(value)
            click(et, R.id.tv_save)
            settle()
        }
        click(edit, R.id.ll_sex)
        val sex = ShadowDialog.getLatestDialog() as ChooseSexDialog
        // setValue does not notify the value-change listener, so the private setValueInternal is
        // called with notify true to act like a real turn of the wheel to index 1; the server
        // later stores sex 1.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(sex.findViewById(R.id.wheelview), 1, true) // the wheel turned to 女
        sex.findViewById<View>(R.id.tv_yes).performClick()
        click(edit, R.id.ll_birthday)
        // The birthday picker is confirmed on its default date, and the shown text is kept as the
        // expected value instead of a fixed date.
        find(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()
        val birthday = text(edit.window.decorView, R.id.tv_birthday)
        click(edit, R.id.ll_area)
        val area = followNext<AddressSelector2Controller>()!!
        // The hot-city list loads over the network; its first entry's name becomes the expected
        // area.
        waitUntil { area.listHot.isNotEmpty() }
        val hot = area.listHot[0].name
        @Suppress("UNCHECKED_CAST")
        val hotList = area.adapterHot as com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>
        // Calls the adapter's item-click listener directly at position 0 with a null view, since
        // the listener is what the screen reacts to.
        hotList.onItemClickListener.onItemClick(hotList, null, 0)
        waitUntil { text(edit.window.decorView, R.id.tv_area) == hot }
        click(edit, R.id.iv_head)
        // The head picker is started for a result, so its answer is fed back with receiveResult
        // using the same intent.
        val pick = shadowOf(edit).nextStartedActivityForResult
        // The bytes need not form a valid image; the test only checks that the server serves them
        // back unchanged.
        val png = java.io.File(app.filesDir, "head.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        shadowOf(edit).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = png.path })))
        // The image URL changes to one under the server's /vod/file/ path once the upload and
        // profile save are done.
        waitUntil { me10001().imageurl?.startsWith(server.url() + "/vod/file/") == true }
        val saved = me10001()
        // Compares nickname, introduction, sex, birthday and area name in that order.
        assertEquals(listOf("山城老李", "拍遍山城", 1, birthday, hot), listOf(saved.nickname, saved.introduction, saved.sex, saved.birthday, saved.areaname))
        assertTrue(served(saved.imageurl!!).contentEquals(png.readBytes()))
        // Tab 4 is expected to pick up the edits after this pause and resume, as the wait below
        // requires.
        mainCtl.pause().resume()
        waitUntil { text(v, R.id.tv_name) == "山城老李" }
        assertEquals("拍遍山城", text(v, R.id.tv_motto))
        // The label list holds the birthday first and then the area.
        assertEquals(listOf(birthday, hot), (v.findViewById<RecyclerView>(R.id.rv_label).adapter as LabelAdapter).data)
    }

    @Test
    fun l1SearchSuggestsFindsVideosAndRoomsAndKeepsTheHistory() {
        login()
        val ctl = Robolectric.buildActivity(SearchController::class.java).setup()
        val search = ctl.get()
        settle()
        click(search, R.id.tv_search)
        // Searching with an empty box only shows this toast.
        assertEquals("输入不能为空", lastToast())
        val et = search.findViewById<EditText>(R.id.et_search)
        et.setText("夜")
        // The suggestion list must contain exactly this one entry for the typed character.
        waitUntil { search.listRecommend == listOf("洪崖洞夜景") }
        search.findViewById<RecyclerView>(R.id.rv_recommend).tap(0)
        // Page 0 of the search screen holds the video results and page 1 the live rooms.
        val videos = search.fragments[0] as SearchVideoFragment
        waitUntil { videos.list.map { it.id } == listOf("2002") }
        search.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab).getTabAt(1)!!.select()
        settle()
        // The second query is typed and submitted while the live-room tab is selected.
        et.setText("老街")
        click(search, R.id.tv_search)
        val rooms = search.fragments[1] as SearchLiveFragment
        waitUntil { rooms.list.map { it.id } == listOf("3001") }
        rooms.requireView().findViewById<RecyclerView>(R.id.rv).tap(0)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LivePullController::class.java.name, next.component!!.className)
        // The room is passed to LivePullController as a parcelable Live under "live".
        assertEquals("3001", next.getParcelableExtra<Live>("live")!!.id)
        // The search screen is fully destroyed, so the history seen by the new instance must have
        // been stored outside it.
        ctl.pause().stop().destroy()
        val again = launch(SearchController::class.java)
        // Only the typed query is expected in the history, not the earlier search started from a
        // suggestion.
        assertEquals(listOf("老街"), again.listHistory)
    }

    /** Logs in, opens the share sheet of the first recommended video on tab 1 and taps 举报; gives the video and the report screen. */
    private fun reportVideo(): Pair<String, ReportVideoController> {
        login()
        SPUtils.setAgreePrivacy(true)
        val main = launch(MainActivity::class.java)
        // Fragment1 holds its own fragments list, and the recommend feed is found there by type.
        val rec = (main.supportFragmentManager.fragments.first { it is Fragment1 } as Fragment1).fragments.first { it is Fragment1Recommend }
        val feed = rec.requireView().findViewById<RecyclerView>(R.id.list_player_recyclerview)
        // The feed fills asynchronously, and settle() after the wait lets its first row bind
        // before the share button is tapped.
        waitUntil { (feed.adapter?.itemCount ?: 0) > 0 }
        settle()
        feed.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_trans).performClick()
        settle()
        // The share sheet is found by its tag in the recommend fragment's child manager.
        val sheet = rec.childFragmentManager.findFragmentByTag("Fragment1RecommendtransDialog") as TransBSDialog
        // The first entry of the sheet's second list opens the report screen.
        sheet.requireView().findViewById<RecyclerView>(R.id.rv_other).tap(0)
        val report = followNext<ReportVideoController>()!!
        waitUntil { report.list.isNotEmpty() }
        // The reported video's ID is taken from the sheet, so the tests compare against whatever
        // video came first in the feed.
        return sheet.userVideo!!.id!! to report
    }

    @Test
    fun m1ReportAVideoForAReasonWithAScreenshot() {
        val (video, report) = reportVideo()
        // Second reason of the first category; the tap below on row 0's nested list at index 1
        // picks the same one.
        val reason = report.list[0].children[1]
        report.findViewById<RecyclerView>(R.id.rv).row(0).findViewById<RecyclerView>(R.id.rv_next).tap(1)
        val common = followNext<ReportCommonController>()!!
        assertEquals("举报理由：${reason.name}", text(common.window.decorView, R.id.tv_report_reason))
        // The leading and trailing spaces test trimming: the stored description has none.
        common.findViewById<EditText>(R.id.et_report_detail).setText(" 直播间拉人赌博 ")
        val shot = png("report.png")
        addPhotos(common.findViewById(R.id.rv_image), shot)
        click(common, R.id.tv_publish)
        waitUntil { common.isFinishing }
        // Publishing closes the common report screen and also the report screen that opened it.
        assertTrue(report.isFinishing)
        // single() also checks that exactly one report was stored.
        val r = stored(server.reports()).single()
        assertEquals(listOf(video, reason.id, "直播间拉人赌博"), listOf("commonid", "reasonid", "description").map { r[it].asString })
        // Report images are stored as objects whose imageurl is fetched and compared byte for byte
        // with the uploaded file.
        assertTrue(served(r["ossImages"].asJsonArray[0].asJsonObject["imageurl"].asString).contentEquals(shot.readBytes()))
    }

    /** From the report screen, 侵权 > its first case: the tips are read and the case tapped; gives the screen. */
    private fun infringement(report: ReportVideoController): ReportTortProController {
        // Category 1 must be 侵权, and its first case is tapped.
        assertEquals("侵权", report.list[1].name)
        report.findViewById<RecyclerView>(R.id.rv).row(1).findViewById<RecyclerView>(R.id.rv_next).tap(0)
        val pro = followNext<ReportTortProController>()!!
        waitUntil { ShadowDialog.getLatestDialog() is StatementDialog }
        val tip = ShadowDialog.getLatestDialog()
        // The statement dialog opens on its own when the case screen starts; the test checks its
        // text and closes it.
        assertTrue(text(tip.window!!.decorView, R.id.tv_content).contains("恶意举报将被处理"))
        tip.findViewById<View>(R.id.tv_cancel).performClick()
        pro.findViewById<RecyclerView>(R.id.rv).tap(0)
        return pro
    }

    /** Types [what] as the report's text, publishes and accepts the statement; gives the stored report. */
    private fun publishTort(tort: ReportTortController, what: String): com.google.gson.JsonObject {
        tort.findViewById<EditText>(R.id.et_tort_detail).setText(what)
        // Waits until the screen has built its statement dialog, so the publish click below has it
        // to show.
        waitUntil { tort.dialog != null }
        click(tort, R.id.tv_publish)
        (ShadowDialog.getLatestDialog() as StatementDialog).findViewById<View>(R.id.tv_cancel).performClick()
        waitUntil { tort.isFinishing }
        // Reads the report list from the server, which must then hold exactly one entry.
        return stored(server.reports()).single()
    }

    @Test
    fun m1InfringementReportNeedsEnoughTextAndTheStatementRead() {
        val (video, report) = reportVideo()
        val pro = infringement(report)
        pro.findViewById<RecyclerView>(R.id.rv_role).tap(0)
        val tort = followNext<ReportTortController>()!!
        val et = tort.findViewById<EditText>(R.id.et_tort_detail)
        // Six characters leave publish disabled, and the ten-character text below enables it, so
        // the minimum lies between 7 and 10.
        et.setText("用了我的照片")
        assertFalse(tort.findViewById<View>(R.id.tv_publish).isEnabled)
        et.setText("未经同意用了我的照片")
        assertTrue(tort.findViewById<View>(R.id.tv_publish).isEnabled)
        val read = tort.findViewById<CheckBox>(R.id.cb_choose)
        read.isChecked = true
        // Checking and then unchecking the box tests that the current state is what counts, not
        // whether it was ever checked.
        read.isChecked = false
        click(tort, R.id.tv_publish)
        assertEquals("请认真阅读法律声明", lastToast())
        // A refused publish must store nothing.
        assertEquals("[]", server.reports())
        read.isChecked = true
        addPhotos(tort.findViewById(R.id.rv_id_image), png("id.png"))
        // The same text is typed again; publishTort sets it anyway.
        val r = publishTort(tort, "未经同意用了我的照片")
        assertTrue(pro.isFinishing && report.isFinishing)
        // reasonid is the ID of the first case, the one infringement() tapped.
        assertEquals(listOf(video, pro.list[0].id, "未经同意用了我的照片"), listOf("commonid", "reasonid", "description").map { r[it].asString })
        // One image, from the ID grid.
        assertEquals(1, r["ossImages"].asJsonArray.size())
    }

    @Test
    fun m1AnInfringementReportWithoutPicturesIsSent() {
        val (video, report) = reportVideo()
        // Role 0 without any photos still leads to a stored report.
        infringement(report).findViewById<RecyclerView>(R.id.rv_role).tap(0)
        val tort = followNext<ReportTortController>()!!
        tort.findViewById<CheckBox>(R.id.cb_choose).isChecked = true
        assertEquals(video, publishTort(tort, "未经同意用了我的照片")["commonid"].asString)
    }

    @Test
    fun m1AnAgentsReportCarriesTheAgentAndTheirPapers() {
        val (video, report) = reportVideo()
        val pro = infringement(report)
        // Role 1 is the agent path.
        pro.findViewById<RecyclerView>(R.id.rv_role).tap(1)
        val agent = followNext<ReportTortAgentController>()!!
        // The padded company name is expected trimmed in the stored report.
        agent.findViewById<EditText>(R.id.et_agent_people_company).setText(" 山城律所 ")
        agent.findViewById<EditText>(R.id.et_agent_people_mail).setText("law@example.com")
        agent.findViewById<EditText>(R.id.et_agent_people_phone).setText("13900000099")
        addPhotos(agent.findViewById(R.id.rv_id_image_agent), png("agent.png"))
        addPhotos(agent.findViewById(R.id.rv_image_authorization), png("letter.png"))
        click(agent, R.id.tv_publish)
        // The agent screen opens a ReportTortController, inferred from publishTort's parameter
        // type, where the report text is typed and sent.
        val r = publishTort(followNext()!!, "代理人举报侵犯肖像")
        assertTrue(agent.isFinishing && pro.isFinishing)
        assertEquals(listOf(video, pro.list[0].id, "山城律所", "law@example.com", "13900000099"),
            listOf("commonid", "reasonid", "agentname", "agentemail", "agentphone").map { r[it].asString })
        // Two images: one from the agent's ID grid and one from the authorization grid.
        assertEquals(2, r["ossImages"].asJsonArray.size())
    }

    @Test
    fun m3ReportingAUserOnlyShowsAToast() {
        login()
        val home = launch(OtherHomeController::class.java, android.content.Intent().putExtra("otherId", "10002"))
        click(home, R.id.iv_right)
        val more = ShadowDialog.getLatestDialog() as MoreHomePageDialog
        more.findViewById<View>(R.id.tv_report).performClick()
        // Reporting a user shows a toast with the menu text, closes the menu and stores no report.
        assertEquals("举报", lastToast())
        assertFalse(more.isShowing)
        assertEquals("[]", server.reports())
    }

    @Test
    fun n1FeedbackWithTextContactAndAScreenshotIsStored() {
        val (_, me) = tab4()
        me.requireView().findViewById<View>(R.id.iv_mail).performClick()
        val fb = followNext<FeedbackController>()!!
        val content = fb.findViewById<EditText>(R.id.et_content)
        content.setText("   ")
        // The counter counts blank characters, yet publishing below is refused, so blank text
        // counts as no content.
        assertEquals("3/300", text(fb.window.decorView, R.id.tv_limit_count))
        click(fb, R.id.tv_publish)
        assertEquals("图片或者内容不能为空", lastToast())
        content.setText("首页偶尔卡顿")
        // The contact is stored trimmed, and the feedback is tied to the logged-in user's ID.
        fb.findViewById<EditText>(R.id.et_contact).setText(" 13800000001 ")
        val shot = png("feedback.png")
        addPhotos(fb.findViewById(R.id.rv_image), shot)
        click(fb, R.id.tv_publish)
        waitUntil { fb.isFinishing }
        assertEquals("反馈成功", lastToast())
        val f = stored(server.feedbacks()).single()
        assertEquals(listOf("首页偶尔卡顿", "13800000001", "10001"), listOf("content", "contact", "userid").map { f[it].asString })
        // Feedback images are stored as plain URL strings, unlike the report images, which are
        // objects.
        assertTrue(served(f["images"].asJsonArray[0].asString).contentEquals(shot.readBytes()))
    }

    @Test
    fun n1ScreenshotsAloneAreEnoughAndTheGridStopsAtFour() {
        login()
        val fb = launch(FeedbackController::class.java)
        val grid = fb.findViewById<RecyclerView>(R.id.rv_image)
        // Four images fill the grid, and its add cell is gone, so the item count is exactly 4.
        addPhotos(grid, *Array(4) { png("s$it.png") })
        assertEquals(4, grid.adapter!!.itemCount)
        // With images and no text, publishing is still allowed.
        assertTrue(fb.findViewById<View>(R.id.tv_publish).isEnabled)
        click(fb, R.id.tv_publish)
        waitUntil { fb.isFinishing }
        val f = stored(server.feedbacks()).single()
        // Missing text is stored as an empty string, not left out.
        assertEquals("", f["content"].asString)
        assertEquals(4, f["images"].asJsonArray.size())
    }

    @Test
    fun o1AboutUsShowsTheVersionAndFindsNoNewerOne() {
        login()
        val settings = launch(SettingController::class.java)
        click(settings, R.id.ll_about_us)
        val about = followNext<AboutUsController>()!!
        // The shown version must match the installed package's versionName.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, text(about.window.decorView, R.id.tv_current_version))
        // A release older than the installed app is published, so the update check must report
        // that no newer version exists.
        server.release("0.9", "old".toByteArray())
        click(about, R.id.ll_update_version)
        waitUntil { lastToast() == "已是最新版本" }
    }

    @Test
    fun o2TheDocumentsOpenTheirPages() {
        login()
        val settings = launch(SettingController::class.java)
        // Each settings row pairs with the string resource its page must show as title.
        for ((row, title) in listOf(R.id.ll_privacy to R.string.rule2, R.id.ll_service to R.string.rule1, R.id.ll_aurthority to R.string.rule3)) {
            click(settings, row)
            val page = followNext<WebViewController>()!!
            assertEquals(app.getString(title), text(page.window.decorView, R.id.tv_title))
            val web = shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view))
            // The page loads exactly the URL it was given in the "url" extra.
            assertEquals(page.intent.getStringExtra("url"), web.lastLoadedUrl)
            assertTrue(web.lastLoadedUrl.endsWith(".html"))
        }
        val protocol = launch(ProtocolController::class.java)
        assertEquals(app.getString(R.string.protocol_title), text(protocol.window.decorView, R.id.tv_title))
    }
}
