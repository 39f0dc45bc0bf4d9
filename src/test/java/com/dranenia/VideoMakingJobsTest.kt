/*
 * Robolectric tests of recording, editing and publishing short videos, and of the video contest,
 * run against the API server the tests share. Screens are reached by clicks and followNext.
 * Gallery picks are answered either through pick() or through a result intent. Outcomes are read
 * both from the screens and by calling the server through the app's own Retrofit client, so each
 * check sees what the server actually stored. FileDownloader's service is bound by hand in the
 * test where music must download.
 */
package com.dranenia

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dranenia.dialog.MainDialog
import com.dranenia.dialog.MusicBSDialog
import com.dranenia.dialog.ShareQRCodeDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.MusicReq
import com.dranenia.http.VideoReq
import com.dranenia.ui.fragment.Fragment1
import com.dranenia.ui.fragment.Fragment1Recommend
import com.dranenia.ui.fragment.Fragment4
import com.dranenia.ui.fragment.Fragment4Creation
import com.dranenia.ui.fragment.FragmentVideoRaceHot
import com.dranenia.ui.fragment.FragmentVideoRaceNow
import com.dranenia.utils.PathUtils
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.RecordController
import com.dranenia.ui.activity.ShoppingAddController
import com.dranenia.ui.activity.VideoEditController
import com.dranenia.ui.activity.VideoPublishController
import com.dranenia.ui.activity.VideoRaceController
import com.dranenia.ui.activity.VideoRaceShowController
import com.dranenia.ui.activity.WebViewController
import com.liulishuo.filedownloader.services.FileDownloadService
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.RandomAccessFile
import java.net.URL

/** JOBS.md E1-E4: recording, editing and publishing a short video, and the video contest. */
class VideoMakingJobsTest : AppTest() {

    /** Screens of earlier tests in this JVM are never destroyed: each test starts on a fresh default EventBus. */
    @Before
    fun freshEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").let { it.isAccessible = true; it.set(null, null) }

    /** The gallery's answer: the files a person picks (PictureSelector hands them to the caller's listener). */
    private fun pick(mime: String, vararg files: File) {
        // Drains any queued starts of PictureSelector's own screens (class names under com.luck),
        // so that the next nextStartedActivity a test reads is one of the app's screens. The
        // picked files are then handed straight to the selector's static result listener, with
        // path and realPath both set to the file.
        while (shadowOf(app).peekNextStartedActivity()?.component?.className?.startsWith("com.luck") == true) shadowOf(app).nextStartedActivity
        PictureSelectionConfig.listener.onResult(files.map { f -> LocalMedia().apply { path = f.path; realPath = f.path; mimeType = mime } })
    }

    /**
     * Writes a real PNG of the given size into the cache dir, for example 64x48 and 32x32 for the
     * two slideshow photos.
     */
    private fun png(name: String, w: Int, h: Int) = File(app.cacheDir, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Main's centre button, then 短视频 in MainDialog; returns the RecordController it opens. */
    private fun openRecord(): RecordController {
        // Granting these four permissions up front makes the app's permission checks pass under
        // Robolectric before the record screen is opened.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = launch(MainActivity::class.java)
        click(main, R.id.iv_special_bg)
        settle()
        (ShadowDialog.getLatestDialog() as MainDialog).findViewById<TextView>(R.id.iv_video).performClick()
        // The type to follow is inferred from the return type, so this expects the next started
        // screen to be a RecordController.
        return followNext()!!
    }

    /** FileDownloader's download service (of the manifest), bound as Android binds it. */
    private fun serveDownloads() {
        // Builds the download service and registers its binder for that component name. A
        // bindService call to that class then connects to this instance.
        val cls = FileDownloadService.SeparateProcessService::class.java
        val service = Robolectric.buildService(cls).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, cls), service.onBind(Intent(app, cls)))
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    /**
     * Measures and lays out the list at a full 1080x1920 screen, so the RecyclerView creates its
     * rows and getChildAt can reach them.
     */
    private fun rows(rv: RecyclerView) = rv.also { it.measure(exactly(1080), exactly(1920)); it.layout(0, 0, 1080, 1920) }

    /**
     * Reads one track by id from the server's current music list; its numbers field is the play
     * count that music/updateMusicCount raises.
     */
    private fun music(id: String) = HttpUtils.getRetrofit().musicList(MusicReq()).execute().body()!!.data!!.dataList!!.first { it.id == id }

