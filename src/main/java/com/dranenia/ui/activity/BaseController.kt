/*
 * Supplies a shared base for screens: onCreate registers optional EventBus and network listeners
 * from class annotations, sets the layout from getLayoutId, prepares a loading dialog and an
 * empty-data view, then calls the initData and initListener hooks. Static fields in the companion
 * track the latest created or resumed screen, so goToLogin can show a login sheet from anywhere.
 * Helpers measure the navigation bar and soft keyboard, hide the keyboard, play a frame animation,
 * reject rapid repeat clicks, and scroll a root view so a bottom button stays above the keyboard.
 */
package com.dranenia.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.umeng.message.PushAgent
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.dialog.LoadingDialog
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.http.OrderParam
import com.dranenia.net.NetManager
import com.dranenia.net.WatchNetClass
import com.dranenia.utils.DpUtils
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus

abstract class BaseController : AppCompatActivity() {
    /**
     * Starts with one default OrderParam rather than an empty list.
     */
    var orderParam:ArrayList<OrderParam> = arrayListOf(OrderParam())
    var emptyView: View? = null
    var tv_no_data: TextView? = null
    var iv_no_data: ImageView? = null
    /**
     * The system double-tap timeout in milliseconds, used by isFastDoubleClick as the repeat-click
     * window.
     */
    val DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout()
    val REPEAT_MESSAGE_WINDOW_MS =100
    var lastClickTime: Long = 0
    var loading: LoadingDialog? = null
    private var loadingDialog: AlertDialog? = null
    var mButtonHeight = 0
    var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var mTreeObserver: ViewTreeObserver? = null
    /**
     * Never assigned here, so a subclass must set it before either animation method runs, or a
     * lateinit access exception is thrown.
     */
    lateinit var mLoadingView: ImageView


    abstract fun getLayoutId():Int
    /**
     * These statics are shared by every instance, so only one login sheet exists at a time.
     */
    companion object{
        var loginBSDialog: LoginBSDialog? = null
        private var loginDialogContext: Context? = null
        lateinit var managerGood: FragmentManager
        lateinit var  currentContext:Context
        fun  goToLogin(){
            // Stored preferences are cleared before the sheet is shown.
            SPUtils.deleteAll()
            if(loginBSDialog == null || loginDialogContext !== currentContext){
                // The dialog is built with the current context and reused while that context stays
                // current. It is shown through the latest fragment manager.
                loginBSDialog = LoginBSDialog(currentContext)
                loginDialogContext = currentContext
            }
            loginBSDialog?.show(managerGood, "BaseControllerLoginBSDialog")
        }
    }


    /**
     * The order matters: the layout is set before the empty view and dialog are built, and both
     * exist before initData and initListener run, so overrides can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            EventBus.getDefault().register(this)
        }
        // These statics hold the most recently created or resumed controller. goToLogin uses them,
        // so it needs at least one onCreate to have run.
        currentContext = this
        managerGood = supportFragmentManager
        PushAgent.getInstance(this@BaseController).onAppStart()
        StatusBarUtil.setStatusBar(this, R.color.nullbackground, 1)
        setContentView(getLayoutId())
        loading = LoadingDialog(this)
        emptyView = View.inflate(this, R.layout.layout_no_data, null)
        tv_no_data = emptyView?.findViewById(R.id.tv_no_data)
        iv_no_data = emptyView?.findViewById(R.id.iv_no_data)
        initData()
        initListener()
    }

    open fun initData() {

    }

    protected open fun initListener() {

    }

    override fun onResume() {
        super.onResume()
        currentContext = this
        managerGood = supportFragmentManager
    }

    /**
     * Network registration happens on every start, while removal happens only in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        if (javaClass.isAnnotationPresent(WatchNetClass::class.java)) {
            NetManager.getInstance(application).register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the cached sheet when its owning screen dies, so the next goToLogin builds one
        // with a live context.
        if (loginDialogContext === this) {
            loginBSDialog = null
            loginDialogContext = null
        }
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            EventBus.getDefault().unregister(this)
        }
        if (javaClass.isAnnotationPresent(WatchNetClass::class.java)) {
            NetManager.getInstance(application).unRegister(this)
        }
    }

    /**
     * Both branches set a fullscreen layout, so content draws under the transparent status bar;
     * the light-status-bar flag gives dark icons, and the platform honors it from API 23.
     */
    fun setStatusBarColorDarkText(isDark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        if (isDark) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    fun dismissSoftInput() {
        if (isSoftShowing()) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A toggle is used, so the showing check above keeps this from opening a hidden
            // keyboard.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun isSoftShowing(): Boolean { //获取当屏幕内容的高度
        val screenHeight = window.decorView.height //获取View可见区域的bottom
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // A nonzero gap means the keyboard is up: with a decor height of 2340, visible bottom 2214
        // and a bar of 126, the gap is 0 and the result is false.
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0
    }

    /**
     * 停止播放动画
     */
    fun stopLoadingAnimation() {
        mLoadingView.visibility = View.GONE
        (mLoadingView.drawable as AnimationDrawable).stop()
    }

    /**
     * 开始播放动画
     */
    fun startLoadingAnimation() {
        mLoadingView.visibility = View.VISIBLE
        (mLoadingView.drawable as AnimationDrawable).start()
    }

    /**
     * 底部虚拟按键栏的高度
     */
    @SuppressLint("NewApi")
    fun getSoftButtonsBarHeight(): Int {
        val metrics = DisplayMetrics()
        //这个方法获取可能不是真实屏幕的高度
        windowManager.defaultDisplay.getMetrics(metrics)
        val usableHeight = metrics.heightPixels
        //获取当前屏幕的真实高度
        windowManager.defaultDisplay.getRealMetrics(metrics)
        val realHeight = metrics.heightPixels
        // Real minus usable height, for example 2340 - 2214 = 126; the result is never negative.
        return if (realHeight > usableHeight) {
            realHeight - usableHeight
        } else {
            0
        }
    }

    /**
     * 禁止快速双击
     */
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        // The last click time moves only on an accepted click. With a 300 ms window, clicks at
        // 1000 and 1200 give false then true, and a click at 1350 is also accepted. The first call
        // accepts because the gap from 0 is large, and a negative gap also accepts.
        return if (timeD in 0..DOUBLE_TAP_TIMEOUT) {
            true
        } else {
            lastClickTime = time
            false
        }
    }

