/*
 * Drives the local-life feature under Robolectric: the category pages on tab 2, a post's detail
 * screen, publishing, search history, city and hometown pickers, and place lookup. Helpers reach a
 * screen as a user would, then lay out RecyclerViews by hand so that their rows exist before they
 * are tapped. Many checks read the server directly through HttpUtils' Retrofit calls, such as
 * lifeDetail and getUsersDynamicDetailById, and compare the values with what the screen shows.
 * Screens started by a tap are reached through followNext or the Intent that Robolectric recorded.
 * Selectors that answer through EventBus are checked with a registered subscriber.
 */
package com.dranenia

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dranenia.bean.RecordAddressBean
import com.dranenia.http.HttpUtils
import com.dranenia.http.LocalLife
import com.dranenia.http.LocalLife1
import com.dranenia.http.LocalLifeAddReq
import com.dranenia.ui.activity.AddLocationController
import com.dranenia.ui.activity.AddressSelector2Controller
import com.dranenia.ui.activity.AddressSelectorController
import com.dranenia.ui.activity.LifeDetailController
import com.dranenia.ui.activity.LifePublishController
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.OtherHomeController
import com.dranenia.ui.activity.RecordController
import com.dranenia.ui.activity.SearchLifeController
import com.dranenia.ui.fragment.Fragment1
import com.dranenia.ui.fragment.Fragment1Hometown
import com.dranenia.ui.fragment.Fragment2
import com.dranenia.ui.fragment.Fragment4
import com.dranenia.ui.fragment.Fragment4LocalLife
import com.dranenia.ui.fragment.LocalLifeFragment
import com.dranenia.utils.SPUtils
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** JOBS.md F1-F7, P1-P3: local life posts on tab 2, their detail, publishing, search, cities and places. */
class LocalLifeJobsTest : AppTest() {

    /**
     * Switches MainActivity to tab 2 and returns its Fragment2 once more than two category tabs
     * have loaded from the server.
     */
    private fun tab2(): Fragment2 {
        val main = launch(MainActivity::class.java)
        click(main, R.id.rb_two)
        settle()
        val f2 = main.supportFragmentManager.fragments.filterIsInstance<Fragment2>().first()
        waitUntil { f2.tabList.size > 2 }
        return f2
    }

    private fun page(f2: Fragment2, i: Int): LocalLifeFragment {
        // Pages are selected through the ViewPager. The fragment at index i in Fragment2's list is
        // taken to be the page now shown.
        f2.requireView().findViewById<ViewPager>(R.id.vp).currentItem = i
        settle()
        return f2.fragments[i] as LocalLifeFragment
    }

