/*
 * Robolectric tests cover tab 1 of MainActivity: the recommended, following, hometown and grid
 * pages, and everything a video row opens. That includes comments, sharing, sending to a friend,
 * collect, copy link, delete, save to phone, the author's home and the replay player. Helpers find
 * Fragment1 in MainActivity's fragment manager and pick one of its pages by class. Rows are read
 * through RecyclerView view holders or BaseQuickAdapter data, and adapter clicks are fired through
 * the adapter's listeners. After each action the tests query the API again (getVideos, getHome,
 * getLivesPersonal) or the IM message history, checking that likes, comments, follows, collects,
 * deletes and letters reached the server. publish uploads raw bytes with an HTTP PUT and then
 * registers them as a video, so the download tests can compare the saved file byte for byte.
 */
package com.dranenia

import android.Manifest
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.ali.video.AliyunListPlayerView
import com.dranenia.bean.ImageText
import com.dranenia.dialog.CommentBSDialog
import com.dranenia.dialog.TransBSDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.http.FriendsNew
import com.dranenia.http.HttpUtils
import com.dranenia.tim.IMManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.dranenia.http.Video
import com.dranenia.http.VideoReq
import com.dranenia.http.VideoAdd
import com.dranenia.http.VideoAddReq
import com.dranenia.http.VideoProReq
import com.dranenia.utils.PathUtils
import com.liulishuo.filedownloader.services.FileDownloadService
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.VideoController
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.view.control.ControlView
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import android.widget.RadioButton
import com.dranenia.ui.activity.OtherHomeController
import com.dranenia.ui.activity.WatchVideoController
import com.dranenia.ui.fragment.Fragment1
import com.dranenia.ui.fragment.Fragment1Focus
import com.dranenia.ui.fragment.Fragment1Recommend
import com.dranenia.ui.fragment.Fragment1Video
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.dranenia.ui.activity.AddressSelector2Controller
import com.dranenia.ui.adapter.HomeVideoDistanceAdapter
import com.dranenia.ui.fragment.Fragment1Hometown
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** JOBS.md B1-B12: the short-video feeds of tab 1 and the screens they open. */
class FeedJobsTest : AppTest() {

    /**
     * The first fragment that is a Fragment1 is taken. first throws NoSuchElementException if
     * MainActivity has not added it.
     */
    private fun f1(main: MainActivity) = main.supportFragmentManager.fragments.first { it is Fragment1 } as Fragment1

    /** Shows tab 1's page [i] as a tap on its title does. */
    private fun tab(main: MainActivity, i: Int) {
        // getTabAt returns null for an index past the last tab, and the !! then fails. Tab 2 opens
        // the hometown page and tab 3 the grid.
        f1(main).requireView().findViewById<TabLayout>(R.id.tab).getTabAt(i)!!.select()
        settle()
    }

    private fun <T : Fragment> page(main: MainActivity, cls: Class<T>): T {
        val f1 = f1(main)
        // The page is the first of Fragment1's own fragments that is an instance of cls. cast
        // turns it into T for the caller.
        return cls.cast(f1.fragments.first { cls.isInstance(it) })!!
    }

    /**
     * Every feed page and the watch screen use the same list_player_recyclerview id inside their
     * player view.
     */
    private fun feed(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.list_player_recyclerview)

