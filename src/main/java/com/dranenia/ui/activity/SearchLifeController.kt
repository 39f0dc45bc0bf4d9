/*
 * Searches local-life posts by keyword and shows the results in a paged list with pull-to-refresh
 * and load-more, plus a saved search history. initData sets the header margin, the share callback,
 * the adapters and the share dialog, then initRefresh starts an automatic refresh. That refresh
 * clears the list and calls getClassData for page 1, while load-more raises currentPage and
 * appends. tempPosition and targetUserId record the last tapped row; the share dialog, the share
 * result, the follow action and the two event handlers all read them. The history list is loaded
 * from SPUtils in initView and written back in onPause.
 */
package com.dranenia.ui.activity

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.bean.CommentType
import com.dranenia.bean.DataBean
import com.dranenia.bean.SHARE
import com.dranenia.bean.SearchData
import com.dranenia.bean.SearchType
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.bean.UpdateLocalLifeFocusStatus
import com.dranenia.bean.UpdateSearchLifeControllerTransNumBean
import com.dranenia.dialog.LoginBSDialog
import com.dranenia.dialog.PrivateLetterBSDialog
import com.dranenia.dialog.ShareDialog
import com.dranenia.http.FocusReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.LocalLife
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.SearchContent
import com.dranenia.http.ZanData
import com.dranenia.ui.adapter.LocalLifeAdapter
import com.dranenia.ui.adapter.SearchHistoryAdapter
import com.dranenia.ui.softboard.GlobalLayoutListener
import com.dranenia.ui.softboard.OnKeyboardChangedListener
import com.dranenia.utils.LogUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ShareUtils
import com.dranenia.utils.ToastUtils

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import kotlinx.android.synthetic.main.activity_search_life.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@BindEventBus
class SearchLifeController : BaseController() {
    var shareListener:UMShareListener?=null
    /**
     * Adapter over list; it is created in initView, so it stays null until initData has run.
     */
    var adapter:LocalLifeAdapter?=null
    /**
     * initView runs before initRefresh so the adapter is attached to rv before the first automatic
     * refresh starts filling list.
     */
    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        initHeaderMargin()
        // Only a completed share has an effect: onResult reports a forward for the row at
        // tempPosition through trans. Start, cancel and error are ignored.
        shareListener=object:UMShareListener{
            override fun onStart(p0: SHARE_MEDIA?) {
            }

            override fun onResult(p0: SHARE_MEDIA?) {
                trans(tempPosition)
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            }

        }
        initView()
        initRefresh()
    }

    var adapterHistory:SearchHistoryAdapter?=null
    var shareData:DataBean?=null
    var shareDialog:ShareDialog?=null
    /**
     * Index into list of the last row whose child view was clicked. It starts at 0.
     */
    var tempPosition = 0
    /**
     * Search history, newest first; it is changed by searches, single deletes and the clear
     * button.
     */
    var listHistory:ArrayList<String> = ArrayList()
    /**
     * Backing list for LocalLifeAdapter and the only store of row state (follow, iszan,
     * forwardnum) that the handlers below change.
     */
    var list:ArrayList<LocalLife> = ArrayList()
    fun initView(){
        listHistory.addAll(SPUtils.searchLifeHistory)
        adapterHistory = SearchHistoryAdapter(listHistory)
        rv_history.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        rv_history.adapter=adapterHistory
        adapter=LocalLifeAdapter(list)
        // The empty view appears when list has no rows, for example after a search that returns
        // nothing.
        adapter?.setEmptyView(emptyView)
        rv.adapter=adapter
        // The dialog gets an empty DataBean, and each target reads list[tempPosition] only when
        // the user picks it. So the tv_trans click must set tempPosition first. For example,
        // tapping forward on row 3 sets tempPosition to 3, and any share then sends list[3].
        shareDialog= ShareDialog(this, DataBean("", "", ""), object : ShareDialog.ShareListener {
            override fun share(shareType: SHARE) {
                when(shareType){
                    SHARE.WX_FRIEND-> ShareUtils.shareUmengUrl(this@SearchLifeController, SHARE_MEDIA.WEIXIN,TransDataBean(localLife = list[tempPosition]),TRANS.TRANS_LIFE, shareListener)
                    SHARE.WX_CIRCLE-> ShareUtils.shareUmengUrl(this@SearchLifeController, SHARE_MEDIA.WEIXIN_CIRCLE,TransDataBean(localLife = list[tempPosition]),TRANS.TRANS_LIFE, shareListener)
                    SHARE.PRIVATE_LETTER_FRIEND->{                          //分享给平台好友
                        val privateLetter = PrivateLetterBSDialog()
                        privateLetter.setPrivateTransLocalLifeData(list[tempPosition])
                        privateLetter.show(supportFragmentManager,"shareDialogLocalLifeFragment")
                        privateLetter.setPrivateTransLocalLifeData(list[tempPosition])
                    }
                    else->{
                    }
                }
            }


        })
    }

    /**
     * Anchors topline to the top-left of root and adds a top margin equal to the status bar
     * height, so the header starts below the status bar.
     */
    fun initHeaderMargin(){
        val param=topline.layoutParams as ConstraintLayout.LayoutParams
        param.startToStart = R.id.root
        param.topToTop=R.id.root
        param.setMargins(0,ScreenUtil.getStatusBarHeight(this),0,0)
        topline.layoutParams=param
    }

    /**
     * currentPage is the 1-based page sent to the server. isRferesh tells getClassData whether the
     * pending request came from a refresh (true) or a load-more (false).
     */
    var currentPage = 1
    var isRferesh = true
    /**
     * autoRefresh fires onRefresh, so each call runs a fresh page-1 search. The search button and
     * history taps call this again, which makes a new keyword replace the old results.
     */
    fun initRefresh(){
        refresh.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                currentPage++//增加页码
                isRferesh=false
                getClassData()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The list is cleared before the request, so page 1 replaces old results instead
                // of being appended to them.
                list.clear()
                adapter?.notifyDataSetChanged()
                currentPage = 1//重置页码
                isRferesh=true
                getClassData()
            }
        })
        refresh.autoRefresh()
    }
    /**
     * The keyword is read from et_search at request time, not from the saved history. Non-empty
     * pages are appended to list.
     */
    fun getClassData() {
        HttpUtils.getRetrofit().getSearchContent(SearchType.SEARCH_LIFE.value.toString(),et_search.text.toString(), SPUtils.getUserID(),currentPage).enqueue(object : RetrofitCallback<SearchContent>() {
            override fun onSuccess(data: SearchContent?) {
                val result=data?.localLife
                if(result!=null){
                    if (result.size > 0) {
                        list.addAll(result)//添加跟多数据
                        adapter?.notifyDataSetChanged()
                    } else {
                        // An empty page after load-more undoes the page increment. For example, if
                        // page 3 is empty, currentPage goes back to 2 and the next load-more asks
                        // for page 3 again. An empty first page just leaves the empty view
                        // showing.
                        if(!isRferesh){
                            --currentPage
                            ToastUtils.toast(this@SearchLifeController,"没有更多数据了")
                        }
                    }
                }
                // Both finish calls run on every success path, so the indicator stops whether the
                // request came from refresh or from load-more.
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }

            override fun onFailure(code: Int, errMsg: String) {
                // A failed load-more rolls back currentPage the same way an empty page does. A
                // failed refresh keeps page 1.
                if(!isRferesh){
                    --currentPage
                }
                refresh.finishRefresh()
                refresh.finishLoadMore()
                ToastUtils.toast(this@SearchLifeController,errMsg)
            }
        })
    }

    override fun initListener() {
        super.initListener()
        iv_back.setOnClickListener {
            finish()
        }
        // Empties only the in-memory history; preferences are overwritten with the empty list at
        // the next onPause.
        tv_clear?.setOnClickListener {
            listHistory.clear()
            tv_clear.visibility=View.GONE
            adapterHistory?.notifyDataSetChanged()
        }
        // History shows while the box has focus. The clear button appears only above 5 entries: 6
        // entries show it, 5 do not.
        et_search.onFocusChangeListener= View.OnFocusChangeListener { view, b ->
            if(b){
                rv_history.visibility= View.VISIBLE
                if(listHistory.size>5){
                    tv_clear.visibility=View.VISIBLE
                }
            }else{
                rv_history.visibility=View.GONE
                tv_clear.visibility=View.GONE
            }
        }
        tv_search.setOnClickListener {
            val key=et_search.text.toString()
            // An empty keyword only shows a toast and starts no request.
            if(TextUtils.isEmpty(key)){
                ToastUtils.toast(this,resources.getString(R.string.input_cannot_null))
            }else{

                // A new keyword goes to the front of the history. A repeated keyword keeps its old
                // position and is not duplicated.
                if(!listHistory.contains(key)){
                    listHistory.add(0,key)
                    adapterHistory?.notifyItemInserted(0)
                }
                rv_history.visibility= View.GONE
                et_search.clearFocus()
                hideSoftInput(this)
                initRefresh()
                // Posted as a sticky event, so a subscriber that registers later still receives
                // the latest keyword.
                EventBus.getDefault().postSticky(SearchData(key))
            }
        }
        // Records the author as targetUserId so a later UpdateLocalLifeFocusStatus event updates
        // this author's rows.
        adapter?.setOnItemClickListener { adapter, view, position ->
            targetUserId = list[position].userid ?:""
            startActivity<LifeDetailController>("otherUserId" to list[position].userid, "lifeId" to list[position].id)
        }
        adapter?.setOnItemChildClickListener{ adapter, view, position ->
            tempPosition = position
            targetUserId = list[position].userid ?:""
            when(view.id){
                R.id.tv_follow->{
                    // Following requires a login; otherwise the shared login dialog is shown and
                    // the click ends there.
                    if(!SPUtils.isLogin()){
                        BaseController.loginBSDialog = LoginBSDialog(this@SearchLifeController)
                        BaseController.loginBSDialog?.show(this@SearchLifeController.supportFragmentManager,"SearchLifeControllerLoginBSDialog")
                        return@setOnItemChildClickListener
                    }
                    // Toggles the follow state: follow == 1 sends status 0 to unfollow, and any
                    // other value sends 1.
                    val request= FocusReq(followid = list[position].userid, status =
                    if (list[position].follow==1) 0 else 1,
                            userid = SPUtils.getUserID())
                    HttpUtils.addFocus(this@SearchLifeController,request,object :HttpUtils.SuccessOrFailListener{
                        override fun onSuccess(data: String) {
                            // The reply text decides the new state. A reply containing 取消 marks
                            // the author unfollowed, and any other reply marks them followed.
                            // Every row by that author is updated because one author can have
                            // several posts in the results.
                            if(data.contains("取消")){
                                for(i in list.indices){
                                    if(list[i].userid==request.followid){
                                        list[i].follow= 0
                                    }
                                }
                            }else{
                                for(i in list.indices){
                                    if(list[i].userid==request.followid){
                                        list[i].follow= 1

                                    }
                                }
                            }
                            adapter?.notifyDataSetChanged()
                        }

                        override fun onFail() {

                        }
                    })

                }
                R.id.iv_head->{  //查看他人
                    startActivity<OtherHomeController>("otherId" to list[position].userid)
                }
                R.id.tv_trans->{
                    shareDialog?.show()
                }
                // Video and comment taps also pass videoUrl to the detail screen. A tap on the
                // content text does not.
                R.id.iv_video_bg -> {
                    startActivity<LifeDetailController>("otherUserId" to list[position].userid, "lifeId" to list[position].id,"videoUrl" to list[position].videourl)

                }
                R.id.tv_content -> {
                    startActivity<LifeDetailController>("otherUserId" to list[position].userid, "lifeId" to list[position].id)

                }
                R.id.tv_comment -> {
                    startActivity<LifeDetailController>("otherUserId" to list[position].userid, "lifeId" to list[position].id,"videoUrl" to list[position].videourl)

                }
                R.id.tv_zan->{
                    zan(position)
                }
            }
        }
        // Removes the entry at the tapped position from both the list and the adapter.
        adapterHistory?.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.iv_delete->{
                    listHistory.removeAt(position)
                    adapterHistory?.notifyItemRemoved(position)
                }
            }
        }
        // A history tap fills the box with the entry and reruns the search. Unlike the search
        // button, it does not reorder the history or post SearchData.
        adapterHistory?.setOnItemClickListener { adapter, view, position ->
            rv_history.visibility= View.GONE
            et_search.clearFocus()
            et_search.text= SpannableStringBuilder(listHistory[position])
            hideSoftInput(this)
            initRefresh()
        }

        // Mirrors the focus listener: the history is visible while the soft keyboard is open and
        // hidden when it closes, including the over-5 rule for the clear button.
        root.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(root,object :
                OnKeyboardChangedListener {
            override fun onChange(isShow: Boolean, keyboardHeight: Int, screenWidth: Int, screenHeight: Int) {
                LogUtils.logD("是否打开："+isShow)
                if(isShow){
                    rv_history.visibility= View.VISIBLE
                    if(listHistory.size>5){
                        tv_clear.visibility=View.VISIBLE
                    }
                    tv_clear.visibility
                }else{
                    rv_history.visibility=View.GONE
                    tv_clear.visibility=View.GONE
                }
            }
        }))
    }
    private fun zan(position: Int){
        // Sends the current state rather than the wanted one: 1 if the row is already liked, else
        // 0. The server reply then decides the result.
        val status=if(list[position].iszan==true) 1  else 0
        HttpUtils.getRetrofit().zanNew(SPUtils.getUserID(),list[position].id, CommentType.TYPE_LOCAL_LIFE_COMMENT.value,status).enqueue(object :
                RetrofitCallback<ZanData>() {
            override fun onSuccess(data: ZanData?) {
                // getViewByPosition gives no view for a row that is not bound on screen. The safe
                // cast then leaves view null, the icon and count updates are skipped, and only
                // iszan in list changes.
                val view=adapter?.getViewByPosition(rv,position,R.id.tv_zan) as? TextView
                // A reply containing 取消 means the like was removed and shows the gray icon. A
                // reply containing 重复 keeps the row liked and shows the reply as a toast without
                // changing the icon. Any other reply marks it liked with the green icon.
                if(data?.returnStr?.contains("取消")==true){  //取消点赞
                    view?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.zan_gray, null), null, null, null)
                    list[position].iszan=false
                } else if (data?.returnStr?.contains("重复")==true){

                    list[position].iszan=true;
                    ToastUtils.toast(this@SearchLifeController,data.returnStr);
                } else {                                        //点赞
                    list[position].iszan=true
                    view?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.zan_green, null), null, null, null)
                }
                view?.text = "" + data?.fabulousnum

            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@SearchLifeController,errMsg)
            }
        })
    }

    /**
     * Reports a forward of the row at position and writes the returned follownum into that row's
     * tv_trans text, if the row is on screen.
     */
    private fun trans(position: Int){
        HttpUtils.getRetrofit().transNew(SPUtils.getUserID(),list[position].id, CommentType.TYPE_LOCAL_LIFE_COMMENT.value).enqueue(object :
                RetrofitCallback<ZanData>() {
            override fun onSuccess(data: ZanData?) {
                val view=adapter?.getViewByPosition(rv,position,R.id.tv_trans) as? TextView
                view?.text=""+data?.follownum

            }

            override fun onFailure(code: Int, errMsg: String) {
                ToastUtils.toast(this@SearchLifeController,errMsg)
            }
        })

    }



    override fun getLayoutId(): Int {
        return R.layout.activity_search_life
    }

    /**
     * Saving on pause keeps history edits made on this screen after the user leaves it.
     */
    override fun onPause() {
        super.onPause()
        SPUtils.searchLifeHistory = listHistory
    }
    /**
     * Author id of the last tapped row; updateFocusStatus matches rows against it.
     */
    var targetUserId=""

    /**
     * Sets the forward count of the row at tempPosition to the event's num, converted with toInt,
     * and redraws only that row. Nothing happens when num is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTransNum(data:UpdateSearchLifeControllerTransNumBean){
        data.num?.let {
            list[tempPosition].forwardnum = it.toInt()
            adapter?.notifyItemChanged(tempPosition)
        }
    }
    /**
     * Sets follow to 1 or 0 on every row whose author equals targetUserId, depending on isFocus,
     * then redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFocusStatus(data:UpdateLocalLifeFocusStatus){
        if(data.isFocus){
            for(i in list.indices){
                if(list[i].userid==targetUserId){
                    list[i].follow= 1
                }
            }
        }else{
            for(i in list.indices){
                if(list[i].userid==targetUserId){
                    list[i].follow= 0
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

}
