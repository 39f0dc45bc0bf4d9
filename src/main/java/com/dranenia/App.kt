/*
 * Application subclass that holds process-wide state and starts third-party SDKs. onCreate stores
 * the instance in the companion object and sets up Hawk storage. The remaining SDKs (refresh
 * header, Aliyun media and verification, Bugly, Umeng push and the pinyin dictionary) start only
 * when other code calls lazyInit. The memory callbacks pass on to Glide's cache, and loginIM
 * registers a Tencent IM callback through IMManager before logging in.
 */
package com.dranenia

import android.content.Context
import android.text.TextUtils
import androidx.multidex.MultiDexApplication
import com.alibaba.security.realidentity.RPVerify
import com.aliyun.common.httpfinal.QupaiHttpFinal
import com.aliyun.sys.AlivcSdkCore
import com.bumptech.glide.Glide
import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.umeng.commonsdk.utils.UMUtils
import com.dranenia.ali.downlod.DownloaderManager
import com.dranenia.ali.face.EffectService
import com.dranenia.push.PushHelper
import com.dranenia.tim.IMCallback
import com.dranenia.tim.IMManager
import com.dranenia.utils.SPUtils

class App :MultiDexApplication() {
    /**
     * Set to applicationContext in onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException, so initUmeng and any other reader must run after
     * onCreate.
     */
    lateinit var context: Context
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }
    override fun onCreate() {
        super.onCreate()
        // Set first, because getInstance() throws if called before this line runs.
        instance=this
        context=applicationContext
        // Hawk key-value storage is usable from onCreate onward, unlike the SDKs that lazyInit
        // starts.
        Hawk.init(this).build()
    }
    //****************************腾讯 bugly统计****************************
    fun lazyInit(){
        // onCreate does not call this, so these SDKs stay uninitialized until some caller runs it.
        // It must run after onCreate because initUmeng reads the lateinit context.
        initSmartRefreshLayout()
        initAli()
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        initUmeng();

        // Registers the CnCityDict lexicon with Pinyin so that later conversions can use its
        // entries.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)))
    }
    //*************************友盟统计 start******************************
    private fun initUmeng() {
        // UMUtils.isMainProgress limits push setup to the main process, so the app's other
        // processes skip it. The work runs on a new thread so that lazyInit does not block on it.
        if (UMUtils.isMainProgress(this)) { //建议异步初始化
            Thread {
                PushHelper.init(context)
            }.start()
        }
    }
    private fun initSmartRefreshLayout() {
        // Sets the default header for every SmartRefreshLayout built afterwards, so it must run
        // before such layouts are created. Content stays in place while the header is pulled down.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setEnableHeaderTranslationContent(false)
            MaterialHeader(context).setColorSchemeResources(
                R.color.text_black,R.color.text_black,R.color.text_black)
        }
    }
    //*************************友盟统计 end******************************

    /**
     * 低内存管理
     * @param level
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // For TRIM_MEMORY_UI_HIDDEN the whole Glide memory cache is cleared. For every level,
        // including this one, Glide then trims according to the level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory() // 清理内存缓存
        }
        Glide.get(this).trimMemory(level)

    }
    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory() // 清理内存缓存
    }
    //****************************腾讯IM****************************
    fun initIMSDK(imCallback: IMCallback) {
        IMManager.getInstance().initIMSDK(this, imCallback)
    }
    private fun initAli() {
        // Aliyun setup runs in this order: HTTP client, downloader, SDK core, face-effect app
        // info, then real-person verification.
        QupaiHttpFinal.getInstance().initOkHttpFinal()
        //下载器
        DownloaderManager.getInstance().init(this)
        AlivcSdkCore.register(getApplicationContext())
        //初始化facesdk
        EffectService.setAppInfo(resources.getString(R.string.app_name), packageName, "", -1)
        //初始化实人认证
        RPVerify.init(getApplicationContext())
    }
    fun loginIM(userID: String) {
        // The check uses the stored user ID, not the userID argument. If no ID is stored, neither
        // the SDK setup nor the login runs.
        if (!TextUtils.isEmpty(SPUtils.getUserID())) {
            // Of these callbacks only loginSuccess acts: it sends the stored nickname and avatar
            // to IMManager.setSelfInfo.
            instance!!.initIMSDK(object : IMCallback {
                override fun getC2CHistoryMessageList(messageList: List<V2TIMMessage>?) {

                }

                override fun loginSuccess() {
                    IMManager.getInstance().setSelfInfo(SPUtils.getNickname(), SPUtils.getHeadImg())
                }

                override fun loginFail() {
                }

                override fun createRoomExist() {
                }

                override fun getConversationList(listTemp: V2TIMConversationResult?) {
                }

                override fun dismissRoom(groupID: String?, opUser: V2TIMGroupMemberInfo?) {
                }

                override fun getGroupMemberList(result: V2TIMGroupMemberInfoResult?) {
                }

                override fun getGroupHistoryMessageList(messageList: List<V2TIMMessage>?) {

                }

                override fun leaveRoom(groupID: String?, member: V2TIMGroupMemberInfo?) {
                }

                override fun enterRoom(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo>?) {
                }

                override fun receiveC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
                }

                override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
                }

                override fun receiveC2CCustomMessage(msgID: String?, sender: V2TIMUserInfo?, customData: ByteArray?) {
                }

                override fun receiveGroupTextMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, text: String?) {
                }

                override fun receiveGroupCustomerMsg(msgID: String?, groupID: String?, sender: V2TIMGroupMemberInfo?, customData: ByteArray?) {
                }

                override fun createRoom(roomID: String?) {

                }

                override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {

                }

            })
            // Called after initIMSDK has been handed the callback above.
            IMManager.getInstance().login(userID)
        }
    }

    /**
     * The JvmName on the instance getter stops its generated JVM method from clashing with the
     * explicit getInstance() below. The private setter leaves onCreate as the only writer.
     */
    companion object {
        /**
         * APP实例
         */
        @get:JvmName("instanceProperty") lateinit var instance: App private set
        fun getInstance(): App {
            return instance!!
        }
        /**
         * Process-wide flag that any code can read or change through App.isConfirmationDetails; it
         * starts as false in each new process.
         */
        var isConfirmationDetails = false

    }

}
