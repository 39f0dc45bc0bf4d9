package com.dranenia

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import com.dranenia.apiserver.ApiServer
import com.dranenia.apiserver.ContactsProvider
import com.duanqu.transcode.NativeParser
import com.luck.picture.lib.PictureBaseActivity
import com.luck.picture.lib.entity.LocalMedia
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.URLConnection
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start: the app under Robolectric as Android would run it, driven by typed commands.
 * main() starts the API stand-in and points the app at it (dranenia.api.url); the host part
 * (launching started activities, finishing, results, back, time) is done here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [Start.KeyboardDecorView::class])
class Start {
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Int>>()
    private val app get() = RuntimeEnvironment.getApplication()
    private var clock = System.currentTimeMillis()
    private var screen: Bitmap? = null
    private var toastsSeen = 0
    private var keyboardShown = false

    @Test
    fun run() {
        // The user allows every permission the app asks for.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            ?.let { shadowOf(app).grantPermissions(*it) }
        // The phone's address book and its position (settings dranenia.contacts and dranenia.location).
        Robolectric.setupContentProvider(ContactsProvider::class.java, "com.android.contacts")
        val (lat, lon) = System.getProperty("dranenia.location", "29.5580,106.5770").split(",").map { it.trim().toDouble() }
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setLocationEnabled(true)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 10f; time = System.currentTimeMillis()
        })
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
                    "tree", "" -> { roots().forEach { dump(it, 0) }; if (keyboard()) println("(soft keyboard open)") }
                    "click" -> find(arg)?.let { tap(it) }
                    "type" -> arg.split(" ", limit = 2).let { w ->
                        find(w[0])?.let { v -> (v as? TextView ?: all(v).first { it is EditText } as TextView).text = w.getOrElse(1) { "" } }
                    }
                    "swipe" -> swipe(arg)
                    "pick" -> pick(arg.split(Regex("\\s+")).map { File(it) })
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
            toasts()
        }
    }

    // Each toast shown since the last command, as a phone shows it for a while.
    private fun toasts() {
        val shown = shadowOf(app).shownToasts
        shown.drop(toastsSeen).forEach { toast: Toast ->
            val text = toast.view?.let { v -> all(v).filterIsInstance<TextView>().joinToString(" ") { it.text } }
                ?: ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(toast), "text")
            println("toast: $text")
        }
        toastsSeen = shown.size
    }

    // The device clock follows real time; background work (network) gets a moment to answer.
    private fun tick() {
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock))
        clock = now
    }

    private fun settle() {
        for (i in 0 until 10) {
            Thread.sleep(30); tick(); host(); keyboard(); frame()
        }
    }

    // The soft keyboard shows while the app's input method says so (a tap on a text field opens it, as
    // TextView asks); it takes the bottom two fifths of the window's visible display frame, and the
    // windows are laid out again when it opens or closes, so their layout listeners hear it.
    private fun keyboard(): Boolean {
        val shown = shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible
        if (shown != keyboardShown) {
            keyboardShown = shown
            KeyboardDecorView.keyboardHeight = if (shown) app.resources.displayMetrics.heightPixels * 2 / 5 else 0
            roots().forEach { it.requestLayout() }
        }
        return shown
    }

    @Implements(className = "com.android.internal.policy.DecorView", isInAndroidSdk = false)
    class KeyboardDecorView : ShadowViewGroup() {
        @Implementation
        override fun getWindowVisibleDisplayFrame(outRect: Rect) {
            super.getWindowVisibleDisplayFrame(outRect)
            outRect.bottom -= keyboardHeight
        }

        companion object { var keyboardHeight = 0 }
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
        if (keyboard()) {
            app.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(roots().last().windowToken, 0)
            return
        }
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
        val at = place(root, roots().first())
        val centre = PointF(at.left + shown.exactCenterX(), at.top + shown.exactCenterY())
        touch(listOf(centre, centre))
    }

    // "swipe up|down|left|right [ID-or-TEXT]": a finger's drag across three fifths of that view's shown
    // part (default: the screen), from one side of its centre to the other, over about 200 ms. A view
    // too small for a drag (three fifths of it under a fifth of the screen that way) is dragged through
    // the list, pager, scroll view or picker holding it, along the line through the view's centre.
    private fun swipe(arg: String) {
        val w = arg.split(Regex("\\s+"), 2)
        val base = roots().first()
        val area = Rect(0, 0, base.width, base.height)
        val (dx, dy) = when (w[0]) {
            "up" -> 0f to -0.3f; "down" -> 0f to 0.3f; "left" -> -0.3f to 0f; "right" -> 0.3f to 0f
            else -> { println("swipe up|down|left|right [ID-or-TEXT]"); return }
        }
        val vertical = dy != 0f
        if (w.size > 1) {
            val v = find(w[1], drawn = true) ?: return
            val at = place(v.rootView, base)
            v.getGlobalVisibleRect(area)
            if (if (vertical) area.height() * 3 < base.height else area.width() * 3 < base.width) {
                val holder = generateSequence(v.parent as? View) { it.parent as? View }.firstOrNull {
                    if (vertical) it is NumberPicker || it.canScrollVertically(1) || it.canScrollVertically(-1)
                    else it.canScrollHorizontally(1) || it.canScrollHorizontally(-1)
                }
                val outer = Rect()
                if (holder != null && holder.getGlobalVisibleRect(outer)) {
                    if (vertical) area.set(area.left, outer.top, area.right, outer.bottom)
                    else area.set(outer.left, area.top, outer.right, area.bottom)
                }
            }
            area.offset(at.left, at.top)
        }
        val (x, y) = area.exactCenterX() to area.exactCenterY()
        touch((0..12).map { i -> val f = i / 6f - 1; PointF(x + dx * f * area.width(), y + dy * f * area.height()) })
    }

    // A finger along the points (screen pixels), 16 ms apart with frames between them: down at the
    // first, moves, up at the last, to the window under the first point that takes touches there.
    private fun touch(path: List<PointF>) {
        val windows = roots()
        val (x, y) = path.first().x.toInt() to path.first().y.toInt()
        val window = windows.last { place(it, windows.first()).contains(x, y) || it === windows.first() ||
            ((it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL == 0 }
        val to = place(window, windows.first())
        val down = SystemClock.uptimeMillis()
        path.forEachIndexed { i, p ->
            if (i > 0) { Thread.sleep(16); tick(); frame() }
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; path.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x - to.left, p.y - to.top, 0)
            window.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    // "pick FILE...": the files a person chooses in PictureSelector's grid, then done: the picker hands
    // them on as it does (to the app's result listener, or as the activity result asked for) and closes.
    private fun pick(files: List<File>) {
        val picker = stack.lastOrNull()?.first?.get() as? PictureBaseActivity ?: run { println("no picker in front"); return }
        val media = files.map { f ->
            // The gallery serves the file to whoever reads it by its path (PictureSelector copies it on Android Q and later).
            shadowOf(app.contentResolver).registerInputStreamSupplier(Uri.parse(f.absolutePath)) { f.inputStream() }
            LocalMedia().apply {
                path = f.absolutePath; realPath = f.absolutePath; fileName = f.name; size = f.length()
                mimeType = URLConnection.guessContentTypeFromName(f.name) ?: "application/octet-stream"
                if (mimeType.startsWith("video")) {
                    val parser = NativeParser()
                    if (parser.init(f.path) == 0) {
                        width = parser.getValue(NativeParser.VIDEO_WIDTH).toInt()
                        height = parser.getValue(NativeParser.VIDEO_HEIGHT).toInt()
                        duration = parser.getValue(NativeParser.VIDEO_DURATION).toLong() / 1000
                    }
                    parser.release()
                } else {
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    f.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
                    width = bounds.outWidth; height = bounds.outHeight
                }
            }
        }
        ReflectionHelpers.callInstanceMethod<Unit>(PictureBaseActivity::class.java, picker, "handlerResult",
            ReflectionHelpers.ClassParameter.from(List::class.java, media))
    }

    // With drawn, also a shown NumberPicker's value, which the picker leaves INVISIBLE once touched and
    // draws in its place itself.
    private fun find(key: String, drawn: Boolean = false): View? {
        val res = app.resources
        val id = res.getIdentifier(key, "id", app.packageName).takeIf { it != 0 } ?: res.getIdentifier(key, "id", "android")
        for (root in roots().reversed()) {
            // Views on the screen first, then those scrolled or paged off it.
            val views = all(root).filter { it.isShown || drawn && it.visibility == View.INVISIBLE && it.parent is NumberPicker && (it.parent as View).isShown }.sortedBy { !it.getGlobalVisibleRect(Rect()) }
            (views.firstOrNull { id != 0 && it.id == id }
                ?: views.firstOrNull { it is TextView && it.text.toString() == key || it.contentDescription?.toString() == key }
                ?: views.firstOrNull { it is TextView && it.text.contains(key) })?.let { return it }
        }
        println("no view \"$key\"")
        return null
    }

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun dump(v: View, depth: Int) {
        val id = if (v.id > 0) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.let { t -> if (t.text.isNotEmpty()) " \"${t.text}\"" else if (!t.hint.isNullOrEmpty()) " hint \"${t.hint}\"" else "" }
            ?.takeIf { it.isNotEmpty() } ?: v.contentDescription?.takeIf { d -> d.isNotEmpty() && all(v).none { it is TextView && it.text == d } }
            ?.let { " desc \"$it\"" } ?: ""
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
        // The soft keyboard, a plain block over the bottom of the screen.
        if (keyboardShown) canvas.drawRect(0f, (h - KeyboardDecorView.keyboardHeight).toFloat(), w.toFloat(), h.toFloat(), Paint().apply { color = Color.rgb(0xD0, 0xD3, 0xD9) })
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
        const val HELP = "commands: tree | click ID-or-TEXT | type ID TEXT | swipe up|down|left|right [ID-or-TEXT] | pick FILE... | back | start NAME [--es|--ei|--ez|--el|--ef KEY VALUE]... | wait [MS] | shot FILE.png | quit"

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
