/*
 * Robolectric tests drive the live-streaming flow end to end: MainActivity's centre button,
 * RecordController's form, LivePushController's broadcast, the statistics screen, and resuming a
 * live that was left open. Helpers create rooms directly through the Retrofit API in
 * RecordController's order, goods first and then liveStreamAdd. They open the push screen with the
 * "live" and "companyId" extras and act as IM viewers who join, chat in and leave a group whose id
 * is the room id. Assertions compare three sources: text on screen, engine fields read by
 * reflection, and what the API or the `server` object later reports, so each step is checked both
 * on screen and where it was stored. Tests that need an owner call login() before building rooms,
 * because the room helpers read SPUtils.userID.
 */
package com.dranenia

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.dialog.MainDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.LiveReq
import com.dranenia.http.Live
import com.dranenia.ui.activity.ChooseCompanyController
import com.dranenia.ui.activity.LivePushController
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.RecordController
import com.dranenia.ui.activity.ShoppingChooseController
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** JOBS.md A8, D1-D5, E1-E4: going live and making short videos. */
class CreateJobsTest : AppTest() {

    /** The gallery's answer: the file a person picks (PictureSelector hands it to the caller's listener). */
    private fun pick(file: File, mime: String) =
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = file.path; mimeType = mime }))

    /**
     * The picture is 8x8 ARGB, written as PNG at quality 100 into the cache directory. A file with
     * the same name is overwritten. The File is returned so pick can hand its path to the gallery
     * listener.
     */
    private fun png(name: String) = File(app.cacheDir, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Main's centre button, then the row of [choice] in MainDialog; returns the RecordController it opens. */
    private fun openRecord(choice: Int): RecordController {
        // Storage, camera and audio are granted on the shadow application before launch, so the
        // recorder's permission checks pass and no request interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = launch(MainActivity::class.java)
        click(main, R.id.iv_special_bg)
        settle()
        // The cast throws ClassCastException if the centre button opened any other dialog, so a
        // wrong first step fails here and not at a later lookup.
        val dialog = ShadowDialog.getLatestDialog() as MainDialog
        // choice is a view id inside MainDialog, for example R.id.iv_live. Its click is expected
        // to start RecordController. followNext()!! fails the test if nothing was started.
        dialog.findViewById<TextView>(choice).performClick()
        return followNext()!!
    }

    /**
     * An EXACTLY spec pins the RecyclerView to the given pixel size. Without a measure and layout
     * pass it creates no child views, so getChildAt(0) would return null.
     */
    private fun exactly(px: Int) = android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY)

    /**
     * The list is measured and laid out at 1080x1920 in place and then returned, so callers can
     * read its first child as soon as the adapter has items.
     */
    private fun rows(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).also { it.measure(exactly(1080), exactly(1920)); it.layout(0, 0, 1080, 1920) }

    /** D1: title, cover, company and goods, then liveStreamAdd; LivePushController opens on the new room. */
    @Test
    fun setUpALiveRoom() {
        // The logged-in user is kept so the room's userid and the API listing can be checked
        // against me.userId at the end.
        val me = login()
        val record = openRecord(R.id.iv_live)
        // The title text shows that the live choice opened the recorder in live mode and not in
        // video mode.
        assertEquals("直播", record.findViewById<TextView>(R.id.tv_title).text.toString())
        record.findViewById<EditText>(R.id.et_title).setText("晚市开播")
        click(record, R.id.iv_cover)
        pick(png("cover.png"), "image/png")
        // The cover upload finishes later than the pick. coverUrl stays empty until then, and its
        // value must later equal the room's imageurl.
        waitUntil(15000) { record.coverUrl.isNotEmpty() }
        click(record, R.id.tv_company)
        // tv_company opens ChooseCompanyController. Its company list is filled from the API, hence
        // the wait on the adapter's item count.
        val choose = followNext<ChooseCompanyController>()!!
        waitUntil(15000) { (choose.findViewById<RecyclerView>(R.id.rv_company).adapter?.itemCount ?: 0) > 0 }
        val company = rows(choose, R.id.rv_company).getChildAt(0)
        val companyName = company.findViewById<TextView>(R.id.tv).text.toString()
        company.performClick()
        // Robolectric does not send a finished activity's result back to its caller. This passes
        // the chooser's result code and intent to the recorder, matched to the intent it started
        // for a result.
        shadowOf(record).receiveResult(shadowOf(record).nextStartedActivityForResult.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        // The recorder shows the chosen company's name, taken from the tapped row.
        assertEquals(companyName, record.findViewById<TextView>(R.id.tv_company).text.toString())
        click(record, R.id.tv_shop)
        val shops = followNext<ShoppingChooseController>()!!
        waitUntil(15000) { shops.list.size > 0 }
        // The test expects tv_shop to read "1" after tv_add, so this tap on the first row's
        // iv_delete view is what marks that good as chosen.
        rows(shops, R.id.rv).getChildAt(0).findViewById<android.view.View>(R.id.iv_delete).performClick()
        click(shops, R.id.tv_add)
        // tv_add finishes the shop screen. The count on the recorder is only read once that screen
        // is finishing.
        waitUntil { shops.isFinishing }
        assertEquals("1", record.findViewById<TextView>(R.id.tv_shop).text.toString())
        // tv_start adds the room. The recorder finishes before LivePushController is started,
        // hence the wait before followNext.
        click(record, R.id.tv_start)
        waitUntil { record.isFinishing }
        val push = followNext<LivePushController>()!!
        // The company id chosen on the recorder travels to the push screen in the intent.
        assertEquals(record.companyId, push.companyId)
        val live = push.live!!
        // The engine's private pushUrl equals the new room's pushrtmpurl, which shows that pushing
        // started on the room just created.
        assertEquals(live.pushrtmpurl, field<String>(push.mAliLiveEngine, "pushUrl"))
        assertEquals("晚市开播", live.title)
        assertEquals(me.userId, live.userid)
        assertEquals(record.coverUrl, live.imageurl)
        // LiveReq(me.userId, 1, 0) asks for the first page of the live list. The new room must be
        // on it under its id and title.
        val listed = HttpUtils.getRetrofit().getLives(LiveReq(me.userId, 1, 0)).execute().body()!!.data!!.dataList
        assertTrue(listed.any { it.id == live.id && it.title == "晚市开播" })
        // getGoodsByLiveId with 4 returns exactly one good: the one chosen on the shop screen and
        // saved before liveStreamAdd.
        assertEquals(1, HttpUtils.getRetrofit().getGoodsByLiveId(live.id!!, 4).execute().body()!!.data!!.size)
    }

    /** D1's check: starting without a title (or cover) only asks for the missing information; no room is added. */
    @Test
    fun startingWithoutATitleAddsNoRoom() {
        // A logged-in user is needed, so the closing check can look for rooms owned by me.userId.
        val me = login()
        val record = openRecord(R.id.iv_live)
        click(record, R.id.tv_start)
        settle()
        // The toast's view is cast to TextView and compared with the place_input_complete_info
        // string resource.
        assertEquals(app.getString(R.string.place_input_complete_info), (org.robolectric.shadows.ShadowToast.getLatestToast().view as TextView).text.toString())
        assertTrue(!record.isFinishing)
        // No activity was started from the application, so no push screen opened.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // The live list holds no room owned by this user, so nothing was added.
        assertTrue(HttpUtils.getRetrofit().getLives(LiveReq(me.userId, 1, 0)).execute().body()!!.data!!.dataList.none { it.userid == me.userId })
    }

    // ---- D2-D5, A8: the broadcast in LivePushController ----

    private val im = object : com.tencent.imsdk.v2.V2TIMCallback { override fun onSuccess() {}; override fun onError(c: Int, d: String?) {} }

    /**
     * api() is shorthand for the Retrofit service that the room, statistics and viewer checks
     * below call synchronously with execute().
     */
    private fun api() = HttpUtils.getRetrofit()

    /** A room with [goods] added as RecordController adds it (goods picked first, then liveStreamAdd). */
    private fun room(vararg goods: String): Live {
        // The goods are saved for SPUtils.userID under type 4 before the room exists, as
        // RecordController does. With no goods this call is skipped and the room has none.
        if (goods.isNotEmpty()) api().addChooseShops(com.dranenia.http.ShopChooseReq(com.dranenia.http.ShopChoose(4, com.dranenia.utils.SPUtils.userID,
            goods.map { com.dranenia.http.Shop(productid = it) }))).execute()
        // The title is fixed and the image and company are left empty. userid comes from SPUtils,
        // so the room belongs to whoever login() set.
        val req = com.dranenia.http.LiveStreamReq(title = "夜市直播", imageurl = "", companyid = "", userid = com.dranenia.utils.SPUtils.userID)
        // The returned Live carries the id and pushrtmpurl the tests compare with. The !! calls
        // fail if the body or its data is missing.
        return api().liveStreamAdd(com.dranenia.http.LiveStreamReqData(req)).execute().body()!!.data!!
    }

    /** LivePushController opened on [room] with the intent RecordController gives it. */
    private fun goLive(room: Live): LivePushController =
        launch(LivePushController::class.java, android.content.Intent().putExtra("live", room).putExtra("companyId", ""))

    /** Another user of the IM service, in room [group]. */
    private fun viewer(id: String, nick: String, group: String) = com.tencent.imsdk.v2.V2TIMManager().apply {
        // The viewer logs in with a fixed "sig" and the no-op callback im. Errors are dropped, so
        // a failed login or join only shows up later as a waitUntil timeout.
        login(id, "sig", im)
        // This nickname is the one the anchor's welcome text and chat entries show.
        setSelfInfo(com.tencent.imsdk.v2.V2TIMUserFullInfo().apply { nickname = nick }, null)
        // The group id is the room id. The anchor's chat and audience list follow that same group.
        joinGroup(group, "", im)
    }

    /**
     * The text is sent to the group at high priority. The result callbacks are empty, so send
     * failures are not reported here.
     */
    private fun com.tencent.imsdk.v2.V2TIMManager.say(text: String, group: String) = sendGroupTextMessage(text, group,
        com.tencent.imsdk.v2.V2TIMMessage.V2TIM_PRIORITY_HIGH, object : com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMMessage> {
            override fun onSuccess(m: com.tencent.imsdk.v2.V2TIMMessage?) {}; override fun onError(c: Int, d: String?) {}
        })

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses. The cast is
     * unchecked, so a wrong T fails only where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(o: Any, name: String): T = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) as T

    /**
     * This reads a TextView's current text as a String, for assertions on counts and labels.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Whether room [id] is in the live list (open rooms only). */
    private fun opened(id: String) = api().getLives(LiveReq(com.dranenia.utils.SPUtils.userID, 1, 0)).execute().body()!!.data!!.dataList.any { it.id == id }

    /** The row [i] of a list in a sheet, laid out and tapped as a finger would. */
    private fun RecyclerView.row(i: Int): android.view.View {
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out,
        // so the list is measured and laid out first. The !! fails for a position off the list.
        measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The confirmation shown by the off button or back, answered with [button]. */
    private fun confirm(button: Int) {
        // The first settle lets the dialog appear before it is looked up. The second lets the
        // chosen button's work finish.
        settle()
        (ShadowDialog.getLatestDialog() as com.dranenia.dialog.CommonDialog).findViewById<android.view.View>(button).performClick()
        settle()
    }

    /** A finger pulling [bar] from its middle to [fraction] of its width. */
    private fun drag(bar: android.widget.SeekBar, fraction: Float) {
        // Every event is sent at mid-height, so the bar always treats it as a hit on its track.
        val y = bar.height / 2f
        // The target x is the left padding plus the fraction of the inner track. For example,
        // width 500 with paddings 20 and 20 at fraction 0.6 gives 20 + 460 × 0.6 = 296.
        val to = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        for ((action, x) in listOf(android.view.MotionEvent.ACTION_DOWN to bar.width / 2f, android.view.MotionEvent.ACTION_MOVE to to,
                android.view.MotionEvent.ACTION_UP to to))
            // Each event uses downTime and eventTime 0 and metaState 0. DOWN lands at the bar's
            // middle, then MOVE and UP both land on the target, as a finger drag would.
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    /** D2: preview and push start; a viewer's join, chat and leave go through the room's IM group; counts come from the API. */
    @Test
    fun d2BroadcastCarriesTheAudienceAndTheRoomsCounts() {
        // login() comes first because room() creates the room for SPUtils.userID.
        login()
        val live = room()
        val push = goLive(live)
        // The engine must be publishing and also have its private previewing flag set, so both
        // preview and push are running.
        assertTrue(push.mAliLiveEngine.isPublishing && field<Boolean>(push.mAliLiveEngine, "previewing"))
        assertEquals(live.pushrtmpurl, field<String>(push.mAliLiveEngine, "pushUrl"))
        val deer = viewer("10004", "小鹿", live.id!!)
        // A viewer's join shows in two places: the welcome line with the viewer's nickname, and an
        // entry in push.headers with the viewer's id.
        waitUntil { text(push, R.id.tv_welcome_room) == "欢迎 小鹿 进入房间" && push.headers.any { it.userID == "10004" } }
        deer.say("主播晚上好", live.id!!)
        // The newest chat entry sits first in push.list and must equal a ChatEntry with the
        // viewer's nickname and text.
        waitUntil { push.list.firstOrNull() == com.dranenia.bean.ChatEntry("小鹿", "主播晚上好") }
        // What the viewers' rooms report: three open it, two like it.
        val req = com.dranenia.http.LiveStatisticsReq(live.id)
        // Three open counts and two likes are recorded through the API only, not through IM. The
        // screen can only learn them by asking the server.
        repeat(3) { api().realPeopleLiveCountAdd(req).execute() }
        repeat(2) { api().addLiveZans(req).execute() }
        // The wait of up to 12000 ms covers the screen's own refresh of the counts: 3 people, and
        // 2 likes with their label.
        waitUntil(12000) { text(push, R.id.tv_people_count) == "3" && text(push, R.id.tv_zan_count) == "2 点赞" }
        // When the viewer leaves the group, the anchor's audience list must drop that viewer's id.
        deer.quitGroup(live.id!!, im)
        waitUntil { push.headers.none { it.userID == "10004" } }
    }

    /** D2: switching camera, the beauty panel's sliders and the device's turn change the engine's state. */
    @Test
    fun d2CameraBeautyAndOrientationChangeTheEngine() {
        login()
        val push = goLive(room())
        val engine = push.mAliLiveEngine
        click(push, R.id.iv_rollback)
        // After one tap on iv_rollback, the engine's private frontCamera flag is false.
        assertEquals(false, field<Boolean>(engine, "frontCamera"))
        click(push, R.id.iv_effect)
        settle()
        val panel = push.findViewById<com.dranenia.ali.face.BeautyView>(R.id.mBeautyView)
        assertEquals(android.view.View.VISIBLE, panel.visibility)
        // The smoothing slider is taken by position: the second child of the panel's second child.
        // The lookup depends on BeautyView's child order.
        val smooth = (panel.getChildAt(1) as android.view.ViewGroup).getChildAt(1) as android.widget.SeekBar
        // At 0 the engine's beauty manager reports EnableType.Off. Moving the slider to 0.6 of the
        // track switches it to Basic.
        drag(smooth, 0f)
        assertEquals(com.alivc.live.AliLiveBeautyManager.EnableType.Off, engine.beautyManager.enabled)
        drag(smooth, 0.6f)
        assertEquals(com.alivc.live.AliLiveBeautyManager.EnableType.Basic, engine.beautyManager.enabled)
        // The panel's first child closes it, and the panel becomes GONE.
        panel.getChildAt(0).performClick()
        assertEquals(android.view.View.GONE, panel.visibility)
        // The landscape configuration is delivered first, and then the detector readings are fed
        // in.
        push.onConfigurationChanged(android.content.res.Configuration(push.resources.configuration).apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE })
        // An angle of 250 sets the engine's orientationMode to LandscapeLeft, and 100 sets it to
        // LandscapeRight.
        push.mOrientationDetector.onOrientationChanged(250)
        assertEquals(com.alivc.live.AliLiveConstants.AliLiveOrientationMode.AliLiveOrientationModeLandscapeLeft, field(engine, "orientationMode"))
        push.mOrientationDetector.onOrientationChanged(100)
        assertEquals(com.alivc.live.AliLiveConstants.AliLiveOrientationMode.AliLiveOrientationModeLandscapeRight, field(engine, "orientationMode"))
    }

    /** D3: mixing another room plays it in the small window and changes the room's mix; a tap swaps the windows there too. */
    @Test
    fun d3MixingAnotherRoomAndSwappingTheWindows() {
        login()
        val live = room()
        val push = goLive(live)
        // iv_change_live only becomes visible after the screen has finished its own setup, so the
        // tap waits for it.
        waitUntil { push.findViewById<android.view.View>(R.id.iv_change_live).visibility == android.view.View.VISIBLE }
        click(push, R.id.iv_change_live)
        settle()
        val sheet = push.supportFragmentManager.fragments.filterIsInstance<com.dranenia.dialog.ChangeLiveBSDialog>().first()
        // Room "3001" is looked up in the sheet's list. If it is missing, the index is -1 and
        // row(-1) fails on the !!.
        val i = sheet.list.indexOfFirst { it.id == "3001" }
        sheet.requireView().findViewById<RecyclerView>(R.id.rv).row(i).performClick()
        // Picking a room makes the server record its id as this room's selectstreamid.
        waitUntil { api().getLive(live.id!!).execute().body()!!.data!!.selectstreamid == "3001" }
        // The second player plays the picked room's puludpurl. push.selectedId also holds that
        // room's id.
        assertEquals(sheet.list[i].puludpurl, field<String>(push.aliyunVodPlayer2!!, "url"))
        assertEquals("3001", push.selectedId)
        // This reads the server's private lives map, keyed by room id. mix is the server's own
        // JsonObject, so later server changes show up in it.
        val mix = field<Map<String, com.google.gson.JsonObject>>(server, "lives")[live.id]!!
        settle()
        // A tap on the small window swaps the windows: surfaceView2 becomes root's first child and
        // the engine's render view its second.
        click(push, R.id.surfaceView2)
        val root = push.findViewById<android.view.ViewGroup>(R.id.root)
        assertEquals(R.id.surfaceView2, root.getChildAt(0).id)
        assertEquals(push.mAliLiveRenderView, root.getChildAt(1))
        // The swap also reaches the server, which sets this room's mixlayout to 1.
        waitUntil { mix.get("mixlayout")?.asInt == 1 }
    }

    /** D4: the anchor explains and recommends goods; a viewer's room shows the explained one and its goods sheet the recommended one first. */
    @Test
    fun d4PresentedGoodsReachTheViewers() {
        login()
        // Goods "101" and "102" are saved before the room is added, so the sheet lists exactly
        // these two.
        val live = room("101", "102")
        val push = goLive(live)
        waitUntil { push.findViewById<android.view.View>(R.id.iv_shop).visibility == android.view.View.VISIBLE }
        click(push, R.id.iv_shop)
        settle()
        val sheet = push.supportFragmentManager.fragments.filterIsInstance<com.dranenia.dialog.ShopListBSDialog>().first()
        // On loading, the sheet has the server recommend the first good.
        waitUntil { sheet.list.size == 2 && org.robolectric.shadows.ShadowToast.getLatestToast() != null }
        val second = sheet.list[1]
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.rv)
        // The second good is recommended. The final checks expect the explained good to be this
        // second one, so after the recommendation it is at row 0.
        rows.row(1).findViewById<android.view.View>(R.id.tv_set_recommend).performClick()
        settle()
        rows.row(0).findViewById<android.view.View>(R.id.tv_explain_flag).performClick()
        settle()
        // The explain tap is confirmed by its toast text.
        assertEquals("讲解 成功", (org.robolectric.shadows.ShadowToast.getLatestToast().view as TextView).text.toString())
        // A viewer opens the room.
        login("13800000002")
        // The viewer's room opens on a fresh copy of the room from getLive, so it carries the
        // explain and recommend state the server now holds.
        val room = launch(com.dranenia.ui.activity.LivePullController::class.java, android.content.Intent().putExtra("live", api().getLive(live.id!!).execute().body()!!.data!!))
        waitUntil { room.findViewById<android.view.View>(R.id.cl_explain_shop).visibility == android.view.View.VISIBLE }
        // The explain card shows the recommended good's yourprice as text.
        assertEquals(second.yourprice.toString(), text(room, R.id.tv_explain_price))
        click(room, R.id.iv_shop)
        settle()
        val goods = room.supportFragmentManager.fragments.filterIsInstance<com.dranenia.dialog.ShopListPullBSDialog>().first()
        // The viewer's goods sheet loads on its own, so the test waits for both goods before
        // reading row 0.
        val first = goods.requireView().findViewById<RecyclerView>(R.id.rv).also { waitUntil { it.adapter!!.itemCount == 2 } }.row(0)
        assertEquals(second.productname, first.findViewById<TextView>(R.id.tv_name).text.toString())
        // The recommended good is listed first in the viewer's sheet and shows its recommend mark.
        assertEquals(android.view.View.VISIBLE, first.findViewById<android.view.View>(R.id.tv_recommend).visibility)
    }

    /** D5: the off button, confirmed, ends the room; the statistics show its numbers and the anchor's feedback is stored. */
    @Test
    fun d5EndingTheLiveShowsItsNumbersAndKeepsTheFeedback() {
        login()
        val live = room()
        val push = goLive(live)
        val req = com.dranenia.http.LiveStatisticsReq(live.id)
        // The server records 4 visits, 3 likes, 2 comments and 1 new fan, so each number the
        // statistics screen shows can be traced to its source.
        repeat(4) { api().addLiveCount(req).execute() }
        repeat(3) { api().addLiveZans(req).execute() }
        repeat(2) { api().addLiveComments(req).execute() }
        api().addLiveFans(req).execute()
        click(push, R.id.iv_off)
        // tv_positive confirms the off button's dialog, which ends the live.
        confirm(R.id.tv_positive)
        waitUntil { push.isFinishing }
        // The ended room no longer appears in the live list.
        assertTrue(!opened(live.id!!))
        // The start of the next activity may be recorded on the activity's shadow or on the
        // application's, so whichever is not null is used.
        val next = shadowOf(push).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        // The statistics screen is launched by hand with the intent the push screen produced. That
        // intent carries the room id as "liveId".
        val stats = launch(com.dranenia.ui.activity.LiveStatisticsController::class.java, next)
        assertEquals(live.id, next.getStringExtra("liveId"))
        waitUntil { text(stats, R.id.tv_fans_new) == "1" }
        // Total people, likes and comments must read "4", "3" and "2", matching the calls above.
        assertEquals(listOf("4", "3", "2"), listOf(R.id.tv_all_people, R.id.tv_zan, R.id.tv_comment_count).map { text(stats, it) })
        // The live time shows a start and an end joined by the separator.
        assertTrue(" 至 " in text(stats, R.id.tv_live_time))
        stats.findViewById<EditText>(R.id.et_suggest).setText("美颜再自然一点")
        click(stats, R.id.tv_commit)
        waitUntil { stats.isFinishing }
        // This reads the server's private feedbacks list. single() fails unless exactly one
        // feedback was stored.
        val kept = field<List<com.google.gson.JsonObject>>(server, "feedbacks")
        assertEquals("美颜再自然一点", kept.single().get("content").asString)
    }

    /** A8: a live left open is offered again by MainActivity: going on reopens its room; declining closes it. */
    @Test
    fun a8AnUnfinishedLiveIsResumedOrClosed() {
        login()
        val live = room()
        // The push screen is built and taken through pause, stop and destroy without the off
        // button, so the live is left open for MainActivity to offer again.
        Robolectric.buildActivity(LivePushController::class.java, android.content.Intent(app, LivePushController::class.java).putExtra("live", live)).setup().pause().stop().destroy()
        // settle after setup lets the continue dialog appear, and the next line casts it to
        // LivePushContinueDialog.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }
        (ShadowDialog.getLatestDialog() as com.dranenia.dialog.LivePushContinueDialog).findViewById<android.view.View>(R.id.tv_go).performClick()
        // tv_go reopens the push screen on the same room, with pushID equal to the room id and
        // publishing again.
        val again = followNext<LivePushController>()!!
        assertEquals(live.id, again.pushID)
        assertTrue(again.mAliLiveEngine.isPublishing)
        // Pausing and resuming MainActivity is expected to offer the continue dialog again, since
        // the live is still open.
        main.pause().resume()
        settle()
        (ShadowDialog.getLatestDialog() as com.dranenia.dialog.LivePushContinueDialog).findViewById<android.view.View>(R.id.tv_go_no).performClick()
        // Declining with tv_go_no clears SPUtils.livePush and closes the room on the server, so it
        // leaves the live list.
        waitUntil { com.dranenia.utils.SPUtils.livePush == null }
        assertTrue(!opened(live.id!!))
    }

    /** The room's chat shows a viewer's repeat sent within REPEAT_MESSAGE_WINDOW_MS of their last shown message only once; others always show. */
    @Test
    fun chatDropsAViewersQuickRepeatsOnly() {
        login()
        val live = room()
        val push = goLive(live)
        val a = viewer("10003", "锦江", live.id!!)
        val b = viewer("10004", "小鹿", live.id!!)
        settle()
        // Viewer a sends the same text twice in a row and viewer b sends a different one. Only a's
        // repeat should be dropped.
        a.say("一", live.id!!); a.say("一", live.id!!); b.say("二", live.id!!)
        waitUntil { push.list.size >= 2 }
        // The extra settle gives a late third entry time to arrive, so the exact list check below
        // would catch it.
        settle()
        // The list holds newest first: b's message, then a's single message. A shown repeat would
        // make it three entries.
        assertEquals(listOf("小鹿:二", "锦江:一"), push.list.map { "${it.name}:${it.content}" })
    }

    /** Back only asks: cancelling keeps the room on the air; statistics take no feedback of six characters or fewer. */
    @Test
    fun backAsksFirstAndShortFeedbackCannotBeSent() {
        login()
        val live = room()
        val push = goLive(live)
        // Back shows the same confirmation as the off button. tv_negative cancels it.
        push.onBackPressed()
        confirm(R.id.tv_negative)
        // After cancelling, the push screen is still open, the engine is publishing and the room
        // is still in the live list.
        assertTrue(!push.isFinishing && push.mAliLiveEngine.isPublishing && opened(live.id!!))
        val stats = launch(com.dranenia.ui.activity.LiveStatisticsController::class.java, android.content.Intent().putExtra("liveId", live.id))
        // A six-character feedback shows "6/100", and the commit button stays disabled, so
        // feedback this short cannot be sent.
        stats.findViewById<EditText>(R.id.et_suggest).setText("太短了太短了")
        assertEquals("6/100", text(stats, R.id.tv_limit))
        assertTrue(!stats.findViewById<TextView>(R.id.tv_commit).isEnabled)
    }
}
