package com.dranenia

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.dranenia.dialog.MainDialog
import com.dranenia.dialog.MusicBSDialog
import com.dranenia.http.HttpUtils
import com.dranenia.http.MusicReq
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.RecordController
import com.dranenia.ui.activity.VideoEditController
import com.dranenia.ui.activity.VideoPublishController
import com.liulishuo.filedownloader.services.FileDownloadService
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** JOBS.md E1-E4: recording, editing and publishing a short video, and the video contest. */
class VideoMakingJobsTest : AppTest() {

    /** The gallery's answer: the files a person picks (PictureSelector hands them to the caller's listener). */
    private fun pick(mime: String, vararg files: File) {
        while (shadowOf(app).peekNextStartedActivity()?.component?.className?.startsWith("com.luck") == true) shadowOf(app).nextStartedActivity
        PictureSelectionConfig.listener.onResult(files.map { f -> LocalMedia().apply { path = f.path; mimeType = mime } })
    }

    private fun png(name: String, w: Int, h: Int) = File(app.cacheDir, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Main's centre button, then 短视频 in MainDialog; returns the RecordController it opens. */
    private fun openRecord(): RecordController {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = launch(MainActivity::class.java)
        click(main, R.id.iv_special_bg)
        settle()
        (ShadowDialog.getLatestDialog() as MainDialog).findViewById<TextView>(R.id.iv_video).performClick()
        return followNext()!!
    }

    /** FileDownloader's download service (of the manifest), bound as Android binds it. */
    private fun serveDownloads() {
        val cls = FileDownloadService.SeparateProcessService::class.java
        val service = Robolectric.buildService(cls).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, cls), service.onBind(Intent(app, cls)))
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun rows(rv: RecyclerView) = rv.also { it.measure(exactly(1080), exactly(1920)); it.layout(0, 0, 1080, 1920) }

    private fun music(id: String) = HttpUtils.getRetrofit().musicList(MusicReq()).execute().body()!!.data!!.dataList!!.first { it.id == id }

    /** E1: 短视频 on the centre button, then a picked clip opens VideoEditController on it, which hands it on to publish. */
    @Test
    fun recordAShortVideo() {
        login()
        val record = openRecord()
        assertEquals("短视频", record.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, record.findViewById<View>(R.id.ll_live).visibility)
        click(record, R.id.tv_record)
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        pick("video/mp4", clip)
        val edit = followNext<VideoEditController>()!!
        assertEquals(clip.path, edit.videoPath)
        assertEquals(View.VISIBLE, edit.findViewById<VideoView>(R.id.videoView).visibility)
        assertEquals(View.GONE, edit.findViewById<View>(R.id.tv_choose_music).visibility)
        click(edit, R.id.tv_next)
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
        waitUntil(15000) { edit.mAliyunIEditor != null }
        assertEquals(6000L, edit.mAliyunIEditor!!.duration)
        click(edit, R.id.tv_choose_music)
        settle()
        val dialog = edit.supportFragmentManager.findFragmentByTag("VideoEditControllerdialog") as MusicBSDialog
        waitUntil { dialog.list.size == 3 }
        val before = music("702").numbers
        val row = rows(dialog.rv).getChildAt(1)
        assertEquals("江边晚风", row.findViewById<TextView>(R.id.tv_music_name).text.toString())
        row.performClick()
        waitUntil(15000) { edit.musicEffect != null }
        assertEquals("江边晚风", edit.findViewById<TextView>(R.id.tv_choose_music).text.toString())
        assertTrue(File(edit.musicEffect!!.path).length() > 0)
        assertEquals(6000L, edit.musicEffect!!.streamDuration)
        assertEquals(before + 1, music("702").numbers)
        click(edit, R.id.tv_next)
        waitUntil(20000) { edit.isFinishing }
        val publish = shadowOf(app).nextStartedActivity
        assertEquals(VideoPublishController::class.java.name, publish.component!!.className)
        val movie = File(publish.getStringExtra("videoPath")!!)
        assertEquals("ftyp", String(movie.readBytes().copyOfRange(4, 8)))
    }
}