    /**
     * 关闭软键盘
     */
    open fun hideSoftInput( context:Context) {
        // peekDecorView returns null if the decor has not been created yet, and the token is null
        // when the view is detached, so nothing is hidden in either case.
        val view = this.window.peekDecorView()
        if (view != null && view.windowToken != null) {
            val inputmanger = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    open fun keepAlive() {
        // Keeps the screen on only while this window is visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    /**
     * 监听软键盘的伸缩变化，键盘弹起时滚动根布局，使底部的按钮显示在键盘上方
     * @param button 发送按钮
     */
    fun buttonBeyondKeyboardLayout(root: View, button: View, tv_send_msg:TextView?) {

        //当软键盘变化时，该方法会回调
        mListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // This runs on every layout pass of the root's tree, so it must stay cheap and
            // idempotent.
            override fun onGlobalLayout() {
                val r = Rect()
                //获取当前界面可视部分
               this@BaseController.window.decorView.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight = window.decorView.height
                //此处就是用来获取键盘高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                val heightDifference = screenHeight - r.bottom
                // A gap above 300 px is taken as an open keyboard; smaller gaps, such as a
                // navigation bar, count as closed.
                if (heightDifference > 300) { //软键盘已经弹出了,那么显示当前layout
                    tv_send_msg?.visibility = View.VISIBLE

                    //输入框输入文字后，发送按钮距离底部不变 重点 关键
                    val location = IntArray(2)
                    button.getLocationInWindow(location)
                    val y = location[1] + button.height
                    // Once the button's bottom is above the visible frame, the listener removes
                    // itself. Later keyboard changes then no longer scroll the root or toggle
                    // tv_send_msg.
                    if (r.bottom > y) { //按钮未被键盘遮挡,解除已经存在的监听.
                        // mTreeObserver is set before the listener is added, so it is non-null
                        // here.
                        if (mListener != null && mTreeObserver!!.isAlive) {
                            mTreeObserver!!.removeOnGlobalLayoutListener(this)
                        }
                        mListener = null
                        return
                    }
                    //按钮被键盘遮挡时将整体上推
                    val key = (y - r.bottom)
                    // Example: with a visible bottom of 1400 and a button bottom of 1500, the root
                    // scrolls by 100 px plus 20 dp of margin.
                    mButtonHeight = key + DpUtils.dp2px(20).toInt()
                    LogUtils.logE("软键盘", "onGlobalLayout:   = $mButtonHeight")
                    // scrollTo is absolute, so repeated layout passes don't add up the offset.
                    root.scrollTo(0, mButtonHeight)
                } else { //软键盘已收起
                    tv_send_msg?.visibility = View.GONE

                    // Resets the scroll so the layout returns to its normal position when the
                    // keyboard closes.
                    root.scrollTo(0, 0)
                }

            }
        }
        //获取视图树
        mTreeObserver = root.viewTreeObserver

        //添加监听
        mTreeObserver!!.addOnGlobalLayoutListener(mListener)
    }

    /**
     * 判断是否为需要特殊处理的机型
     */
    protected open fun isStrangePhone()= "mx5".equals(Build.DEVICE, ignoreCase = true)//魅族mx5

            || "Redmi Note2".equals(Build.DEVICE, ignoreCase = true) //小米红米note2

            || "Z00A_1".equals(Build.DEVICE, ignoreCase = true) //华硕 z00a

            || "hwH60-L02".equals(Build.DEVICE, ignoreCase = true) //华为

            || "hermes".equals(Build.DEVICE, ignoreCase = true) //小米4

            || "V4".equals(Build.DEVICE, ignoreCase = true)

            && "Meitu".equals(Build.MANUFACTURER, ignoreCase = true) //美图v4

            || "m1metal".equals(Build.DEVICE, ignoreCase = true)

            && "Meizu".equals(Build.MANUFACTURER, ignoreCase = true) //魅族 note3

}
