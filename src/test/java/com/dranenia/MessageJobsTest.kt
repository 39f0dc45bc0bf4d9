/*
 * Robolectric tests that walk the message centre, like and comment notifications, fan lists, IM
 * chat, friend lists, contacts, other users' home pages and user search through real screens. Each
 * test first sets up server state directly through the HttpUtils Retrofit client, sometimes signed
 * in as another user via as10004, and then launches a screen. It uses waitUntil for the
 * asynchronous result and checks both the UI and the server's data afterwards. Extra IM users are
 * made with imUser, which records every text or custom message they receive. Toast checks rely on
 * forgetLastToast running before each test.
 */
package com.dranenia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dranenia.apiserver.ContactsProvider
import com.dranenia.bean.ChatType
import com.dranenia.bean.SearchHomeData
import com.dranenia.dialog.CommonDialog
import com.dranenia.dialog.InputDialog
import com.dranenia.dialog.MoreHomePageDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.http.AddComment
import com.dranenia.http.BlackReq
import com.dranenia.http.CommentAddReq
import com.dranenia.http.FansNew
import com.dranenia.http.FocusReq
import com.dranenia.http.FriendsNew
import com.dranenia.http.FriendsReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.LikeReq
import com.dranenia.http.SearchUser
import com.dranenia.http.UsersBlack
import com.dranenia.http.UsersLife
import com.dranenia.tim.IMCallback
import com.dranenia.tim.IMManager
import com.dranenia.tim.SendMsgCallback
import com.dranenia.ui.activity.ChatController
import com.dranenia.ui.activity.ContactPeopleController
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.NewsAddFriendsController
import com.dranenia.ui.activity.NewsCommonController
import com.dranenia.ui.activity.NewsController
import com.dranenia.ui.activity.NewsFansController
import com.dranenia.ui.activity.OtherHomeController
import com.dranenia.ui.activity.PrivateLetterController
import com.dranenia.ui.fragment.Fragment31
import com.dranenia.ui.fragment.Fragment4
import com.dranenia.ui.fragment.Fragment4Creation
import com.dranenia.ui.fragment.FriendsFoundFragment
import com.dranenia.ui.fragment.FriendsFragment
import com.dranenia.ui.fragment.SearchUserFragment
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.lang.reflect.Proxy
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** JOBS.md I1-I6 and J1-J5: the message centre, notifications, chat, friends and other users. */
class MessageJobsTest : AppTest() {

