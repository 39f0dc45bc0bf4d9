/*
 * Drives the live-room screens end to end under Robolectric. Most tests log in, reach a room the
 * way a user would, tap buttons, dialog rows and sheet rows, and then check both the views and the
 * server's counts. openFromTab1 is the shared way in: it taps the room's row, takes the Intent
 * that the tap recorded, builds that activity itself, and keeps its controller in roomLife so
 * later steps can recreate the room or tear it down. Where a test must see what a room sends, or
 * make it receive something, a separate V2TIMManager acts as another chat user. Server state is
 * read directly through HttpUtils' Retrofit calls, so a test compares a number taken before an
 * action with the same number after it.
 */
package com.dranenia

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dranenia.http.HttpUtils
import com.dranenia.http.LiveStatisticsReq
import com.dranenia.ui.activity.LivePullController
import com.dranenia.ui.activity.MainActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.dranenia.ui.activity.LivePull24TabController
import com.dranenia.ui.activity.LivePullVRTabController
import com.dranenia.dialog.ChangeLiveBSDialog
import com.dranenia.dialog.ShopListPullBSDialog
import com.dranenia.ui.activity.GoodsDetailController
import android.view.View
import com.dranenia.dialog.AnchorDialog
import com.dranenia.dialog.LiveReportBSDialog
import com.dranenia.dialog.MoreLiveRoomDialog
import com.dranenia.ui.activity.OtherHomeController
import org.robolectric.shadows.ShadowDialog

/**
 * JOBS.md C1-C11: watching live rooms, their chat, likes, anchor card, sharing, reports, goods and tabs.
 */
class LiveWatchJobsTest : AppTest() {

    /** Tab 1's page [page] (a Fragment1 child) shown in MainActivity. */
    private fun tab1Page(page: Int): Fragment {
        // MainActivity is launched fresh on every call, so the page returned belongs to a new
        // activity instance.
        val main = launch(MainActivity::class.java)
        val vp = main.findViewById<ViewPager>(R.id.vp)
        vp.currentItem = page
        settle()
        // Fragment1 keeps its pages in its own fragments list, indexed like the ViewPager. Page 4
        // here is the same index that the ViewPager was just moved to.
        return main.supportFragmentManager.fragments.filterIsInstance<com.dranenia.ui.fragment.Fragment1>().first().fragments[page]
    }

