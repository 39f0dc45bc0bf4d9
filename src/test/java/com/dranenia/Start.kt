package com.dranenia

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.dranenia.apiserver.ApiServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start: the app under Robolectric as Android would run it, driven by typed commands.
 * main() starts the API stand-in and points the app at it (dranenia.api.url); the host part
 * (launching started activities, finishing, results, back, time) is done here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Int>>()
    private val app get() = RuntimeEnvironment.getApplication()
    private var clock = System.currentTimeMillis()
    private var screen: Bitmap? = null

    @Test
    fun run() {
        // The user allows every permission the app asks for.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            ?.let { shadowOf(app).grantPermissions(*it) }
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        launch(launcher.setClassName(app.packageName, info.name), -1)
        settle()
        println(HELP)
        while (true) {
            print("> "); System.out.flush()
            val line = readLine()?.trim() ?: break
            val words = line.split(Regex("\\s+"), 2)
            val arg = words.getOrElse(1) { "" }
            tick()
            try {
                when (words[0]) {
                    "tree", "" -> roots().forEach { dump(it, 0) }
                    "click" -> find(arg)?.let { tap(it) }
                    "type" -> arg.split(" ", limit = 2).let { (find(it[0]) as TextView).text = it.getOrElse(1) { "" } }
                    "back" -> back()
                    "start" -> start(arg)
                    "wait" -> for (i in 0 until (arg.toLongOrNull() ?: 1000) / 50) { Thread.sleep(50); tick(); frame() }
                    "shot" -> shot(arg)
                    "quit" -> break
                    else -> println(HELP)
                }
            } catch (e: Exception) {
                e.printStackTrace(System.out)
            }
            settle()
        }
    }

    // The device clock follows real time; background work (network) gets a moment to answer.
    private fun tick() {
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock))
        clock = now
    }

    private fun settle() {
        for (i in 0 until 10) {
            Thread.sleep(30); tick(); host(); frame()
        }
    }

    // What the system does: launch the activities the app started, remove finished ones and hand
    // results back to the one below.
    private fun host() {
        val started = generateSequence { stack.lastOrNull()?.let { shadowOf(it.first.get()).nextStartedActivityForResult } }.toList()
        started.reversed().forEach { launch(it.intent, it.requestCode) }
        while (stack.isNotEmpty() && stack.any { it.first.get().isFinishing }) {
            val i = stack.indexOfFirst { it.first.get().isFinishing }
            val (done, code) = stack.removeAt(i)
            val top = i == stack.size
            val a = done.get()
            if (top) done.pause()
            if (top && code >= 0 && stack.isNotEmpty()) {
                shadowOf(stack.last().first.get()).receiveResult(a.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
            }
            if (top && stack.isNotEmpty()) stack.last().first.restart().resume()
            if (top) done.stop()
            done.destroy()
        }
        if (stack.isEmpty()) { println("(the app has ended)"); exitProcess(0) }
    }

    private fun launch(intent: Intent, requestCode: Int) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: return
        val below = stack.lastOrNull()?.first
        below?.pause()
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
        below?.stop()
        stack.add(c to requestCode)
        println("[${c.get().javaClass.simpleName}]")
    }

    // "start NAME [--es|--ei|--ez|--el|--ef KEY VALUE]..." as am start: NAME may start with '.'.
    private fun start(arg: String) {
        val w = arg.split(Regex("\\s+"))
        val name = if (w[0].startsWith(".")) app.packageName + w[0] else w[0]
        val intent = Intent().setClassName(app.packageName, name)
        for (i in 1 until w.size - 2 step 3) {
            val (k, v) = w[i + 1] to w[i + 2]
            when (w[i]) {
                "--ei" -> intent.putExtra(k, v.toInt())
                "--el" -> intent.putExtra(k, v.toLong())
                "--ef" -> intent.putExtra(k, v.toFloat())
                "--ez" -> intent.putExtra(k, v.toBoolean())
                else -> intent.putExtra(k, v)
            }
        }
        stack.last().first.get().startActivity(intent)
    }

    // Back goes to the window in front: a dialog if one shows, else the top activity.
    private fun back() {
        val root = roots().last()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(action, KeyEvent.KEYCODE_BACK)
            if (root === stack.last().first.get().window.decorView) stack.last().first.get().dispatchKeyEvent(event)
            else root.dispatchKeyEvent(event)
        }
    }

    // Windows bottom to top: the top activity, then dialogs and popups over it (by window type).
    private fun roots(): List<View> {
        val g = WindowManagerGlobal.getInstance()
        val below = stack.dropLast(1).map { it.first.get().window.decorView }
        return g.viewRootNames.mapNotNull { g.getRootView(it) }.filter { it.isShown && it !in below }
            .sortedBy { (it.layoutParams as? WindowManager.LayoutParams)?.type ?: 0 }
    }

    // A finger's tap: down and up at the centre of the view's shown part, so that the view or the
    // clickable parent under that point gets it, unless a window over it (or a modal one, as a dialog)
    // takes the touch; a view off the screen is clicked directly (or its clickable parent).
    private fun tap(v: View) {
        val root = v.rootView
        val shown = Rect()
        if (!v.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, root.width, root.height)) {
            (generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v).performClick(); return
        }
        val windows = roots()
        val at = place(root, windows.first())
        val x = at.left + shown.exactCenterX()
        val y = at.top + shown.exactCenterY()
        val window = windows.last { place(it, windows.first()).contains(x.toInt(), y.toInt()) || it === root ||
            ((it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL == 0 }
        val to = place(window, windows.first())
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x - to.left, y - to.top, 0)
            window.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    private fun find(key: String): View? {
        val res = app.resources
        val id = res.getIdentifier(key, "id", app.packageName).takeIf { it != 0 } ?: res.getIdentifier(key, "id", "android")
        for (root in roots().reversed()) {
            // Views on the screen first, then those scrolled or paged off it.
            val views = all(root).filter { it.isShown }.sortedBy { !it.getGlobalVisibleRect(Rect()) }
            (views.firstOrNull { id != 0 && it.id == id }
                ?: views.firstOrNull { it is TextView && it.text.toString() == key }
                ?: views.firstOrNull { it is TextView && it.text.contains(key) })?.let { return it }
        }
        println("no view \"$key\"")
        return null
    }

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun dump(v: View, depth: Int) {
        val id = if (v.id > 0) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.let { t -> if (t.text.isNotEmpty()) " \"${t.text}\"" else if (!t.hint.isNullOrEmpty()) " hint \"${t.hint}\"" else "" } ?: ""
        val vis = when (v.visibility) { View.GONE -> " GONE"; View.INVISIBLE -> " INVISIBLE"; else -> "" }
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text + vis)
        if (v is ViewGroup && v.visibility == View.VISIBLE) (0 until v.childCount).forEach { dump(v.getChildAt(it), depth + 1) }
    }

    private fun shot(path: String) {
        val bitmap = frame() ?: return
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote $path (${bitmap.width}x${bitmap.height})")
    }

    // The screen drawn as a display does each frame (into one bitmap, kept while its size holds): a
    // pager's or list's scroll goes on as it is drawn. Null while no window shows.
    private fun frame(): Bitmap? {
        val windows = roots()
        val base = windows.firstOrNull() ?: return null
        val (w, h) = base.width.coerceAtLeast(1) to base.height.coerceAtLeast(1)
        val bitmap = screen?.takeIf { it.width == w && it.height == h }
            ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { screen = it }
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        for (root in windows) {
            val lp = root.layoutParams as? WindowManager.LayoutParams
            if (root !== base && lp != null && lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val at = place(root, base)
            canvas.save(); canvas.translate(at.left.toFloat(), at.top.toFloat()); root.draw(canvas); canvas.restore()
        }
        return bitmap
    }

    // Where a window stands on the screen: the activity's fills it, one over it goes where its gravity puts it.
    private fun place(root: View, base: View): Rect {
        val at = Rect(0, 0, root.width, root.height)
        val lp = root.layoutParams as? WindowManager.LayoutParams
        if (root !== base && lp != null) Gravity.apply(lp.gravity, root.width, root.height, Rect(0, 0, base.width, base.height), lp.x, lp.y, at)
        return at
    }

    companion object {
        const val HELP = "commands: tree | click ID-or-TEXT | type ID TEXT | back | start NAME [--es|--ei|--ez|--el|--ef KEY VALUE]... | wait [MS] | shot FILE.png | quit"

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ApiServer.start(0)
            System.setProperty("dranenia.api.url", server.url())
            println("API stand-in at ${server.url()}")
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            server.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
