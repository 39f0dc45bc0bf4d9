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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** JOBS.md A8, D1-D5, E1-E4: going live and making short videos. */
class CreateJobsTest : AppTest() {

    /** The gallery's answer: the file a person picks (PictureSelector hands it to the caller's listener). */
    private fun pick(file: File, mime: String) =
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = file.path; mimeType = mime }))

    private fun png(name: String) = File(app.cacheDir, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Main's centre button, then the row of [choice] in MainDialog; returns the RecordController it opens. */
    private fun openRecord(choice: Int): RecordController {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = launch(MainActivity::class.java)
        click(main, R.id.iv_special_bg)
        settle()
        val dialog = ShadowDialog.getLatestDialog() as MainDialog
        dialog.findViewById<TextView>(choice).performClick()
        return followNext()!!
    }

    private fun exactly(px: Int) = android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY)

    private fun rows(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).also { it.measure(exactly(1080), exactly(1920)); it.layout(0, 0, 1080, 1920) }

    /** D1: title, cover, company and goods, then liveStreamAdd; LivePushController opens on the new room. */
    @Test
    fun setUpALiveRoom() {
        val me = login()
        val record = openRecord(R.id.iv_live)
        assertEquals("直播", record.findViewById<TextView>(R.id.tv_title).text.toString())
        record.findViewById<EditText>(R.id.et_title).setText("晚市开播")
        click(record, R.id.iv_cover)
        pick(png("cover.png"), "image/png")
        waitUntil(15000) { record.coverUrl.isNotEmpty() }
        click(record, R.id.tv_company)
        val choose = followNext<ChooseCompanyController>()!!
        waitUntil(15000) { (choose.findViewById<RecyclerView>(R.id.rv_company).adapter?.itemCount ?: 0) > 0 }
        val company = rows(choose, R.id.rv_company).getChildAt(0)
        val companyName = company.findViewById<TextView>(R.id.tv).text.toString()
        company.performClick()
        shadowOf(record).receiveResult(shadowOf(record).nextStartedActivityForResult.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        assertEquals(companyName, record.findViewById<TextView>(R.id.tv_company).text.toString())
        click(record, R.id.tv_shop)
        val shops = followNext<ShoppingChooseController>()!!
        waitUntil(15000) { shops.list.size > 0 }
        rows(shops, R.id.rv).getChildAt(0).findViewById<android.view.View>(R.id.iv_delete).performClick()
        click(shops, R.id.tv_add)
        waitUntil { shops.isFinishing }
        assertEquals("1", record.findViewById<TextView>(R.id.tv_shop).text.toString())
        click(record, R.id.tv_start)
        waitUntil { record.isFinishing }
        // LivePushController itself loads the streaming SDK's native library (System.loadLibrary), which
        // has no stand-in on this host: the room it is opened for is checked on its intent.
        val push = shadowOf(app).nextStartedActivity
        assertEquals(LivePushController::class.java.name, push.component!!.className)
        assertEquals(record.companyId, push.getStringExtra("companyId"))
        val live = push.getParcelableExtra<Live>("live")!!
        assertEquals("晚市开播", live.title)
        assertEquals(me.userId, live.userid)
        assertEquals(record.coverUrl, live.imageurl)
        val listed = HttpUtils.getRetrofit().getLives(LiveReq(me.userId, 1, 0)).execute().body()!!.data!!.dataList
        assertTrue(listed.any { it.id == live.id && it.title == "晚市开播" })
        assertEquals(1, HttpUtils.getRetrofit().getGoodsByLiveId(live.id!!, 4).execute().body()!!.data!!.size)
    }

    /** D1's check: starting without a title (or cover) only asks for the missing information; no room is added. */
    @Test
    fun startingWithoutATitleAddsNoRoom() {
        val me = login()
        val record = openRecord(R.id.iv_live)
        click(record, R.id.tv_start)
        settle()
        assertEquals(app.getString(R.string.place_input_complete_info), (org.robolectric.shadows.ShadowToast.getLatestToast().view as TextView).text.toString())
        assertTrue(!record.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertTrue(HttpUtils.getRetrofit().getLives(LiveReq(me.userId, 1, 0)).execute().body()!!.data!!.dataList.none { it.userid == me.userId })
    }
}