    /** E1: 短视频 on the centre button, then a picked clip opens VideoEditController on it, which hands it on to publish. */
    @Test
    fun recordAShortVideo() {
        login()
        val record = openRecord()
        assertEquals("短视频", record.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, record.findViewById<View>(R.id.ll_live).visibility)
        click(record, R.id.tv_record)
        // The clip is 2048 bytes of the repeating pattern 0..255, not a real video. The test only
        // follows its path from one screen to the next.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        pick("video/mp4", clip)
        val edit = followNext<VideoEditController>()!!
        // The editor receives the picked path unchanged.
        assertEquals(clip.path, edit.videoPath)
        assertEquals(View.VISIBLE, edit.findViewById<VideoView>(R.id.videoView).visibility)
        // The choose-music control stays hidden when the input is a clip. For photos it is shown,
        // and the next test clicks it.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.tv_choose_music).visibility)
        click(edit, R.id.tv_next)
        // nextStartedActivity is used instead of followNext because only the publish intent's
        // target and extras are checked.
        val publish = shadowOf(app).nextStartedActivity
        assertEquals(VideoPublishController::class.java.name, publish.component!!.className)
        assertEquals(clip.path, publish.getStringExtra("videoPath"))
    }

    /** E2: two photos become a slideshow in the editor; music from musicList is downloaded and laid under it
     *  (its play count goes up), and compose writes the movie that goes on to publish. */
    @Test
    fun editPhotosIntoAVideoWithMusic() {
        login()
        serveDownloads()
        val record = openRecord()
        click(record, R.id.tv_record)
        pick("image/png", png("a.png", 64, 48), png("b.png", 32, 32))
        val edit = followNext<VideoEditController>()!!
        // The editor is created asynchronously, so the test waits up to 15 s for it.
        waitUntil(15000) { edit.mAliyunIEditor != null }
        // With two photos, the slideshow lasts 6000 ms.
        assertEquals(6000L, edit.mAliyunIEditor!!.duration)
        click(edit, R.id.tv_choose_music)
        settle()
        // The music sheet is found by its fragment tag, which is the screen's class name followed
        // by "dialog".
        val dialog = edit.supportFragmentManager.findFragmentByTag("VideoEditControllerdialog") as MusicBSDialog
        // Waits until the server's three tracks have loaded into the sheet.
        waitUntil { dialog.list.size == 3 }
        // The count is read before the pick, so the check after it shows exactly one raise, which
        // is the server's +1 per updateMusicCount call.
        val before = music("702").numbers
        // Row 1 is the second track, which is the one with id 702 named 江边晚风.
        val row = rows(dialog.rv).getChildAt(1)
        assertEquals("江边晚风", row.findViewById<TextView>(R.id.tv_music_name).text.toString())
        row.performClick()
        // The track is fetched from its musicurl through the FileDownloader service bound above.
        // Setting it up can take up to 15 s.
        waitUntil(15000) { edit.musicEffect != null }
        assertEquals("江边晚风", edit.findViewById<TextView>(R.id.tv_choose_music).text.toString())
        assertTrue(File(edit.musicEffect!!.path).length() > 0)
        // The laid-in music lasts as long as the slideshow, 6000 ms.
        assertEquals(6000L, edit.musicEffect!!.streamDuration)
        assertEquals(before + 1, music("702").numbers)
        click(edit, R.id.tv_next)
        // Composing ends with the editor finishing, which happens only after the movie file is
        // written.
        waitUntil(20000) { edit.isFinishing }
        val publish = shadowOf(app).nextStartedActivity
        assertEquals(VideoPublishController::class.java.name, publish.component!!.className)
        val movie = File(publish.getStringExtra("videoPath")!!)
        // Bytes 4 to 7 of an ISO base media (MP4) file name its first box, which is "ftyp". That
        // proves a real movie was written rather than a copy of an input.
        assertEquals("ftyp", String(movie.readBytes().copyOfRange(4, 8)))
        assertEquals("702", publish.getStringExtra("musicId"))
    }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun toast() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    private fun fetch(url: String) = URL(url).readBytes()