    /**
     * Taps adapter row i as a finger would, even when the RecyclerView has never been laid out on
     * a real window. Rows off screen get no view holder until they are scrolled to and laid out
     * again.
     */
    private fun RecyclerView.tap(i: Int) {
        val exactly = android.view.View.MeasureSpec.EXACTLY
        // Forces an exact 1080×4000 pixel size so the layout manager creates row views. Without a
        // measure and layout pass, findViewHolderForAdapterPosition finds nothing.
        measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(4000, exactly))
        layout(0, 0, 1080, 4000)
        if (findViewHolderForAdapterPosition(i) == null) { // scrolls to the row as a finger would
            scrollToPosition(i)
            measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(4000, exactly))
            layout(0, 0, 1080, 4000)
        }
        // When the row still has no holder, checkNotNull fails with the layout manager, item
        // count, child count and attach state, which shows why the row could not be reached.
        val holder = findViewHolderForAdapterPosition(i)
        checkNotNull(holder) { "no row $i: lm=$layoutManager items=${adapter?.itemCount} children=$childCount attached=$isAttachedToWindow" }
        holder.itemView.performClick()
    }

    /**
     * Only "online" selects the online-user count. Any other name, such as the "zan" used by the
     * like test, reads the like count. A null body or null data throws through !!, so a failed
     * server call fails the test right here.
     */
    private fun stat(name: String, room: String): Int = when (name) {
        "online" -> HttpUtils.getRetrofit().getOnlineLiveUserCount(LiveStatisticsReq(room)).execute().body()!!.data!!
        else -> HttpUtils.getRetrofit().getLiveStreamingFabulousCount(LiveStatisticsReq(room)).execute().body()!!.data!!
    }

    /**
     * Set by openFromTab1 and replaced on each room opened. Tests use it to pause, stop and
     * destroy the room, or to recreate it, after the activity itself has been handed back.
     */
    private var roomLife: org.robolectric.android.controller.ActivityController<*>? = null

    /** Logs in and opens room [id] of tab 1's page [page] (4 直播, 6 24小时, 7 VR) as the list's tap does. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : android.app.Activity> openFromTab1(page: Int, id: String): T {
        login()
        val page = tab1Page(page)
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_content)
        // The list fills asynchronously, so the tap must wait until the adapter has at least one
        // row.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Reads the page's rooms by reflection through getListContent, so any tab-1 page class
        // that has that getter works. The cast to List<Live> is not checked.
        val rooms = page.javaClass.getMethod("getListContent").invoke(page) as List<com.dranenia.http.Live>
        // The row index comes from the room's position in the page's own data. An id missing from
        // the list gives -1, and tap then cannot find a row for it.
        list.tap(rooms.indexOfFirst { it.id == id })
        // Robolectric records the started Intent instead of showing the activity. The Intent is
        // popped here so that its component and extras can be reused.
        val intent = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
        val cls = Class.forName(intent.component!!.className) as Class<T>
        // setup() takes the new activity through create, start and resume, with the same Intent
        // the tap produced. Its extras, such as "live", therefore reach the room exactly as the
        // list sent them.
        roomLife = org.robolectric.Robolectric.buildActivity(cls, intent).setup()
        return (roomLife!!.get() as T).also { settle(1000) }
    }

    /** Opens room 3001 as a logged-in viewer from tab 1's 直播 list. */
    private fun openRoom(): LivePullController = openFromTab1(4, "3001")

    private fun chatText(room: LivePullController, i: Int): String {
        // Joins the chat entry's sender name and content with a colon, for example "小鹿:欢迎欢迎",
        // which is the form the chat assertion searches.
        val e = room.list[i]
        return "${e.name}:${e.content}"
    }

    @Test
    fun c1LiveListShowsOpenRoomsAndOpensTheTappedRoom() {
        val room = openRoom()
        // The room is identified by the Live parcel that the list put into the Intent, not by a
        // plain id extra.
        assertEquals("3001", room.intent.getParcelableExtra<com.dranenia.http.Live>("live")!!.id)
        assertEquals("渝味阿梅", room.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun c3WatchingCountsTheViewerAndChatGoesThroughTheRoomGroup() {
        // The count is read before the room opens, so the check that follows is relative. If it
        // starts at 5, the test waits for 6, and after leaving it waits for 5 again.
        val before = stat("online", "3001")
        val room = openRoom()
        waitUntil { stat("online", "3001") == before + 1 }
        // Another viewer in the room's IM group.
        val other = V2TIMManager()
        val heard = ArrayList<String>()
        other.login("10004", "sig", object : V2TIMCallback { override fun onSuccess() {}; override fun onError(c: Int, d: String?) {} })
        other.setSelfInfo(com.tencent.imsdk.v2.V2TIMUserFullInfo().apply { nickname = "小鹿" }, null)
        other.joinGroup("3001", "", object : V2TIMCallback { override fun onSuccess() {}; override fun onError(c: Int, d: String?) {} })
        other.addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
            override fun onRecvGroupTextMessage(id: String?, group: String?, s: V2TIMGroupMemberInfo?, text: String?) { heard.add("$group:$text") }
        })
        settle()
        // The surrounding spaces are deliberate: the other member must hear the text trimmed and
        // tagged with the group, "3001:你好主播".
        room.findViewById<EditText>(R.id.et_send).setText("  你好主播 ")
        click(room, R.id.tv_send_msg)
        waitUntil { heard == listOf("3001:你好主播") }
        val chat = room.findViewById<RecyclerView>(R.id.rv_content)
        other.sendGroupTextMessage("欢迎欢迎", "3001", V2TIMMessage.V2TIM_PRIORITY_HIGH, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(m: V2TIMMessage?) {}; override fun onError(c: Int, d: String?) {}
        })
        // At least two rows are needed: the viewer's own sent line and the line received from 小鹿.
        waitUntil { chat.adapter!!.itemCount >= 2 }
        val shown = (0 until chat.adapter!!.itemCount).map { chatText(room, it) }
        // The assertion message prints every shown row, so a failure shows what the chat actually
        // holds.
        assertTrue(shown.toString(), shown.any { "你好主播" in it } && shown.any { "小鹿" in it && "欢迎欢迎" in it })
        click(room, R.id.iv_out)
        assertTrue(room.isFinishing)
        // Finishing only marks the activity. The test drives pause, stop and destroy itself so
        // that the room's teardown runs and the online count can drop back.
        roomLife!!.pause().stop().destroy()
        waitUntil { stat("online", "3001") == before }
    }

    @Test
    fun c3EmptyMessageIsNotSent() {
        val room = openRoom()
        val chat = room.findViewById<RecyclerView>(R.id.rv_content)
        // The row count taken before the blank send must be the same afterwards, and the toast
        // must carry the empty-input text.
        val n = chat.adapter!!.itemCount
        room.findViewById<EditText>(R.id.et_send).setText("   ")
        click(room, R.id.tv_send_msg)
        settle()
        assertEquals(n, chat.adapter!!.itemCount)
        assertEquals("输入内容不能为空", (org.robolectric.shadows.ShadowToast.getLatestToast().view as TextView).text.toString())
    }

    @Test
    fun c4LikeRaisesTheCountOnScreenAndOnTheServer() {
        val room = openRoom()
        // Read after the room has opened, so any change the opening itself makes is already
        // included.
        val before = stat("zan", "3001")
        click(room, R.id.iv_zan)
        waitUntil { stat("zan", "3001") == before + 1 }
        // The label is the new count followed by " 点赞". For example, a count of 7 before the tap
        // must show "8 点赞".
        waitUntil { room.findViewById<TextView>(R.id.tv_zan_count).text.toString() == "${before + 1} 点赞" }
    }

    @Test
    fun c5AnchorCardShowsTheAnchorFollowsAndOpensHome() {
        val room = openRoom()
        // The logged-in viewer's own id, needed to query the follow state between this viewer and
        // anchor 10002.
        val me = com.dranenia.utils.SPUtils.getUserID()
        click(room, R.id.iv_head)
        val card = ShadowDialog.getLatestDialog() as AnchorDialog
        waitUntil { card.findViewById<TextView>(R.id.tv_name).text.toString() == "渝味阿梅" }
        // Reads the follow value for viewer and anchor from the server. The check 1 - before
        // expects 0 or 1 and a flip after the tap: 0 becomes 1, and 1 becomes 0.
        val follows = { HttpUtils.getRetrofit().updateFocusStatus(me, "10002").execute().body()!!.data!! }
        val before = follows()
        card.findViewById<TextView>(R.id.tv_add_focus).performClick()
        waitUntil { follows() == 1 - before }
        card.findViewById<TextView>(R.id.tv_homepage).performClick()
        val home = followNext<OtherHomeController>()!!
        assertEquals("10002", home.intent.getStringExtra("otherId"))
    }

    @Test
    fun c6ClearScreenHidesTheOverlaysAndTheTextButtonBringsThemBack() {
        val room = openRoom()
        click(room, R.id.iv_more)
        val more = ShadowDialog.getLatestDialog() as MoreLiveRoomDialog
        // Row 1 of the more sheet is the one that clears the screen. Afterwards the overlay group
        // is gone and only the text button remains.
        more.findViewById<RecyclerView>(R.id.rv).tap(1)
        settle()
        assertEquals(View.GONE, room.findViewById<View>(R.id.group_clear).visibility)
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.iv_text).visibility)
        click(room, R.id.iv_text)
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.group_clear).visibility)
    }

    @Test
    fun c7ReportStoresTheChosenReasonAndDescription() {
        val room = openRoom()
        click(room, R.id.iv_head)
        (ShadowDialog.getLatestDialog() as AnchorDialog).findViewById<View>(R.id.tv_report).performClick()
        settle()
        // The report sheet is a fragment, so it is looked up in the fragment manager rather than
        // through ShadowDialog.
        val report = room.supportFragmentManager.fragments.filterIsInstance<LiveReportBSDialog>().first()
        val reasons = report.requireView().findViewById<RecyclerView>(R.id.rv)
        // The reasons load from the server. The test waits for all 4 before tapping the second
        // one.
        waitUntil { reasons.adapter!!.itemCount == 4 }
        reasons.tap(1)
        // The padding spaces check that the description is stored trimmed, as "画面虚假".
        report.requireView().findViewById<EditText>(R.id.et_reason).setText(" 画面虚假 ")
        report.requireView().findViewById<View>(R.id.tv_commit).performClick()
        // Waits for the string "902" to appear in the server's report record. Only then are the
        // room id and the trimmed description checked.
        waitUntil { "902" in server.reports() }
        assertTrue(server.reports(), "\"commonid\":\"3001\"" in server.reports() && "\"description\":\"画面虚假\"" in server.reports())
    }

    /** Opens room 3001 and, once it offers one, its sheet of rooms to switch to. */
    private fun openRoomAndItsSwitchSheet(): LivePullController {
        val room = openRoom()
        // The switch button only counts once it is visible, so the click waits for it.
        waitUntil { room.findViewById<View>(R.id.iv_change_live).visibility == View.VISIBLE }
        click(room, R.id.iv_change_live)
        settle()
        return room
    }

    @Test
    fun c8SwitchingToAnotherRoomShowsItAndOffersTheWayBack() {
        val room = openRoomAndItsSwitchSheet()
        val sheet = room.supportFragmentManager.fragments.filterIsInstance<ChangeLiveBSDialog>().first()
        val rooms = sheet.requireView().findViewById<RecyclerView>(R.id.rv)
        // The sheet lists the other two rooms. Because the test does not fix their order, tapping
        // row 0 may select either 3002 or 3003.
        assertEquals(2, rooms.adapter!!.itemCount)
        rooms.tap(0)
        settle()
        assertTrue(room.selectId in listOf("3002", "3003"))
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.tv_back_original_live).visibility)
    }

    @Test
    fun c8TheRoomSheetIsClosedWhenTheRoomIsRecreated() {
        openRoomAndItsSwitchSheet()
        // recreate() destroys the activity and builds a new one from saved state. The sheet must
        // not be restored into the new instance.
        val again = roomLife!!.recreate().get() as LivePullController
        settle()
        assertTrue(again.supportFragmentManager.fragments.none { it is ChangeLiveBSDialog })
    }

    @Test
    fun c9RoomGoodsListAndATapOpensTheGoods() {
        val room = openRoom()
        click(room, R.id.iv_shop)
        settle()
        val sheet = room.supportFragmentManager.fragments.filterIsInstance<ShopListPullBSDialog>().first()
        val goods = sheet.requireView().findViewById<RecyclerView>(R.id.rv)
        // Two goods for room 3001, with a matching "共 2 件" label.
        waitUntil { goods.adapter!!.itemCount == 2 }
        assertEquals("共 2 件", sheet.requireView().findViewById<TextView>(R.id.tv_shop_count).text.toString())
        goods.tap(0)
        val detail = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
        assertEquals(GoodsDetailController::class.java.name, detail.component!!.className)
        // Either goods may come first. The userId extra is 10002, the same anchor id that the
        // follow test uses.
        assertTrue(detail.getStringExtra("goodsId") in listOf("101", "102"))
        assertEquals("10002", detail.getStringExtra("userId"))
    }

    @Test
    fun c2AllRoomsOpenVrRoomsInTheVrScreenAndOthersInThe24hScreen() {
        login()
        val main = launch(MainActivity::class.java)
        click(main, R.id.rb_three)
        settle()
        // The third tab's first child page holds the button that opens the screen listing all
        // rooms.
        val f31 = main.supportFragmentManager.fragments.filterIsInstance<com.dranenia.ui.fragment.Fragment3>().first()
            .fragments[0] as com.dranenia.ui.fragment.Fragment31
        f31.iv_bottom!!.performClick()
        val all = followNext<com.dranenia.ui.activity.Live24Controller>()!!
        val list = all.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { list.adapter!!.itemCount == 2 }
        // Builds a map from each room id to the simple name of the screen its tap started, so the
        // result does not depend on row order.
        val opened = (0 until 2).map { i ->
            settle(1000) // the list ignores a second tap within its double-tap window
            list.tap(i)
            val next = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
            all.listContent[i].id to next.component!!.className.substringAfterLast('.')
        }.toMap()
        assertEquals(mapOf("3002" to "LivePull24TabController", "3003" to "LivePullVRTabController"), opened)
    }

    @Test
    fun c10The24hRoomFillsItsTabsFromTheServer() {
        val room = openFromTab1<LivePull24TabController>(6, "3002")
        assertEquals("LivePull24TabController", room.javaClass.simpleName)
        // The chat and goods tabs of room 3002 are filled from the server before any tab is
        // touched.
        waitUntil { room.list.map { it.content } == listOf("夜景真美") && room.shopList.size == 1 }
        // The switch tab lists the other two rooms, never the room that is open.
        waitUntil { room.listChangeLive.map { it.id }.toSet() == setOf("3001", "3003") }
        val replays = room.findViewById<RecyclerView>(R.id.rv_tab4)
        // The replay check runs only when the server returned videos for this room. Otherwise it
        // is skipped.
        if (room.videoList.isNotEmpty()) {
            replays.tap(0)
            val next = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
            assertEquals(room.videoList[0].videourl, next.getStringExtra("videoUrl"))
        }
        // Robolectric's ShadowMediaPlayer only plays a data source that has MediaInfo registered.
        // Here the music URL gets a 60000 ms track, so the player can reach the playing state.
        val music = server.url() + "/media/music/702.mp3"
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource(music), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0))
        // The row index comes from listChangeLive, which assumes that rv_tab5 shows its rows in
        // the same order.
        room.findViewById<RecyclerView>(R.id.rv_tab5).tap(room.listChangeLive.indexOfFirst { it.id == "3001" })
        settle()
        assertEquals("3001", room.selectId)
        assertTrue(room.mediaPlayer!!.isPlaying) // room 3001's background music
    }

    @Test
    fun c10LeavingThe24hRoomWithTheBackButtonLeavesItsChatGroup() {
        val room = openFromTab1<LivePull24TabController>(6, "3002")
        // Asks the IM group manager for the members of group 3002 and collects their user ids.
        // settle() lets the callback run before the list is returned, so each call gives a fresh
        // snapshot.
        val members = {
            val got = ArrayList<String>()
            V2TIMManager.getGroupManager().getGroupMemberList("3002", 0, 0, object : V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult> {
                override fun onSuccess(r: com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult?) { r?.memberInfoList?.forEach { got.add(it.userID) } }
                override fun onError(c: Int, d: String?) {}
            })
            settle()
            got
        }
        // 10001 is the logged-in viewer, the same id that the share test sees on the room's
        // messages.
        waitUntil { "10001" in members() }
        room.onBackPressed()
        // The back press alone is not enough. The test also takes the activity through destroy,
        // and then waits for the viewer to leave the group.
        roomLife!!.pause().stop().destroy()
        waitUntil { "10001" !in members() }
    }

    @Test
    fun c11TheVrRoomOpensFromTheVrListWithItsTabs() {
        val room = openFromTab1<LivePullVRTabController>(7, "3003")
        // The VR room offers the other two rooms and stays selected on its own id until one of
        // them is tapped.
        waitUntil { room.listChangeLive.map { it.id }.toSet() == setOf("3001", "3002") }
        assertEquals("3003", room.selectId)
    }

    @Test
    fun c6SharingToAFriendSendsTheRoomIntoTheirConversation() {
        // The friend, 10002, logs in and listens before the room opens, so it is ready when the
        // share arrives. Its login passes no callback.
        val friend = V2TIMManager()
        val got = ArrayList<String>()
        friend.login("10002", "sig", null)
        friend.addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
            override fun onRecvC2CTextMessage(id: String?, s: com.tencent.imsdk.v2.V2TIMUserInfo?, text: String?) { got.add("${s?.userID}:$text") }
            // The room card arrives as custom data. It is turned into text so that the quoted room
            // id can be searched.
            override fun onRecvC2CCustomMessage(id: String?, s: com.tencent.imsdk.v2.V2TIMUserInfo?, data: ByteArray?) { got.add("${s?.userID}:" + String(data!!)) }
        })
        val room = openRoom()
        click(room, R.id.iv_more)
        (ShadowDialog.getLatestDialog() as MoreLiveRoomDialog).findViewById<RecyclerView>(R.id.rv).tap(0)
        settle()
        (ShadowDialog.getLatestDialog() as com.dranenia.dialog.ShareLiveDialog).findViewById<RecyclerView>(R.id.rv).tap(2)
        settle()
        val sheet = room.supportFragmentManager.fragments.filterIsInstance<com.dranenia.dialog.PrivateLetterBSDialog>().first()
        val friends = sheet.requireView().findViewById<RecyclerView>(R.id.rv_friend)
        waitUntil { friends.adapter!!.itemCount == 1 }
        friends.tap(0)
        sheet.requireView().findViewById<EditText>(R.id.et).setText("来看直播")
        sheet.requireView().findViewById<View>(R.id.tv_send).performClick()
        // Exactly two messages must arrive: first the typed note, then the room card that carries
        // "3001".
        waitUntil { got.size == 2 }
        assertEquals("10001:来看直播", got[0])
        assertTrue(got[1], got[1].startsWith("10001:") && "\"3001\"" in got[1])
    }
}