    /**
     * Only rows that are laid out have a view holder. For any other position the !! fails.
     */
    private fun row(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The text of the last toast (ToastUtils shows it in its own view). */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /**
     * The private curPosition field is read from AliyunListPlayerView. v must be that class, or
     * getInt throws.
     */
    private fun curPosition(v: View) = AliyunListPlayerView::class.java.getDeclaredField("curPosition").let { it.isAccessible = true; it.getInt(v) }

    /** The recommended feed on tab 1 with its first page shown. */
    private fun recommended(): Pair<Fragment1Recommend, RecyclerView> {
        val main = launch(MainActivity::class.java)
        val f = page(main, Fragment1Recommend::class.java)
        val rv = feed(f)
        // The feed loads from the API after launch, so the test waits for rows and then settles so
        // they are laid out.
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        settle()
        return f to rv
    }

    /** The videos as the API stand-in now lists them for [uid]. */
    private fun videos(uid: String, followed: Boolean = false): List<Video> =
        HttpUtils.getRetrofit().getVideos(VideoReq(if (followed) uid else null, uid, 1)).execute().body()!!.data!!.dataList!!

    /**
     * B1: the recommended feed, logged out, matches what getVideos returns for uid "0": its count,
     * and for the first row the author, content and follownum on tv_like.
     */
    @Test
    fun b1RecommendedFeedShowsTheVideosAndSwipes() {
        val (f, rv) = recommended()
        val expected = videos("0")
        assertEquals(expected.size, rv.adapter!!.itemCount)
        val first = row(rv, 0)
        assertEquals(expected[0].username, text(first, R.id.tv_author))
        assertEquals(expected[0].content, text(first, R.id.tv_content))
        assertEquals(expected[0].follownum.toString(), text(first, R.id.tv_like))
        // Scrolling to row 1 moves the list player's curPosition to 1 and, near the end of the
        // list, triggers a next-page request that is answered with the no-more-data toast.
        rv.smoothScrollToPosition(1)
        settle(1500)
        assertEquals(1, curPosition(f.requireView().findViewById(R.id.mListPlayerView)))
        // Near the end the next page is asked for; the stand-in has no more.
        assertEquals("没有更多数据了", toast())
        // A pull to refresh replaces the list with the first page again.
        f.requireView().findViewById<AliyunListPlayerView>(R.id.mListPlayerView).autoRefresh()
        // After autoRefresh the list holds one page again, with the same count as before. A
        // refresh that appended would double it.
        settle(1500)
        assertEquals(expected.size, rv.adapter!!.itemCount)
    }

    /**
     * B2: the following page lists exactly the authors getVideos returns for 10001 with followed
     * set, in the same order, and all of them share one author name.
     */
    @Test
    fun b2FollowingFeedListsOnlyFollowedAuthors() {
        login()
        val main = launch(MainActivity::class.java)
        val rv = feed(page(main, Fragment1Focus::class.java))
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        settle()
        val authors = (0 until rv.adapter!!.itemCount).map { text(row(rv, it), R.id.tv_author) }
        assertTrue(authors.isNotEmpty())
        assertEquals(videos("10001", true).map { it.username }, authors)
        assertTrue(authors.all { it == "渝味阿梅" })
    }

    /**
     * B3: liking raises the first video's follownum to 1 and sets its favorite to 0. Liking again
     * lowers tv_like to "0" and sets favorite back to 1.
     */
    @Test
    fun b3LikeAndUnlikeAVideo() {
        login()
        val (_, rv) = recommended()
        val id = videos("10001")[0].id
        val like = row(rv, 0).findViewById<TextView>(R.id.tv_like)
        like.performClick()
        waitUntil { like.text == "1" }
        assertEquals(1, videos("10001").first { it.id == id }.follownum)
        assertEquals(0, videos("10001").first { it.id == id }.favorite)
        // The pause lets the first like finish on the screen before the second tap.
        settle(1200)
        like.performClick()
        waitUntil { like.text == "0" }
        assertEquals(1, videos("10001").first { it.id == id }.favorite)
    }

    /**
     * B: with no login, each of like, comment and follow opens a BottomSheetDialog and records
     * nothing; the first video's follownum stays 0.
     */
    @Test
    fun loggedOutTapsOnTheFeedOpenTheLoginSheet() {
        val (_, rv) = recommended()
        for (id in listOf(R.id.tv_like, R.id.tv_comment, R.id.iv_add_focus)) {
            // Resetting the dialog list ensures the latest dialog comes from this tap and not from
            // the previous turn of the loop.
            ShadowDialog.reset()
            row(rv, 0).findViewById<View>(id).performClick()
            settle()
            assertTrue(ShadowDialog.getLatestDialog() is BottomSheetDialog)
            ShadowDialog.getLatestDialog().dismiss()
            // The pause after dismissing lets the sheet close before the next button is tapped.
            settle(1200)
        }
        assertEquals(0, videos("0")[0].follownum)
    }

    /**
     * B4: an empty comment is refused with a toast. A real one updates the sheet, the row's count
     * and the server's commentnum. A reply lands in the nested list, and liking the comment raises
     * its fabulousNum.
     */
    @Test
    fun b4CommentReplyAndLikeAComment() {
        login()
        val (f, rv) = recommended()
        val id = videos("10001")[0].id
        row(rv, 0).findViewById<View>(R.id.tv_comment).performClick()
        settle()
        // The comment sheet is found by its fragment tag in the page's child fragment manager.
        val dialog = f.childFragmentManager.findFragmentByTag("Fragment1RecommendcommentDialog") as CommentBSDialog
        // ll_bottom opens the input box. inputTextMsgDialog is the box whose tv_send posts.
        dialog.requireView().findViewById<View>(R.id.ll_bottom).performClick()
        settle()
        val input = dialog.inputTextMsgDialog
        // An empty comment is not sent.
        input.findViewById<View>(R.id.tv_send).performClick()
        settle()
        assertEquals("请输入内容", toast())
        // The refused send leaves the server's commentnum at 0.
        assertEquals(0, videos("10001")[0].commentnum)
        input.findViewById<EditText>(R.id.et).setText("第一条评论")
        input.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { dialog.list.size == 1 }
        assertEquals("第一条评论", dialog.list[0].content)
        assertEquals("1 条评论", dialog.tv_comment_count.text.toString())
        // The row's tv_comment count is updated along with the sheet, without reloading the feed.
        assertEquals("1", text(row(rv, 0), R.id.tv_comment))
        assertEquals(1, videos("10001").first { it.id == id }.commentnum)
        // Reply: a tap on the comment opens the box for it.
        settle()
        // A tap on the comment row sends the next text as a reply to that comment, not as a new
        // comment.
        dialog.rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        input.findViewById<EditText>(R.id.et).setText("回复一下")
        input.findViewById<View>(R.id.tv_send).performClick()
        settle(1500)
        // The reply is listed in the first comment's nested rv_second_level_comment list, not as a
        // second top-level comment.
        val replies = dialog.rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv_second_level_comment)
        waitUntil { (replies.adapter?.itemCount ?: 0) == 1 }
        // Liking the comment raises its count.
        dialog.rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_like_status).performClick()
        waitUntil { dialog.list[0].fabulousNum == 1 }
    }

    /**
     * B5: follow hides iv_add_focus and sets the video's followfans to 1. The avatar opens
     * OtherHomeController with the author's userid as "otherId".
     */
    @Test
    fun b5FollowTheAuthorAndOpenTheirHome() {
        login()
        val (_, rv) = recommended()
        val v = videos("10001")[0]
        val follow = row(rv, 0).findViewById<View>(R.id.iv_add_focus)
        assertEquals(View.VISIBLE, follow.visibility)
        follow.performClick()
        waitUntil { follow.visibility == View.GONE }
        assertEquals(1, videos("10001").first { it.id == v.id }.followfans)
        // Clearing the recorded starts makes nextStartedActivity return the activity started by
        // the avatar tap.
        shadowOf(app).clearNextStartedActivities()
        row(rv, 0).findViewById<View>(R.id.iv_head).performClick()
        val next = shadowOf(app).nextStartedActivity!!
        assertEquals(OtherHomeController::class.java.name, next.component!!.className)
        assertEquals(v.userid, next.getStringExtra("otherId"))
    }

    /**
     * tv_trans opens the share sheet, which is then found by its tag in the page's child fragment
     * manager.
     */
    private fun trans(f: Fragment, rv: RecyclerView, pos: Int = 0): TransBSDialog {
        row(rv, pos).findViewById<View>(R.id.tv_trans).performClick()
        settle()
        return f.childFragmentManager.findFragmentByTag("Fragment1RecommendtransDialog") as TransBSDialog
    }

    /** Taps the item labelled [label] in one of the sheet's rows. */
    private fun tapItem(d: TransBSDialog, list: Int, label: String) {
        @Suppress("UNCHECKED_CAST")
        val a = d.requireView().findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<Any, BaseViewHolder>
        // The item is found by its ImageText label. If the label is missing, i is -1 and the click
        // gets an invalid position.
        val i = a.data.indexOfFirst { (it as ImageText).text == label }
        // The adapter's item listener is called directly with a null view, so the handler must
        // work from the adapter and position alone.
        a.onItemClickListener.onItemClick(a, null, i)
        settle()
    }

    /**
     * B6: sharing to the chosen target shows a success toast, and the row's tv_trans count goes up
     * by one, for example from 3 to 4.
     */
    @Test
    fun b6ShareAVideo() {
        login()
        val (f, rv) = recommended()
        val before = text(row(rv, 0), R.id.tv_trans).toInt()
        tapItem(trans(f, rv), R.id.rv_share, "微信好友")
        settle()
        assertEquals("分享成功", toast())
        assertEquals((before + 1).toString(), text(row(rv, 0), R.id.tv_trans))
    }

    /**
     * B7: a friend from the share sheet opens the private-letter sheet. The text sent there and a
     * custom message that contains the video's url both appear in the C2C history with that
     * friend.
     */
    @Test
    fun b7SendAVideoToAFriend() {
        login()
        // The IM login as 10001 is needed for the friend list and for the history query below.
        IMManager.getInstance().login("10001")
        settle()
        val (f, rv) = recommended()
        val v = videos("10001")[0]
        val trans = trans(f, rv)
        @Suppress("UNCHECKED_CAST")
        val friends = trans.requireView().findViewById<RecyclerView>(R.id.rv_friend).adapter as BaseQuickAdapter<Any, BaseViewHolder>
        waitUntil { friends.data.isNotEmpty() }
        val friend = (friends.data[0] as FriendsNew).friendUserId!!
        friends.onItemClickListener.onItemClick(friends, null, 0)
        settle()
        val letter = f.childFragmentManager.findFragmentByTag("Fragment1RecommendPrivateDialog") as PrivateLetterBSDialog
        @Suppress("UNCHECKED_CAST")
        val pick = letter.requireView().findViewById<RecyclerView>(R.id.rv_friend).adapter as BaseQuickAdapter<Any, BaseViewHolder>
        waitUntil { pick.data.isNotEmpty() }
        // The letter sheet loads its own friend list, so the same friend is picked by id and not
        // by position.
        pick.onItemClickListener.onItemClick(pick, null, pick.data.indexOfFirst { (it as FriendsNew).friendUserId == friend })
        letter.requireView().findViewById<EditText>(R.id.et).setText("看看这个")
        letter.requireView().findViewById<View>(R.id.tv_send).performClick()
        settle()
        var history: List<V2TIMMessage>? = null
        // The last 10 messages with the friend are fetched. The callback sets history, and the
        // wait below ends when it does.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(friend, 10, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>?) { history = t }
            override fun onError(code: Int, desc: String?) {}
        })
        waitUntil { history != null }
        assertTrue(history!!.any { it.textElem?.text == "看看这个" })
        // The custom element's bytes are decoded as a String and must contain the video's url.
        assertTrue(history!!.any { it.customElem?.data?.let { d -> String(d).contains(v.videourl!!) } == true })
    }

    /**
     * B8: collecting from the share sheet sets the video's collect to 0 on the server. Copy link
     * puts its videourl on the clipboard.
     */
    @Test
    fun b8CollectAndCopyLink() {
        login()
        val (f, rv) = recommended()
        val v = videos("10001")[0]
        tapItem(trans(f, rv), R.id.rv_other, "收藏")
        waitUntil { videos("10001").first { it.id == v.id }.collect == 0 }
        // The first sheet is gone after collecting, so trans opens a new one for the copy.
        tapItem(trans(f, rv), R.id.rv_other, "复制链接")
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(v.videourl, clip.primaryClip!!.getItemAt(0).text.toString())
    }

    /**
     * B8: only the user's own video offers delete. After the confirm dialog's tv_positive, the
     * video leaves the server's list.
     */
    @Test
    fun b8DeleteOwnVideoAfterConfirming() {
        login()
        val (f, rv) = recommended()
        // The index of the user's own video in the API list is also used as its row in the feed.
        val mine = videos("10001").indexOfFirst { it.userid == "10001" }
        val id = videos("10001")[mine].id
        // Another's video offers no delete.
        assertFalse(trans(f, rv, if (mine == 0) 1 else 0).listOther.any { it.text == "删除" })
        // The sheet for the other user's video is closed, with a pause, before scrolling to the
        // user's own row.
        ShadowDialog.getLatestDialog().dismiss()
        settle(1200)
        // Scrolling there creates the row's view holder, which trans needs.
        rv.smoothScrollToPosition(mine)
        settle(1500)
        tapItem(trans(f, rv, mine), R.id.rv_other, "删除")
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.tv_positive).performClick()
        waitUntil { videos("10001").none { it.id == id } }
    }

    /**
     * B12: a live replay opens in VideoController's player. The more menu's speed, scale and loop
     * choices change the player.
     */
    @Test
    fun b12LiveReplayWithItsMoreMenu() {
        // The first replay on user 10002's personal list is passed in as "videoUrl" and
        // "videoContent".
        val replay = HttpUtils.getRetrofit().getLivesPersonal(VideoReq("10002", "0", 1)).execute().body()!!.data!!.dataList!![0]
        val intent = android.content.Intent().putExtra("videoUrl", replay.videourl).putExtra("videoContent", replay.content)
        val c = launch(VideoController::class.java, intent)
        val player = c.findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
        // The player's private uri must contain the last path segment of the replay's videourl.
        val uri = AliyunVodPlayerView::class.java.getDeclaredField("uri").also { it.isAccessible = true }
        assertTrue((uri.get(player) as String).contains(replay.videourl!!.substringAfterLast('/')))
        // The player UI's more button.
        (AliyunVodPlayerView::class.java.getDeclaredField("showMoreClickListener").also { it.isAccessible = true }
            .get(player) as ControlView.OnShowMoreClickListener).showMore()
        // showMore is called on the player's private listener, as a tap on the control bar's more
        // button would.
        settle()
        val more = ShadowDialog.getLatestDialog()
        // The loop group's second child is tapped, and the test then expects looping off.
        more.findViewById<RadioButton>(R.id.rb_speed_twice).performClick()
        more.findViewById<RadioButton>(R.id.rb_scale_to_fill).performClick()
        (more.findViewById<RadioButton>(R.id.rb_loop_open).parent as android.widget.RadioGroup).getChildAt(1).performClick()
        settle()
        assertEquals(2.0f, player.currentSpeed)
        assertEquals(IPlayer.ScaleMode.SCALE_TO_FILL, player.scaleMode)
        assertFalse(player.isLoop)
    }

    /**
     * B11: tapping grid item 1 starts WatchVideoController with "startPosition" 1 and the whole
     * list as "videos", in the order getVideos gives.
     */
    @Test
    fun b11GridOpensTheWatchScreenAtTheTappedVideo() {
        val main = launch(MainActivity::class.java)
        tab(main, 3)
        val f = page(main, Fragment1Video::class.java)
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv)
        waitUntil { (rv.adapter?.itemCount ?: 0) > 1 }
        settle()
        // Clearing the recorded starts makes the next read return the activity started by this
        // tap.
        shadowOf(app).clearNextStartedActivities()
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(app).nextStartedActivity!!
        assertEquals(WatchVideoController::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("startPosition", -1))
        assertEquals(videos("0").map { it.id }, next.getParcelableArrayListExtra<Video>("videos")!!.map { it.id })
    }

    /**
     * B10: the hometown page shows the user's home name. Nearby swaps in HomeVideoDistanceAdapter
     * over the same items, and All swaps it back.
     */
    @Test
    fun b10HometownNearbyAndAll() {
        login()
        val main = launch(MainActivity::class.java)
        tab(main, 2)
        val f = page(main, Fragment1Hometown::class.java)
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv)
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        // getHome for 10001 supplies the name that tv_hometown must show.
        val home = HttpUtils.getRetrofit().getHome("10001").execute().body()!!.data!!
        assertEquals(home.name, f.requireView().findViewById<TextView>(R.id.tv_hometown).text.toString())
        val count = rv.adapter!!.itemCount
        // Switching to nearby keeps the item count, so both adapters show the same videos.
        f.requireView().findViewById<View>(R.id.tv_nearby).performClick()
        assertTrue(rv.adapter is HomeVideoDistanceAdapter)
        assertEquals(count, rv.adapter!!.itemCount)
        settle()
        shadowOf(app).clearNextStartedActivities()
        // A tap on a nearby row opens WatchVideoController.
        row(rv, 0).performClick()
        assertEquals(WatchVideoController::class.java.name, shadowOf(app).nextStartedActivity!!.component!!.className)
        f.requireView().findViewById<View>(R.id.tv_all).performClick()
        assertFalse(rv.adapter is HomeVideoDistanceAdapter)
        shadowOf(app).clearNextStartedActivities()
        // The first tap only switches back to the hometown filter; the next opens the picker.
        f.requireView().findViewById<View>(R.id.tv_hometown).performClick()
        // Right after All, the first tap on tv_hometown starts nothing. Only the second opens
        // AddressSelector2Controller.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        f.requireView().findViewById<View>(R.id.tv_hometown).performClick()
        assertEquals(AddressSelector2Controller::class.java.name, shadowOf(app).nextStartedActivity!!.component!!.className)
    }

    /** Taps grid item [pos] of [grid] and follows into WatchVideoController. */
    private fun watch(grid: RecyclerView, pos: Int): WatchVideoController {
        // Recorded starts are cleared first, so followNext picks up the watch screen this tap
        // starts.
        shadowOf(app).clearNextStartedActivities()
        grid.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        // The pause after opening lets the watch screen lay out and start its player before it is
        // inspected.
        return followNext<WatchVideoController>()!!.also { settle(1500) }
    }

    /** The recommended grid on tab 1 with its first page shown. */
    private fun grid(): RecyclerView {
        val main = launch(MainActivity::class.java)
        tab(main, 3)
        val grid = page(main, Fragment1Video::class.java).requireView().findViewById<RecyclerView>(R.id.rv)
        // The grid needs at least two items, because callers tap position 1.
        waitUntil { (grid.adapter?.itemCount ?: 0) > 1 }
        settle()
        return grid
    }

    /**
     * B9: the watch screen opened from grid item 1 holds the grid's list, starts at position 1 and
     * shows that video's author and content.
     */
    @Test
    fun b9WatchAListFromTheGridStartsAtTheChosenVideo() {
        val grid = grid()
        @Suppress("UNCHECKED_CAST")
        val shown = (grid.adapter as BaseQuickAdapter<Video, BaseViewHolder>).data.toList()
        // Position 1 is chosen, so starting at the first item cannot pass by accident.
        val chosen = 1
        val player = watch(grid, chosen).findViewById<AliyunListPlayerView>(R.id.mListPlayerView)
        val rv = player.findViewById<RecyclerView>(R.id.list_player_recyclerview)
        // The watch list has exactly as many items as the grid showed.
        assertEquals(shown.size, rv.adapter!!.itemCount)
        assertEquals(chosen, curPosition(player))
        val page = row(rv, chosen)
        assertEquals(shown[chosen].username, text(page, R.id.tv_author))
        assertEquals(shown[chosen].content, text(page, R.id.tv_content))
        // The player renders the chosen video: its first frame hides the cover.
        assertEquals(View.GONE, page.findViewById<View>(R.id.img_thumb).visibility)
    }

    /**
     * From both origins the watch screen opens on an empty list and taps refresh. The grid origin
     * stays empty, and the hometown origin loads the logged-in user's list from the server.
     */
    @Test
    fun watchListReloadsFromTheServerOnlyWhenOpenedFromTheHometownGrid() {
        login()
        val shown = listOf(Fragment1Video::class.java, Fragment1Hometown::class.java).map { from ->
            val intent = Intent().putParcelableArrayListExtra("videos", arrayListOf<Video>()).putExtra("from", from.simpleName)
            val watch = launch(WatchVideoController::class.java, intent)
            // The empty list offers a refresh.
            watch.findViewById<View>(R.id.tv_refresh).performClick()
            settle(1500)
            @Suppress("UNCHECKED_CAST")
            (watch.findViewById<RecyclerView>(R.id.list_player_recyclerview).adapter as BaseQuickAdapter<Video, BaseViewHolder>).data.map { it.id }
        }
        assertEquals(listOf(emptyList(), videos("10001").map { it.id }), shown)
    }

    /** Publishes [bytes] as a video of the logged-in user through the API stand-in's VOD upload. */
    private fun publish(bytes: ByteArray, isdownload: Int = 0) {
        // getVideoSign for "mine.mp4" returns the upload address, the upload auth and the video
        // id.
        val up = HttpUtils.getRetrofit().getVideoSign(VideoProReq("mine.mp4")).execute().body()!!.data!!.createUploadVideo
        (URL(up.uploadAddress).openConnection() as HttpURLConnection).run {
            // The bytes are PUT raw with the auth in X-Upload-Auth. check throws
            // IllegalStateException on any status other than 200.
            requestMethod = "PUT"
            doOutput = true
            setRequestProperty("X-Upload-Auth", up.uploadAuth)
            outputStream.use { it.write(bytes) }
            check(responseCode == 200)
        }
        // The video url is server.url() + "/vod/file/" + the video id. isdownload is passed
        // through, and a value of 1 is what the refusal test uses. everyonesee is 1.
        val add = VideoAdd(videourl = server.url() + "/vod/file/" + up.videoId, videocontent = "存到手机", isdownload = isdownload, everyonesee = 1)
        // Registering the uploaded file with videoAdd makes it one of the user's videos, which the
        // feeds and the grid then list.
        HttpUtils.getRetrofit().videoAdd(VideoAddReq(add)).execute()
    }

    /**
     * These are all files in the album directory. listFiles returns null if the directory is
     * missing, and the !! then fails.
     */
    private fun album() = File(PathUtils.getAlbumDir(app)).listFiles()!!.toList()

    /**
     * Every toast shown so far, in order. Toasts without a TextView view give null.
     */
    private fun toasts() = shadowOf(app).shownToasts.map { (it.view as? TextView)?.text?.toString() }

    /**
     * B8: saving from the watch screen shows a downloading toast, then a success toast, and writes
     * exactly the published bytes as the album's only file.
     */
    @Test
    fun b8SaveToPhoneDownloadsTheVideoFile() {
        login()
        // The byte pattern is index × 7 cut to a byte, so it wraps. For example, index 40 gives
        // 280, stored as 24.
        val bytes = ByteArray(4096) { (it * 7).toByte() }
        publish(bytes)
        // The byte comparison below only passes if grid item 0 is the video just published.
        val watch = watch(grid(), 0)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Robolectric runs no services: FileDownloader's download service is bound here, in this process.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service.javaClass), service.onBind(Intent()))
        row(watch.findViewById(R.id.list_player_recyclerview), 0).findViewById<View>(R.id.tv_trans).performClick()
        settle()
        // The share sheet on the watch screen has its own tag, made from the controller's name.
        tapItem(watch.supportFragmentManager.findFragmentByTag("WatchVideoControllertransDialog") as TransBSDialog, R.id.rv_other, "存到手机")
        waitUntil(10000) { toast() == "下载成功" }
        // The last two toasts must be the downloading toast and then the success toast.
        assertEquals(listOf("正在下载", "下载成功"), toasts().takeLast(2))
        assertArrayEquals(bytes, album().single().readBytes())
    }

    /**
     * Save to phone is refused with a toast for a video published with isdownload 1. For a
     * downloadable video it first asks for storage permission and downloads nothing yet.
     */
    @Test
    fun saveToPhoneRefusesAForbiddenVideoAndAsksForStorageFirst() {
        login()
        publish(byteArrayOf(1), isdownload = 1)
        val (f, rv) = recommended()
        tapItem(trans(f, rv), R.id.rv_other, "存到手机")
        assertEquals("禁止下载", toast())
        // A second, downloadable video is published, and a fresh feed is opened so it is listed.
        publish(byteArrayOf(2))
        val (f2, rv2) = recommended()
        tapItem(trans(f2, rv2), R.id.rv_other, "存到手机")
        // Storage was not granted here, so the tap asks for WRITE_EXTERNAL_STORAGE before any
        // download.
        val asked = shadowOf(f2.requireActivity()).lastRequestedPermission!!
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in asked.requestedPermissions)
        // Neither the downloading toast nor any album file appears while permission is pending.
        assertFalse("正在下载" in toasts())
        assertTrue(album().isEmpty())
    }
}