    /**
     * Reads the text of the most recently shown Toast through its TextView. Returns null when no
     * Toast has been shown or its view is not a TextView.
     */
    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /**
     * Throws if the view with that id is missing in the activity's layout.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Returns the BaseQuickAdapter's backing data list, not the laid-out children. Because the
     * cast is unchecked, a wrong T only fails once an element is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(rv: RecyclerView): List<T> = (rv.adapter as BaseQuickAdapter<T, *>).data

    /**
     * Flattens the whole fragment tree depth-first, each parent before its children, so fragments
     * nested inside ViewPager or tab hosts are found too.
     */
    private fun fragments(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /**
     * Takes the first fragment of type T whose view has been created, which skips instances that
     * are attached but not yet shown. Throws NoSuchElementException if none qualifies.
     */
    private inline fun <reified T : Fragment> fragment(a: FragmentActivity): T =
        fragments(a.supportFragmentManager.fragments).filterIsInstance<T>().first { it.view != null }

    /**
     * Each call removes the next queued started-activity intent from the shadow application and
     * returns null once the queue is empty, so a check consumes that intent.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    /** Asserts the app went on to the chat with [imid], titled [sender]. */
    private fun assertChat(imid: String, sender: String) {
        val next = started()
        assertEquals(ChatController::class.java.name, next.component!!.className)
        // Comparing both extras as one pair means a failure shows the imid and the sender
        // together.
        assertEquals(imid to sender, next.getStringExtra("imid") to next.getStringExtra("sender"))
    }

    /** Does [block] signed in as 北城小鹿 (10004), then signs 山城小李 (10001) in again. */
    private fun as10004(block: () -> Unit) {
        // By this helper's contract, this phone number belongs to user 10004.
        login("13800000004")
        block()
        // Signs the default user back in so the rest of the test runs as 10001 again.
        login()
    }

    /**
     * True when other appears as a friendUserId in me's list from the friendsNew endpoint.
     */
    private fun follows(me: String, other: String) = friendsOf(me).any { it.friendUserId == other }

    /**
     * The !! calls make the test fail immediately if the server returns no body or no data.
     */
    private fun friendsOf(me: String) = HttpUtils.getRetrofit().friendsNew(FriendsReq(userId = me)).execute().body()!!.data!!.dataList

    /**
     * Counts are fetched for whichever user ID SPUtils currently holds, so they follow the latest
     * login.
     */
    private fun counts() = HttpUtils.getRetrofit().getCount(SPUtils.getUserID()).execute().body()!!.data!!

    /** Another IM user in this process, logged in as [id]; what reaches it is put in [heard]. */
    private fun imUser(id: String, heard: MutableList<String> = ArrayList()) = V2TIMManager().apply {
        // A separate V2TIMManager instance, so this user can send and receive alongside the app's
        // own IM session in the same process.
        login(id, "sig", null)
        addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
            // Recorded as "senderId:text", so a check like "10001:你好" also proves who sent the
            // message.
            override fun onRecvC2CTextMessage(msgID: String?, s: V2TIMUserInfo?, text: String?) { heard.add("${s?.userID}:$text") }
            // Custom message bytes are decoded with the platform default charset. In i5 this is
            // how the video URL is found in what the friend received.
            override fun onRecvC2CCustomMessage(msgID: String?, s: V2TIMUserInfo?, data: ByteArray?) { heard.add("${s?.userID}:" + String(data!!)) }
        })
    }

    /**
     * The callbacks ignore both outcomes, so a failed send only shows up as a waitUntil that never
     * completes.
     */
    private fun V2TIMManager.say(text: String, to: String) =
        sendC2CTextMessage(text, to, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage?) {}
            override fun onError(code: Int, desc: String?) {}
        })

    /**
     * A null isSelf counts as "them", the same as false.
     */
    private fun chatTexts(chat: ChatController) = chat.list.map { (if (it.isSelf == true) "me:" else "them:") + it.chatText }

    @Before
    fun forgetLastToast() {
        // Clears ToastUtils' stored last message before every test.
        ToastUtils.lastShowMsg = ""
    }

    @Test
    fun i1MessageCentreFromTheShopTabAndTheMeTabCount() {
        // As 10004: one follow request with 10001 and one like of video 2002. The Me tab count
        // below waits for these to add up to 2.
        as10004 {
            HttpUtils.getRetrofit().focus(FocusReq("10001", 1, "10004")).execute()
            HttpUtils.getRetrofit().like(LikeReq(UsersLife("3", "10004", "2002"))).execute()
        }
        val main = launch(MainActivity::class.java)
        // The Me tab, where the news count badge is read.
        click(main, R.id.rb_four)
        settle(1000)
        val me = fragment<Fragment4>(main)
        waitUntil { me.requireView().findViewById<TextView>(R.id.tv_news_count).text == "2" }
        // Switches to the third tab, whose Fragment31 carries the news icon.
        click(main, R.id.rb_three)
        settle(1000)
        fragment<Fragment31>(main).iv_news!!.performClick()
        val news = followNext<NewsController>()!!
        assertEquals("消息", text(news, R.id.tv_title))
        click(news, R.id.iv_right)
        val add = followNext<NewsAddFriendsController>()!!
        val tabs = add.findViewById<TabLayout>(R.id.tab)
        assertEquals(listOf("好友列表", "发现好友"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun i2LikeAndCommentNotificationsShowAndOpeningClearsOnlyTheirCount() {
        // One like and one comment on video 2002 give 10001 exactly one unread notification of
        // each kind.
        as10004 {
            HttpUtils.getRetrofit().like(LikeReq(UsersLife("3", "10004", "2002"))).execute()
            HttpUtils.getRetrofit().commentAdd(CommentAddReq(AddComment(content = "拍得真好", typeid = "1", commonid = "2002"))).execute()
        }
        assertEquals(1, counts().likeCount)
        // newsType 0 opens the like list and newsType 1 the comment list, as the titles checked
        // below show.
        val likes = launch(NewsCommonController::class.java, Intent().putExtra("newsType", 0))
        val rv = likes.findViewById<RecyclerView>(R.id.rv)
        waitUntil { rows<Any>(rv).isNotEmpty() }
        assertEquals("赞", text(likes, R.id.tv_title))
        assertEquals("北城小鹿", row(rv, 0).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("赞了你的作品", row(rv, 0).findViewById<TextView>(R.id.tv_des).text.toString())
        // Opening the like list resets likeCount to 0 while commentCount stays at 1, which is the
        // "only their count" part of the test name.
        assertEquals(0, counts().likeCount)
        assertEquals(1, counts().commentCount)
        val comments = launch(NewsCommonController::class.java, Intent().putExtra("newsType", 1))
        val crv = comments.findViewById<RecyclerView>(R.id.rv)
        waitUntil { rows<Any>(crv).isNotEmpty() }
        assertEquals("评论了你：拍得真好", row(crv, 0).findViewById<TextView>(R.id.tv_des).text.toString())
        assertEquals(0, counts().commentCount)
    }

    @Test
    fun i3NewFansFollowBackAndAFanOpensTheChat() {
        login()
        val fans = launch(NewsFansController::class.java)
        val rv = fans.findViewById<RecyclerView>(R.id.rv_fans)
        // The fan list has exactly two rows. The row is then found by userId because the test does
        // not depend on their order.
        waitUntil { rows<Any>(rv).size == 2 }
        val pos = rows<FansNew>(rv).indexOfFirst { it.userId == "10003" }
        assertEquals("关注", row(rv, pos).findViewById<TextView>(R.id.tv_focus).text.toString())
        clickRow(rv, pos, R.id.tv_focus)
        // After following back, the button text changes from 关注 to 互相关注, and the server confirms
        // the follow.
        waitUntil { row(rv, pos).findViewById<TextView>(R.id.tv_focus).text == "互相关注" }
        assertTrue(follows("10001", "10003"))
        // Clicking the row body, not the button, opens the chat with that fan under their
        // nickname.
        clickRow(rv, pos)
        assertChat("10003", "锦江夜话")
    }

    @Test
    fun i4ChatShowsHistorySendsAndReceives() {
        val heard = ArrayList<String>()
        val amei = imUser("10002", heard)
        // The message is sent before 10001 logs in, so it must show up in the chat as history.
        amei.say("早上好", "10001")
        settle()
        login()
        val chat = launch(ChatController::class.java, Intent().putExtra("sender", "渝味阿梅").putExtra("imid", "10002"))
        assertEquals("渝味阿梅", text(chat, R.id.tv_title))
        waitUntil { chatTexts(chat).lastOrNull() == "them:早上好" }
        chat.findViewById<EditText>(R.id.et_send).setText("你好")
        click(chat, R.id.tv_send)
        // The receiver heard the text with 10001 as sender, so the message really left the app.
        waitUntil { heard.contains("10001:你好") }
        settle()
        assertEquals("me:你好", chatTexts(chat).last())
        // The input box is emptied after a successful send.
        assertEquals("", text(chat, R.id.et_send))
        amei.say("在吗", "10001")
        waitUntil { chatTexts(chat).last() == "them:在吗" }
        val rv = chat.findViewById<RecyclerView>(R.id.rv)
        // The newest row shows the incoming text in the other-side text view.
        assertEquals("在吗", row(rv, chat.list.size - 1).findViewById<TextView>(R.id.tv_other_text).text.toString())
    }

    @Test
    fun i5AVideoSentFromTheFullFriendListReachesTheFriendAndShowsInTheChat() {
        // Signed out before each: a signed-in SMS login with a new phone rebinds the user's phone (K6).
        val extra = (11..19).map { SPUtils.setToken(""); login("139000000$it").userId!! }
        login()
        // Each of the nine new users makes a follow request with 10001, which makes its friend
        // list long.
        extra.forEach { HttpUtils.getRetrofit().focus(FocusReq(it, 1, "10001")).execute() }
        val heard = ArrayList<String>()
        imUser("10002", heard)
        // The app's own IM session is logged in as 10001, so the video is sent from there.
        IMManager.getInstance().login("10001")
        // Video 2002's data is fetched so its URL can be looked for in what 10002 receives.
        val video = HttpUtils.getRetrofit().getVideo("2002").execute().body()!!.data!!
        val host = launch(NewsController::class.java)
        val sheet = PrivateLetterBSDialog().apply { setPrivateTransData(video) }
        sheet.show(host.supportFragmentManager, "letter")
        settle()
        val rv = sheet.requireView().findViewById<RecyclerView>(R.id.rv_friend)
        // The sheet holds 11 rows. Index 10 is the last one and opens PrivateLetterController,
        // whose list holds 10 friends.
        waitUntil { rows<Any>(rv).size == 11 }
        clickRow(rv, 10)
        val letter = followNext<PrivateLetterController>()!!
        val friends = letter.findViewById<RecyclerView>(R.id.rv)
        waitUntil { rows<FriendsNew>(friends).size == 10 }
        clickRow(friends, rows<FriendsNew>(friends).indexOfFirst { it.friendUserId == "10002" })
        click(letter, R.id.tv_send)
        // The send is confirmed by 10002 hearing a message from 10001 that contains the video's
        // URL.
        waitUntil { heard.any { it.startsWith("10001:") && video.videourl!! in it } }
        val chat = launch(ChatController::class.java, Intent().putExtra("sender", "渝味阿梅").putExtra("imid", "10002"))
        // In 10001's chat the last entry is a video message for 2002, shown on the sender's own
        // side.
        waitUntil { chat.list.lastOrNull()?.video?.id == "2002" }
        assertEquals(ChatType.ChatVideo, chat.list.last().chatType)
        assertEquals(View.VISIBLE, row(chat.findViewById(R.id.rv), chat.list.size - 1).findViewById<View>(R.id.iv_myself_media_bg).visibility)
    }

    @Test
    fun i6ImSessionFollowsConversationsAndLogsInAgainAfterItsSignatureExpires() {
        val seen = ArrayList<Pair<String, List<Any?>>>()
        // A dynamic proxy records every IMCallback call as its method name plus arguments and
        // returns null. This lets the test wait for specific callbacks by name.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMCallback::class.java)) { _, m, args ->
            seen.add(m.name to (args?.toList() ?: emptyList())); null } as IMCallback
        val names = ArrayList<String?>()
        // A second listener on 10004 collects sender nicknames to check the app's IM profile.
        val xiaolu = imUser("10004").apply {
            addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
                override fun onRecvC2CTextMessage(msgID: String?, s: V2TIMUserInfo?, text: String?) { names.add(s?.nickName) }
            })
        }
        login()
        App.getInstance().loginIM("10001")
        settle()
        IMManager.getInstance().sendC2CTextMsg("你好", "10004")
        // The nickname 山城小李 reaching 10004 shows the app's IM login carries 10001's profile.
        waitUntil { names.contains("山城小李") }
        // Re-initialises the SDK with the recording proxy, then subscribes to conversation
        // changes.
        App.getInstance().initIMSDK(callback)
        IMManager.getInstance().getConversationChange()
        xiaolu.say("晚上吃火锅", "10001")
        waitUntil { seen.any { it.first == "onConversationChanged" } }
        // The first argument is a list of conversations, and its first entry is the one changed by
        // 10004's message, still unread.
        val changed = (seen.last { it.first == "onConversationChanged" }.second[0] as List<*>)[0] as V2TIMConversation
        assertEquals("10004", changed.userID)
        assertEquals("晚上吃火锅", changed.lastMessage.textElem.text)
        assertFalse(changed.lastMessage.isRead)
        // After marking 10004's chat as read, a fresh conversation list must report its last
        // message as read.
        IMManager.getInstance().markC2CMessageAsRead("10004")
        IMManager.getInstance().getConversationList()
        waitUntil { seen.any { it.first == "getConversationList" } }
        val list = (seen.last { it.first == "getConversationList" }.second[0] as V2TIMConversationResult).conversationList
        assertTrue(list.first { it.userID == "10004" }.lastMessage.isRead)
        // Seven days on, the signature from GenerateTestUserSig expires: the prompt shows and IM is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(7).plusMinutes(1))
        val prompt = ShadowDialog.getLatestDialog() as CommonDialog
        assertEquals("IM签名到期", prompt.findViewById<TextView>(R.id.tv_title).text.toString())
        // Confirming the prompt closes it. After that, IM sends are refused with an error code.
        prompt.findViewById<View>(R.id.tv_positive).performClick()
        assertFalse(prompt.isShowing)
        // Set from the error callback so waitUntil can see the refusal.
        var refused: Int? = null
        IMManager.getInstance().sendC2CTextMsg("还在吗", "10004", object : SendMsgCallback {
            override fun onSuccess(message: V2TIMMessage?) {}
            override fun onError(code: Int, desc: String?) { refused = code }
        })
        waitUntil { refused != null }
        // Opening a chat logs in again with a new signature.
        val chat = launch(ChatController::class.java, Intent().putExtra("sender", "北城小鹿").putExtra("imid", "10004"))
        // The history is loaded again after the new login, ending with 10004's last message.
        waitUntil { chatTexts(chat).lastOrNull() == "them:晚上吃火锅" }
    }

    @Test
    fun j1FriendsListAndAnAliasWhichMayNotBeEmpty() {
        login()
        val add = launch(NewsAddFriendsController::class.java)
        val rv = fragment<FriendsFragment>(add).requireView().findViewById<RecyclerView>(R.id.rv)
        // 10001 starts with 10002 as its only friend.
        waitUntil { rows<FriendsNew>(rv).map { it.friendUserId } == listOf("10002") }
        assertEquals("渝味阿梅", row(rv, 0).findViewById<TextView>(R.id.tv_username).text.toString())
        // A blank alias comes first. It must be refused with a toast and leave the server name
        // unchanged. Then a real alias is saved.
        for (alias in listOf("  ", "阿梅姐")) {
            clickRow(rv, 0, R.id.tv_alias)
            val input = ShadowDialog.getLatestDialog() as InputDialog
            input.findViewById<EditText>(R.id.et).setText(alias)
            input.findViewById<View>(R.id.tv_yes).performClick()
            settle()
            if (alias.isBlank()) {
                assertEquals("备注不能为空", toast())
                assertEquals("渝味阿梅", friendsOf("10001")[0].friendUserName)
            }
        }
        // Only the non-blank alias gives the success toast, and both the row and the server show
        // it.
        waitUntil { toast() == "修改备注成功" }
        assertEquals("阿梅姐", row(rv, 0).findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals("阿梅姐", friendsOf("10001")[0].friendUserName)
        // The chat opened from the list uses the alias as its title.
        clickRow(rv, 0, R.id.iv_chat)
        assertChat("10002", "阿梅姐")
    }

    @Test
    fun j2FindFriendsListsWhomTheUserDoesNotFollowAndItsHeaderOpensTheContacts() {
        login()
        val add = launch(NewsAddFriendsController::class.java)
        add.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.select()
        settle()
        val found = fragment<FriendsFoundFragment>(add)
        val rv = found.requireView().findViewById<RecyclerView>(R.id.rv)
        // 山城小李 follows 渝味阿梅 only.
        waitUntil { rows<FansNew>(rv).map { it.userId } == listOf("10003", "10004") }
        val first = row(rv, 0)
        assertEquals(listOf("锦江夜话", "关注"), listOf(R.id.tv_name, R.id.tv_focus).map { first.findViewById<TextView>(it).text.toString() })
        // Clicking the second row opens that user's home page.
        clickRow(rv, 1)
        assertEquals(OtherHomeController::class.java.name, started().component!!.className)
        // The list header opens the contact list.
        found.requireView().findViewById<View>(R.id.cl_title).performClick()
        assertEquals(ContactPeopleController::class.java.name, started().component!!.className)
    }

    @Test
    fun j3ContactsWhoUseTheAppAndFollowingOne() {
        // The phone's contacts: 锦江夜话's number and one of nobody using the app.
        System.setProperty("dranenia.contacts", "老锦=138 0000 0003;老王=139 5555 0000")
        // Registers ContactsProvider under the system contacts authority, with read permission
        // granted below.
        Robolectric.setupContentProvider(ContactsProvider::class.java, "com.android.contacts")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        login()
        val contacts = launch(ContactPeopleController::class.java)
        val rv = contacts.findViewById<RecyclerView>(R.id.rv)
        // Waits for laid-out children, not just adapter data, because the checks below click child
        // views directly.
        waitUntil { rv.childCount > 0 }
        // The property is cleared as soon as the list has loaded, so it does not leak into other
        // tests.
        System.clearProperty("dranenia.contacts")
        // Only the contact who uses the app is listed.
        assertEquals(listOf("锦江夜话"), rows<FansNew>(rv).map { it.userNickname })
        val pull = contacts.findViewById<View>(R.id.refresh)
        // A drag from y=900 up to y=300 is a pull-up to load more. It only gives the "no more
        // data" toast and leaves the list unchanged.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 900f, MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_UP to 300f))
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        waitUntil { toast() == "没有更多数据了" }
        assertEquals(listOf("锦江夜话"), rows<FansNew>(rv).map { it.userNickname })
        // The same icon follows 10003 and then unfollows, and each change is confirmed on the
        // server.
        rv.getChildAt(0).findViewById<View>(R.id.iv_focus).performClick()
        waitUntil { follows("10001", "10003") }
        rv.getChildAt(0).findViewById<View>(R.id.iv_focus).performClick()
        waitUntil { !follows("10001", "10003") }
    }

    @Test
    fun j4AnotherUsersHomeFollowLetterReportAndBlock() {
        login()
        val home = launch(OtherHomeController::class.java, Intent().putExtra("otherId", "10003"))
        // Waits for both the name and the follow button, since they may load separately.
        waitUntil { text(home, R.id.tv_name) == "锦江夜话" && text(home, R.id.tv_attention) == "关注" }
        assertEquals("家乡号：10003", text(home, R.id.tv_hometown_num))
        assertEquals("1", text(home, R.id.tv_focus))
        val tabs = home.findViewById<TabLayout>(R.id.tab)
        assertEquals("短视频 1", tabs.getTabAt(0)!!.text.toString())
        // The creations tab lists 10003's single video, 2003, matching "短视频 1".
        waitUntil { fragment<Fragment4Creation>(home).list.map { it.id } == listOf("2003") }
        // Following turns the button to 已关注. The letter button then opens the chat.
        click(home, R.id.tv_attention)
        waitUntil { text(home, R.id.tv_attention) == "已关注" }
        assertTrue(follows("10001", "10003"))
        click(home, R.id.tv_private_letter)
        assertChat("10003", "锦江夜话")
        // The more menu. Report only shows the "举报" toast, while block calls the server.
        click(home, R.id.iv_right)
        (ShadowDialog.getLatestDialog() as MoreHomePageDialog).findViewById<View>(R.id.tv_report).performClick()
        assertEquals("举报", toast())
        click(home, R.id.iv_right)
        (ShadowDialog.getLatestDialog() as MoreHomePageDialog).findViewById<View>(R.id.tv_block).performClick()
        waitUntil { toast() == "成功拉黑" }
        // After blocking, 10003 is on 10001's black list and no longer followed.
        assertTrue(HttpUtils.getRetrofit().getBlackUSer("10001", "10003").execute().body()!!.data!!)
        assertFalse(follows("10001", "10003"))
    }

    @Test
    fun i4ABlockedUserCannotBeMessagedAnEmptyMessageIsNotSent() {
        login()
        // 10001 blocks 10004 directly through the API before the home page opens.
        HttpUtils.getRetrofit().block2(BlackReq().apply { usersBlack = UsersBlack().apply { userid = "10001"; blackuserid = "10004" } }).execute()
        val home = launch(OtherHomeController::class.java, Intent().putExtra("otherId", "10004"))
        waitUntil { text(home, R.id.tv_name) == "北城小鹿" }
        click(home, R.id.iv_right)
        (ShadowDialog.getLatestDialog() as MoreHomePageDialog).findViewById<View>(R.id.tv_private_letter).performClick()
        // Choosing a letter to a blocked user only shows a toast, and no activity is started.
        waitUntil { toast() == "无法发送消息，已拉黑" }
        assertNull(started())
        // The chat is with 10003, who is not blocked, so only the blank-text rule is tested here.
        val chat = launch(ChatController::class.java, Intent().putExtra("sender", "锦江夜话").putExtra("imid", "10003"))
        val before = chat.list.size
        // A message of spaces only is not sent, so the list size stays the same.
        chat.findViewById<EditText>(R.id.et_send).setText("   ")
        click(chat, R.id.tv_send)
        settle()
        assertEquals(before, chat.list.size)
    }

    @Test
    fun j5SearchUsersAndFollowFromTheList() {
        login()
        // A bare FragmentActivity hosts the search fragment on its own.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val search = SearchUserFragment()
        // commitNow attaches the fragment at once, so its view exists before the search event is
        // posted.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, search).commitNow()
        settle()
        // The search is started by posting SearchHomeData on EventBus rather than by typing.
        EventBus.getDefault().post(SearchHomeData(1, "锦江"))
        val rv = search.requireView().findViewById<RecyclerView>(R.id.rv)
        waitUntil { rows<SearchUser>(rv).map { it.name } == listOf("锦江夜话") }
        assertEquals("粉丝: 0", row(rv, 0).findViewById<TextView>(R.id.tv_fs).text.toString())
        clickRow(rv, 0, R.id.tv_focus)
        // After following from the list, the row's data shows followStatus 1 and the server
        // agrees.
        waitUntil { rows<SearchUser>(rv)[0].followStatus == 1 }
        assertTrue(follows("10001", "10003"))
        clickRow(rv, 0)
        // Clicking the row opens that user's home with their id as otherId.
        assertEquals("10003", started().getStringExtra("otherId"))
    }
}