    /** E3: cover, text, download off and a good, then publish: cover and video go up through the VOD upload,
     *  videoAdd stores the video, and it leads the feed and the Me tab. */
    @Test
    fun publishAVideo() {
        val me = login()
        // 40000 bytes of the pattern it*7; the upload check below compares them byte for byte.
        val clip = File(app.cacheDir, "walk.mp4").apply { writeBytes(ByteArray(40000) { (it * 7).toByte() }) }
        // musicId 701 comes back as the stored video's musicname 山城步道 once publishing is done.
        val publish = launch(VideoPublishController::class.java, Intent().putExtra("videoPath", clip.path).putExtra("musicId", "701"))
        click(publish, R.id.tv_shop)
        val shop = followNext<ShoppingAddController>()!!
        click(shop, R.id.tv_add)
        type(shop, R.id.et_title, "竹编灯")
        type(shop, R.id.et_price, "88")
        type(shop, R.id.et_link, "http://127.0.0.1/goods/1")
        click(shop, R.id.iv_photo)
        pick("image/png", png("lamp.png", 8, 8))
        click(shop, R.id.tv_commit)
        // The good is stored through a server call, so the test waits for the list to hold it.
        waitUntil(15000) { shop.list.size == 1 }
        click(shop, R.id.iv_left)
        // After going back, the publish screen shows the count of goods attached.
        assertEquals("1", publish.findViewById<TextView>(R.id.tv_shop_counts).text.toString())
        settle(1000) // PictureSelector ignores a second pick within 800 ms
        click(publish, R.id.iv_cover)
        val cover = png("cover.png", 16, 16)
        // The cover picker is started for a result, so the test answers through receiveResult with
        // PictureSelector's own result intent, unlike the listener-based pick() used for the
        // good's photo.
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = cover.path; mimeType = "image/png" })))
        // The text has surrounding spaces. The stored videocontent at the check below is 江边散步
        // without them, and the server keeps whatever text it receives, so the trim happens in the
        // app.
        type(publish, R.id.et_introduce, "  江边散步  ")
        // Choosing rb_not_download is stored as isdownload 1, as the check below shows.
        publish.findViewById<RadioButton>(R.id.rb_not_download).performClick()
        click(publish, R.id.tv_publish)
        // The screen finishes only after both uploads and video/add are done, which can take up to
        // 20 s.
        waitUntil(20000) { publish.isFinishing }
        assertEquals("发布成功", toast())
        // Reads page 1 of the user's own videos, with the user as both owner and viewer.
        val mine = HttpUtils.getRetrofit().getVideosPersonal(VideoReq(me.userId, me.userId, 1)).execute().body()!!.data!!.dataList!!
        val video = mine.single { it.videocontent == "江边散步" }
        assertEquals(1, video.isdownload)
        assertEquals("山城步道", video.musicname)
        // The cover's imageurl is the upload's file address, and the bytes served there must equal
        // the picked cover.
        assertTrue(cover.readBytes().contentEquals(fetch(video.imageurl!!)))
        // Saved to the phone: the clip is moved into the album, and what was uploaded is that clip.
        val saved = File(PathUtils.getAlbumDir(app), "walk.mp4")
        // The clip is gone from the cache dir, and the copy in the album equals the bytes served
        // at videourl.
        assertTrue(!clip.exists() && saved.readBytes().contentEquals(fetch(video.videourl!!)))
        val main = launch(MainActivity::class.java)
        val feed = (main.supportFragmentManager.fragments.first { it is Fragment1 } as Fragment1).fragments.first { it is Fragment1Recommend }
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.list_player_recyclerview)
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        settle()
        // The server lists videos newest first, so the one just published is row 0 of the
        // recommend feed.
        assertEquals("江边散步", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_content).text.toString())
        click(main, R.id.rb_four)
        settle()
        val f4 = main.supportFragmentManager.fragments.first { it is Fragment4 } as Fragment4
        val works = f4.fragments.first { it is Fragment4Creation } as Fragment4Creation
        waitUntil { works.list.isNotEmpty() }
        // The new video also heads the Me tab's works list.
        assertEquals(video.id, works.list[0].id)
    }

    /** E4: Me, 活动: my entries; the contest's banner, new and hot lists (hot by likes), its rules page, and join. */
    @Test
    fun theVideoContest() {
        login()
        val main = launch(MainActivity::class.java)
        click(main, R.id.rb_four)
        settle()
        val f4 = main.supportFragmentManager.fragments.first { it is Fragment4 }
        // Row 3 of the Me tab's list is the 活动 entry that opens the user's contest entries.
        rows(f4.requireView().findViewById(R.id.rv_main)).getChildAt(3).performClick()
        val show = followNext<VideoRaceShowController>()!!
        waitUntil { show.list.isNotEmpty() }
        assertEquals("洪崖洞夜景", rows(show.findViewById(R.id.rv_content)).getChildAt(0).findViewById<TextView>(R.id.tv_live_name).text.toString())
        // This user has exactly one contest entry.
        assertEquals(1, show.list.size)
        click(show, R.id.tv_go_race_now)
        val race = followNext<VideoRaceController>()!!
        // Both the banner list and the share dialog load asynchronously; the test waits for both.
        waitUntil { race.list != null && race.shareQRDialog != null }
        // The banner shows 2001 before 2002 because the server sorts it by likes. It has one
        // indicator per banner video.
        assertEquals(listOf("2001", "2002"), race.list!!.map { it.id })
        assertEquals(2, race.indicatorImages.size)
        val now = race.fragments[0] as FragmentVideoRaceNow
        waitUntil { now.list.isNotEmpty() }
        // The new list is newest first, so 2002, which was seeded later, leads.
        assertEquals(listOf("2002", "2001"), now.list.map { it.id })
        // Switching to page 1 makes the hot fragment load.
        race.findViewById<ViewPager>(R.id.vp).currentItem = 1
        val hot = race.fragments[1] as FragmentVideoRaceHot
        waitUntil { hot.list.isNotEmpty() }
        // On the hot list, 2001 leads again by likes.
        assertEquals(listOf("2001", "2002"), hot.list.map { it.id })
        click(race, R.id.tv_join_share)
        val qr = ShadowDialog.getLatestDialog() as ShareQRCodeDialog
        // The share image address is built from the logged-in user's id, which is 10001.
        assertEquals(server.url() + "/media/collect/share-10001.png", qr.data)
        rows(qr.findViewById(R.id.rv)).getChildAt(1).performClick()
        settle()
        // Picking a share option closes the dialog.
        assertTrue(!qr.isShowing)
        click(race, R.id.tv_rule)
        // The rules page opens only after the rule address comes back from the server, so the test
        // waits for the start.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val rules = followNext<WebViewController>()!!
        assertEquals("征集规则", rules.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(server.url() + "/pages/collect-rule.html", shadowOf(rules.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        click(race, R.id.tv_join_now)
        val join = shadowOf(app).nextStartedActivity
        assertEquals(RecordController::class.java.name, join.component!!.className)
        // Joining opens recording in the short-video mode.
        assertEquals("短视频", join.getStringExtra("mainType"))
    }

    /** E3's checks: a video over 100 MB is refused before anything is uploaded (a harmless mistake), and a video
     *  whose cover could not be made or picked is uploaded but not added; no video is stored either way. */
    @Test
    fun publishRefusesATooLargeVideoAndOneWithoutCover() {
        val me = login()
        // setLength makes a 101 MiB file without writing its bytes, which is just over the 100 MB
        // limit named in the toast.
        val big = File(app.cacheDir, "big.mp4").also { RandomAccessFile(it, "rw").use { f -> f.setLength(101L * 1024 * 1024) } }
        val tooBig = launch(VideoPublishController::class.java, Intent().putExtra("videoPath", big.path))
        click(tooBig, R.id.tv_publish)
        settle()
        assertEquals("视频文件太大,超出限制（100M）。请选择其他视频文件", toast())
        // After the refusal, the progress dialog is already closed.
        assertTrue(!tooBig.progressDialog!!.isShowing)
        // This 3000-byte file of counting bytes is not a real video, so no cover is made from it.
        val clip = File(app.cacheDir, "nocover.mp4").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val noCover = launch(VideoPublishController::class.java, Intent().putExtra("videoPath", clip.path))
        click(noCover, R.id.tv_publish)
        // A non-empty videoPathOSS shows the video itself was uploaded before the refusal.
        waitUntil(15000) { noCover.videoPathOSS.isNotEmpty() }
        settle()
        assertEquals("封面或视频不能为空", toast())
        // The screen stays open and the progress dialog is closed, so the user can try again.
        assertTrue(!noCover.isFinishing && !noCover.progressDialog!!.isShowing)
        val mine = HttpUtils.getRetrofit().getVideosPersonal(VideoReq(me.userId, me.userId, 1)).execute().body()!!.data!!.dataList!!
        assertTrue(mine.none { it.videourl == noCover.videoPathOSS })
        // The user's only video is still the seeded 2002; neither attempt added one.
        assertEquals(listOf("2002"), mine.map { it.id })
    }

    /** E4 for a user with no entries: the list stays empty on its first page, with no "no more" toast. */
    @Test
    fun contestEntriesOfAUserWithoutAny() {
        // Logs in with a phone whose user has no contest entries.
        login("13800000003")
        val show = launch(VideoRaceShowController::class.java)
        settle(2000)
        assertEquals(null, toast())
        // The page number stays at 1 when the first page comes back empty.
        assertEquals(1, show.currentPage)
        assertEquals(0, show.findViewById<RecyclerView>(R.id.rv_content).adapter!!.itemCount)
    }
}