    private fun rows(p: LocalLifeFragment): List<String> {
        val rv = p.requireView().findViewById<RecyclerView>(R.id.rv)
        // measure(0, 0) with a fixed 720×4000 layout makes row views exist. Only attached children
        // are read, and a row without tv_content is skipped by mapNotNull.
        rv.measure(0, 0); rv.layout(0, 0, 720, 4000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_content)?.text?.toString() }
    }

    @Test
    fun f1BrowsePostsByCategory() {
        val f2 = tab2()
        // The first two tabs come before the server's three categories in this order, so the food
        // page is index 2 and the sights page is index 3.
        assertEquals(listOf("关注", "推荐", "美食", "景点", "活动"), f2.tabList.map { it.categoryname })
        val recommended = page(f2, 1)
        // The recommended page starts with 3 posts, and each of them must appear as a row.
        waitUntil { recommended.list.size == 3 }
        assertEquals(3, rows(recommended).size)
        val food = page(f2, 2)
        waitUntil { food.list.isNotEmpty() }
        assertEquals(listOf("小面馆排队的人比上班的还多"), rows(food))
    }

    @Test
    fun f1LoadingMorePostsAddsEachOnce() {
        // The logged-in user's id, used as the author of the posts added below.
        val me = login().userId!!
        // Adds 8 posts through the API, which brings the recommended page to 3 + 8 = 11 posts.
        repeat(8) { i ->
            HttpUtils.getRetrofit().localLifeAdd(LocalLifeAddReq(LocalLife1(userid = me, content = "江边第${i}家茶馆开张了", categorynameid = "11"))).execute()
        }
        val recommended = page(tab2(), 1)
        // The first load stops at 10 posts, so one post is left for loading more.
        waitUntil { recommended.list.size == 10 }
        val rv = recommended.requireView().findViewById<RecyclerView>(R.id.rv)
        // An 800-pixel-high viewport and a scroll far past the end trigger the next page.
        rv.measure(0, 0); rv.layout(0, 0, 720, 800)
        rv.scrollBy(0, 100000)
        waitUntil { recommended.list.size > 10 }
        settle()
        // Exactly 11 posts with 11 distinct ids: the extra page adds the last post once and
        // repeats none of the first ten.
        assertEquals(11, recommended.list.size)
        assertEquals(11, recommended.list.map { it.id }.distinct().size)
    }

    /** Taps [view] in the first row (the one always on screen). */
    private fun row(p: LocalLifeFragment, view: Int) {
        // Lays the list out first, because getViewByPosition only finds a view in a row that has
        // been laid out.
        rows(p)
        p.adapter!!.getViewByPosition(p.requireView().findViewById(R.id.rv), 0, view)!!.performClick()
        settle()
    }

    /**
     * The server's current copy of post id as seen by user me. A null body or null data throws
     * through !!.
     */
    private fun detail(id: String, me: String): LocalLife = HttpUtils.getRetrofit().lifeDetail(id, me).execute().body()!!.data!!

    @Test
    fun f2LikeForwardFollowAndOpenThePoster() {
        val me = login("13800000009").userId!!
        val rec = page(tab2(), 1)
        waitUntil { rec.list.size == 3 }
        val post = rec.list[0]
        val id = post.id!!
        // The counts are captured before any tap, so each later check can expect exactly one more.
        val forwards = post.forwardnum!!
        val likes = post.fabulousnum!!
        row(rec, R.id.tv_zan)
        // The same Post object shown in the list is updated in place, so waiting on its fields
        // follows the screen's state.
        waitUntil { post.iszan == true }
        assertEquals(likes + 1, detail(id, me).fabulousnum)
        row(rec, R.id.tv_trans)
        val share = ShadowDialog.getLatestDialog()
        val targets = share.findViewById<RecyclerView>(R.id.rv)
        // The share dialog's targets are laid out by hand before the first one is tapped.
        targets.measure(0, 0); targets.layout(0, 0, 720, 300)
        targets.getChildAt(0).performClick()
        waitUntil { detail(id, me).forwardnum == forwards + 1 }
        row(rec, R.id.tv_follow)
        // The follow button sets the post's follow field to 1, and the server's detail must agree.
        waitUntil { post.follow == 1 }
        assertEquals(1, detail(id, me).follow)
        row(rec, R.id.iv_head)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(OtherHomeController::class.java.name, home.component!!.className)
        // Tapping the avatar opens the poster's home screen with the poster's user id as
        // "otherId".
        assertEquals(post.userid, home.getStringExtra("otherId"))
    }

    /**
     * Opens the detail screen for a post directly. The "otherUserId" extra is the poster's id.
     */
    private fun openDetail(id: String, poster: String): LifeDetailController =
        launch(LifeDetailController::class.java, Intent().putExtra("lifeId", id).putExtra("otherUserId", poster))

    /** Types [text] into the comment box that is showing and sends it. */
    private fun sendComment(text: String) {
        // The comment input is a dialog, so the latest one shown is taken as the box the test just
        // opened.
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.et).setText(text)
        input.findViewById<View>(R.id.tv_send).performClick()
        settle()
    }

    @Test
    fun f3DetailCommentLikeCollectAndDeleteMyPost() {
        val me = login("13800000001").userId!!
        // The user who logs in here is passed as the poster, which is why the delete button is
        // available later in this test.
        val d = openDetail("4001", me)
        waitUntil { d.commentList.isNotEmpty() }
        assertEquals("小面馆排队的人比上班的还多", d.findViewById<TextView>(R.id.tv_content).text.toString())
        // Post 4001 has three images and one comment.
        assertEquals(3, d.findViewById<RecyclerView>(R.id.rv_image).adapter!!.itemCount)
        assertEquals(listOf("明天去试试"), d.commentList.map { it.content })
        click(d, R.id.tv_write_message)
        sendComment("排了半小时才吃上")
        waitUntil { d.commentList.size == 2 }
        // The new comment is placed first, and the comment label counts both comments.
        assertEquals("排了半小时才吃上", d.commentList[0].content)
        assertEquals("评论 2", d.findViewById<TextView>(R.id.tv_comment).text.toString())
        click(d, R.id.iv_zan)
        waitUntil { d.localLifeData!!.iszan == true }
        // The like label reads "赞 2" after this viewer likes the post.
        assertEquals("赞 2", d.findViewById<TextView>(R.id.tv_zan).text.toString())
        click(d, R.id.iv_collect)
        waitUntil { d.collectStatus == 1 }
        assertEquals(1, detail("4001", me).ifFavorite)
        click(d, R.id.iv_delete)
        // The delete needs a second tap in the confirmation dialog. After that the screen finishes
        // and the server answers with the message for a missing post.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        waitUntil { d.isFinishing }
        assertEquals("生活不存在", HttpUtils.getRetrofit().lifeDetail("4001", me).execute().body()!!.msg)
    }

    /** The gallery's answer: PictureSelector hands the picked file to the caller's listener. */
    private fun pickImage(name: String) {
        // Writes a real 8×8 PNG into the cache directory, so the publish step has a file to
        // upload.
        val f = File(app.cacheDir, name)
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Hands the picked file straight to PictureSelector's result listener, as the gallery
        // would after a pick.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = f.path; realPath = f.path; fileName = name; mimeType = "image/png" }))
    }

    @Test
    fun f4PublishAPostWithAnImageAndRefuseATooShortOne() {
        login()
        val food = page(tab2(), 2)
        waitUntil { food.list.size == 1 }
        // The edit button belongs to the parent Fragment2, not to the page itself.
        food.requireParentFragment().requireView().findViewById<View>(R.id.iv_edit).performClick()
        val pub = followNext<LifePublishController>()!!
        // Opened from the food page, the publish screen preselects category "11".
        waitUntil { pub.classLabelId == "11" }
        val publish = pub.findViewById<TextView>(R.id.tv_publish)
        val text = pub.findViewById<EditText>(R.id.et_content)
        // Publish stays disabled until the text is long enough: the 5-character text leaves it off
        // and the 10-character text turns it on. The limit therefore lies between those two
        // lengths.
        assertFalse(publish.isEnabled)
        text.setText("江边的茶馆")
        assertFalse(publish.isEnabled)
        text.setText("江边新开的茶馆很安静")
        assertTrue(publish.isEnabled)
        val grid = pub.findViewById<RecyclerView>(R.id.rv_image)
        grid.measure(0, 0); grid.layout(0, 0, 720, 400)
        // The first cell of the image grid is the add button that opens the picker.
        grid.getChildAt(0).findViewById<View>(R.id.fiv).performClick()
        pickImage("tea.png")
        publish.performClick()
        waitUntil { pub.isFinishing }
        // The food page gets the new post at the top, and its single image URL is served from the
        // server's /vod/file/ path.
        waitUntil { food.list.size == 2 }
        assertEquals(listOf("江边新开的茶馆很安静", "小面馆排队的人比上班的还多"), rows(food))
        assertTrue(food.list[0].images!!.single().startsWith(server.url() + "/vod/file/"))
    }

    @Test
    fun f4APostWhoseImageFailsToUploadIsNotPublished() {
        login()
        val pub = launch(LifePublishController::class.java)
        // Waits until the categories have loaded and one of them is preselected.
        waitUntil { pub.classLabelId.isNotEmpty() }
        pub.findViewById<EditText>(R.id.et_content).setText("江边新开的茶馆很安静")
        val grid = pub.findViewById<RecyclerView>(R.id.rv_image)
        grid.measure(0, 0); grid.layout(0, 0, 720, 400)
        grid.getChildAt(0).findViewById<View>(R.id.fiv).performClick()
        pickImage("gone.png")
        // The file is picked and then deleted, so its upload must fail.
        File(app.cacheDir, "gone.png").delete()
        pub.findViewById<View>(R.id.tv_publish).performClick()
        // Waits for the toast whose text starts with "code:3001". The screen must stay open.
        waitUntil { (ShadowToast.getLatestToast()?.view as? TextView)?.text?.startsWith("code:3001") == true }
        settle()
        assertFalse(pub.isFinishing)
    }

    @Test
    fun f4APostGoesUnderTheCategoryTapped() {
        login()
        val f2 = tab2()
        val food = page(f2, 2)
        waitUntil { food.list.size == 1 }
        val sights = page(f2, 3)
        // The sights page is shown, yet the publish screen still opens on category "11". The
        // category row tapped below is what moves the post.
        settle()
        f2.requireView().findViewById<View>(R.id.iv_edit).performClick()
        val pub = followNext<LifePublishController>()!!
        waitUntil { pub.classLabelId == "11" }
        pub.findViewById<EditText>(R.id.et_content).setText("索道下面新开了观景台")
        // Row 1 of the category list is tapped. The post must land on the sights page, and the
        // food page keeps its single post.
        clickRow(pub.findViewById(R.id.rv_class), 1)
        pub.findViewById<View>(R.id.tv_publish).performClick()
        waitUntil { pub.isFinishing }
        waitUntil { sights.list.any { it.content == "索道下面新开了观景台" } }
        assertEquals(1, food.list.size)
    }

    @Test
    fun f5SearchPostsKeepAndClearTheHistory() {
        // Seeds a history of five searches before the search screen opens.
        SPUtils.searchLifeHistory = listOf("夜市", "索道", "江景", "火锅", "茶馆")
        tab2().requireView().findViewById<View>(R.id.tv_search).performClick()
        var c = Robolectric.buildActivity(SearchLifeController::class.java, shadowOf(app).nextStartedActivity).setup()
        val search = c.get()
        // The screen's own first search (no words: every post) ends before a user types; a refresh
        // still running would swallow the next one.
        waitUntil { search.list.isNotEmpty() }
        search.findViewById<EditText>(R.id.et_search).setText("面馆")
        click(search, R.id.tv_search)
        waitUntil { search.list.size == 1 }
        assertEquals("小面馆排队的人比上班的还多", search.list[0].content)
        c.pause().stop().destroy()
        // The new term is put first and the five older ones are kept, which gives 6 entries saved
        // when the screen goes away.
        assertEquals(listOf("面馆", "夜市", "索道", "江景", "火锅", "茶馆"), SPUtils.searchLifeHistory)
        // A second screen, built without the Intent, reads the saved history back.
        c = Robolectric.buildActivity(SearchLifeController::class.java).setup()
        val again = c.get()
        assertEquals(6, again.listHistory.size)
        // Focusing the search box is what shows the clear button.
        again.findViewById<EditText>(R.id.et_search).requestFocus()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.tv_clear).visibility)
        click(again, R.id.tv_clear)
        // Pausing the screen is enough for the emptied history to be saved.
        c.pause()
        assertEquals(emptyList<String>(), SPUtils.searchLifeHistory)
    }

    /**
     * Lays out a RecyclerView at 720×2000 and returns it, so the caller can chain getChildAt on
     * it.
     */
    private fun laidOut(rv: RecyclerView) = rv.also { it.measure(0, 0); it.layout(0, 0, 720, 2000) }

    @Test
    fun f6ChangeTheCityOfTab2() {
        val f2 = tab2()
        val address = f2.requireView().findViewById<TextView>(R.id.tv_address)
        address.performClick()
        val sel = followNext<AddressSelector2Controller>()!!
        waitUntil { sel.list.isNotEmpty() }
        // The letter index follows the initials of the cities listed: B, C and M.
        assertEquals(listOf("B", "C", "M"), sel.listLetter)
        val et = sel.findViewById<EditText>(R.id.et_search)
        et.setText("绵")
        // The search runs on the keyboard's search action, not on every change to the text.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { sel.listSearchCity.isNotEmpty() }
        assertEquals(listOf("绵阳市"), sel.listSearchCity.map { it.name })
        laidOut(sel.findViewById(R.id.rv_search)).getChildAt(0).performClick()
        settle()
        assertTrue(sel.isFinishing)
        assertEquals("绵阳市", address.text.toString())
        // Choosing a city updates both the label on tab 2 and the location used by the recommended
        // page.
        assertEquals("绵阳市", (f2.fragments[1] as LocalLifeFragment).location)
    }

    /** Tab 1's 老家 page, then its hometown label: the selector it opens. */
    private fun hometownSelector(main: MainActivity): Pair<Fragment1Hometown, AddressSelector2Controller> {
        val f1 = main.supportFragmentManager.fragments.filterIsInstance<Fragment1>().first()
        // Page 2 of tab 1 is the hometown page.
        f1.requireView().findViewById<ViewPager>(R.id.vp).currentItem = 2
        settle()
        val home = f1.fragments[2] as Fragment1Hometown
        home.requireView().findViewById<View>(R.id.tv_hometown).performClick()
        val sel = followNext<AddressSelector2Controller>()!!
        // The selector counts as ready once its hot-city list has loaded.
        waitUntil { sel.listHot.isNotEmpty() }
        return home to sel
    }

    @Test
    fun p1SetMyHometown() {
        val me = login("13800000002").userId!!
        val main = launch(MainActivity::class.java)
        val (home, sel) = hometownSelector(main)
        laidOut(sel.findViewById(R.id.rv_city))
        // The row is found by the city's index in listHot and tapped in the hot-city RecyclerView.
        sel.rv_hot!!.getChildAt(sel.listHot.indexOfFirst { it.name == "成都市" }).performClick()
        waitUntil { sel.isFinishing }
        assertEquals("成都市", home.requireView().findViewById<TextView>(R.id.tv_hometown).text.toString())
        // The hometown is also stored on the server for this user.
        assertEquals("成都市", HttpUtils.getRetrofit().getHome(me).execute().body()!!.data!!.name)
        // Opening the selector again shows the current hometown, and a history holding only that
        // city.
        val again = hometownSelector(main).second
        assertEquals("成都市", again.tv_your_hometown!!.text.toString())
        assertEquals(listOf("成都市"), again.listHistory.map { it.name })
    }

    @Test
    fun f7LikeForwardAndDeleteMyPostOnTheMeTab() {
        val me = login().userId!!
        val main = launch(MainActivity::class.java)
        click(main, R.id.rb_four)
        settle()
        val f4 = main.supportFragmentManager.fragments.filterIsInstance<Fragment4>().first()
        // Page 2 of tab 4 lists the user's own local-life posts.
        f4.requireView().findViewById<ViewPager>(R.id.vp).currentItem = 2
        settle()
        val mine = f4.fragments[2] as Fragment4LocalLife
        waitUntil { mine.list.size == 1 }
        val post = mine.list[0]
        assertEquals("小面馆排队的人比上班的还多", post.content)
        val rv = laidOut(mine.requireView().findViewById(R.id.rv))
        // Taps the given view in row 0 and settles, so that each action's result is in place
        // before the next check.
        fun tap(id: Int) { mine.adapter!!.getViewByPosition(rv, 0, id)!!.performClick(); settle() }
        tap(R.id.tv_zan)
        waitUntil { post.zan }
        // The like counter in row 0 reads "1" after one like.
        assertEquals("1", (mine.adapter!!.getViewByPosition(rv, 0, R.id.tv_zan) as TextView).text.toString())
        tap(R.id.tv_share)
        laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv)).getChildAt(0).performClick()
        // The server's copy must show exactly one forward.
        waitUntil { HttpUtils.getRetrofit().getUsersDynamicDetailById(post.id, me).execute().body()!!.data!!.localLifeBean!!.forwardnum == 1 }
        tap(R.id.iv_delete)
        // Deletion is confirmed in a dialog. Afterwards the list is empty and the server reports
        // the post as missing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_positive).performClick()
        waitUntil { mine.list.isEmpty() }
        assertEquals("动态不存在", HttpUtils.getRetrofit().getUsersDynamicDetailById(post.id, me).execute().body()!!.msg)
    }

    /** Stands where RecordController would take the picked address. */
    class Picks {
        val got = ArrayList<String>()
        @Subscribe fun on(e: RecordAddressBean) { got.add(e.address) }
    }

    @Test
    fun p2PickAProvinceCityAndDistrict() {
        // Registered before the selector opens, so no event is missed.
        val picks = Picks().also { EventBus.getDefault().register(it) }
        val sel = launch(AddressSelectorController::class.java, Intent().putExtra("from", RecordController::class.java.simpleName))
        val rv = sel.findViewById<RecyclerView>(R.id.rv_address)
        // Each level shows a list of known size, 3 provinces, then 2 cities, then 1 district, and
        // the named entry is tapped at each step.
        for ((level, name) in listOf(3 to "四川省", 2 to "成都市", 1 to "锦江区")) {
            waitUntil { sel.list.size == level }
            laidOut(rv).getChildAt(sel.list.indexOfFirst { it.name == name }).performClick()
            settle()
        }
        // The final choice is confirmed in a dialog, and that confirmation posts the joined
        // address.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_yes).performClick()
        EventBus.getDefault().unregister(picks)
        // The three names arrive joined by two spaces each.
        assertEquals(listOf("四川省  成都市  锦江区"), picks.got)
        assertTrue(sel.isFinishing)
    }

    @Test
    fun commentsTakeRepliesAndLikesButNotBlankText() {
        // Logs in as a third user and opens post 4001 with 10001 as its poster.
        login("13800000003")
        val d = openDetail("4001", "10001")
        waitUntil { d.commentList.size == 1 }
        val rv = laidOut(d.findViewById(R.id.rv_comment))
        // Likes the first comment. The comment's zan flag and fabulousNum must both change.
        d.adapterComment!!.getViewByPosition(rv, 0, R.id.tv_like_status)!!.performClick()
        waitUntil { d.commentList[0].zan == true }
        assertEquals(1, d.commentList[0].fabulousNum)
        // Tapping a comment row opens the reply box for that comment.
        rv.getChildAt(0).performClick()
        // A blank reply must leave the input dialog showing.
        sendComment("   ")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        sendComment("我也想去")
        // The reply is nested under the first comment, so the top-level list keeps one entry while
        // the comment label counts both.
        waitUntil { d.commentList.size == 1 && d.commentList[0].commentList.orEmpty().isNotEmpty() }
        assertEquals(listOf("我也想去"), d.commentList[0].commentList!!.map { it.content })
        assertEquals("评论 2", d.findViewById<TextView>(R.id.tv_comment).text.toString())
    }

    @Test
    fun p3AttachAPlaceNearbyOrByTypedWords() {
        login()
        // Grants the location permission and sets a fixed position before the publish screen
        // opens, so nearby places can be looked up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SPUtils.setLatitude(29.5575); SPUtils.setLongitude(106.5772)
        val pub = launch(LifePublishController::class.java)
        waitUntil { pub.listLocation.isNotEmpty() }
        // Three nearby places come back, and the first one fills the place label.
        assertEquals(listOf("解放碑步行街", "洪崖洞", "十八梯"), pub.listLocation)
        val place = pub.findViewById<TextView>(R.id.tv_publish_location)
        assertEquals("解放碑步行街", place.text.toString())
        place.performClick()
        val add = followNext<AddLocationController>()!!
        val words = add.findViewById<EditText>(R.id.et_search)
        waitUntil { add.list.isNotEmpty() }
        // The add-location screen opens with the current place already typed in.
        assertEquals("解放碑步行街", words.text.toString())
        words.setText("步行街")
        // "步行街" matches two places and "洪崖" matches one.
        waitUntil { add.list.size == 2 }
        words.setText("洪崖")
        waitUntil { add.list.map { it.name } == listOf("洪崖洞") }
        val rv = add.findViewById<RecyclerView>(R.id.rv)
        // The data updates before the row views exist, so the test waits for exactly one laid-out
        // child.
        waitUntil { rv.childCount == 1 }
        rv.getChildAt(0).performClick()
        // Picking a row finishes the screen and sets the place label on the publish screen.
        assertTrue(add.isFinishing)
        assertEquals("洪崖洞", place.text.toString())
    }

    @Test
    fun aBlankSearchIsRefusedAndACitySearchWithoutMatchKeepsTheLastResults() {
        SPUtils.searchLifeHistory = emptyList()
        val search = launch(SearchLifeController::class.java)
        // An empty search is refused with a toast and leaves the history empty.
        click(search, R.id.tv_search)
        assertEquals("输入不能为空", (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertTrue(search.listHistory.isEmpty())
        // Opens the city selector as if Fragment2 had started it to choose a city.
        val sel = launch(AddressSelector2Controller::class.java, Intent().putExtra("from", "Fragment2").putExtra("isChooseCity", true))
        val et = sel.findViewById<EditText>(R.id.et_search)
        et.setText("北京")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { sel.listSearchCity.isNotEmpty() }
        // A search with no match leaves the earlier results in place.
        et.setText("上海")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle(1000)
        assertEquals(listOf("北京市"), sel.listSearchCity.map { it.name })
        // Emptying the text hides the search results list.
        et.setText("")
        assertEquals(View.GONE, sel.findViewById<View>(R.id.rv_search).visibility)
    }
}
