/*
 * Shows a bottom-sheet dialog that shares one video, local-life entry or live stream with chosen
 * friends over IM. A caller passes the item through one of the setters before the view is built.
 * onCreate starts the friend request, and onCreateView inflates the layout, shows the item's cover
 * and wires the listeners. The request callback fills the list that the adapter, the row click
 * handler and the send handler all read, so tapping a row toggles isCheck on that shared entry.
 * Send then walks the same list and sends each checked friend a JSON-serialized ChatBean before
 * closing the dialog.
 */
package com.dranenia.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.dranenia.R
import com.dranenia.bean.ChatBean
import com.dranenia.bean.ChatType
import com.dranenia.http.FriendsNew
import com.dranenia.http.FriendsNewRsp
import com.dranenia.http.FriendsReq
import com.dranenia.http.HttpUtils
import com.dranenia.http.Live
import com.dranenia.http.LocalLife
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.Video
import com.dranenia.tim.IMManager
import com.dranenia.ui.activity.PrivateLetterController
import com.dranenia.ui.adapter.TransFriendAdapter
import com.dranenia.utils.DateUtils
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.ImageUtils
import com.dranenia.utils.SPUtils
import com.dranenia.utils.ScreenUtil
import com.dranenia.utils.ToastUtils
import org.jetbrains.anko.startActivity

class PrivateLetterBSDialog:BaseBSDialog(){
    /**
     * Each of these three is written only by its setter. Every one that is non-null when Send is
     * tapped produces its own card, so setting more than one sends several cards to each friend.
     */
    var video: Video?=null
    var localLife: LocalLife?=null
    var live: Live?=null
    lateinit var tv_send:TextView
    lateinit var rv_friend:RecyclerView
    lateinit var iv:ImageView
    lateinit var et:EditText
    var adapterTransFriend:TransFriendAdapter?=null
    /**
     * Backing list shared by the adapter, the click handler and the send loop. It holds at most
     * ten friends plus one trailing placeholder.
     */
    var list:ArrayList<FriendsNew> = ArrayList()
    lateinit var rootView:View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request starts before onCreateView runs, and its callback writes to tv_send and to
        // the adapter that initView creates.
        initData()
    }
    private fun initData() {
        getFriends()
    }
    fun setPrivateTransData(data: Video?){
        video=data
    }
    fun setPrivateTransLocalLifeData(data: LocalLife?){
        localLife=data
    }
    fun setPrivateTransLiveData(live: Live?){
        this.live=live;
    }
    override fun onCreateView(
        inflater   : LayoutInflater,
        container  : ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_private_letter, container)
        initView()
        initListener()
        return rootView
    }

    private fun initView() {
        // The adapter shows this view whenever list is empty, including while the friend request
        // is still pending.
        val view=View.inflate(context, R.layout.layout_no_friend, null)
        rv_friend=rootView.findViewById(R.id.rv_friend)
        tv_send=rootView.findViewById(R.id.tv_send)
        iv=rootView.findViewById(R.id.iv)
        et=rootView.findViewById(R.id.et)
        adapterTransFriend= TransFriendAdapter(list)

        adapterTransFriend?.setEmptyView(view)
        rv_friend.adapter = adapterTransFriend

        // A non-empty imageurl is loaded directly, and otherwise a cover is produced from videourl
        // by ImageUtils.loadCover. The later blocks load into the same iv.
        if (video!=null){
            if (video?.imageurl!=null&&!TextUtils.isEmpty(video?.imageurl)){
                GlideUtils.loadImage(activity!!,video?.imageurl,iv)
            }else{
                ImageUtils.loadCover(activity!!,1,video?.videourl,iv)
            }
        }
        if (localLife!=null){
            localLife?.userimage?.let { GlideUtils.loadImage(activity!!, it, iv) }
        }
        if (live!=null){
            live?.imageurl?.let { GlideUtils.loadImage(activity!!, it, iv) }
        }
    }



    private fun initListener() {
        tv_send.setOnClickListener {
            if(video!=null){
                // Trimmed text goes out as a separate plain message before the card, and only when
                // it is non-empty.
                val str=et.text.trim().toString()
                var chatbean=ChatBean()
                chatbean.chatType= ChatType.ChatVideo
                chatbean.isSelf=true
                chatbean.video=video
                chatbean.faceUrl= SPUtils.getHeadImg()
                chatbean.userId=SPUtils.getUserID()
                chatbean.chatType=ChatType.ChatVideo
                chatbean.time= DateUtils.getCurrenttimeStr()
                list.forEach {
                    if(it.isCheck){
                        if(!TextUtils.isEmpty(str)) {
                            IMManager.getInstance().sendC2CTextMsg(str, it.friendUserId);
                        }
                        // Gson serializes the whole ChatBean, including the attached item, and
                        // Kotlin's toByteArray encodes that JSON as UTF-8.
                        IMManager.getInstance().sendC2CCustomerMsg(Gson().toJson(chatbean).toByteArray(), it.friendUserId);
                    }
                }

            }
            if(localLife!=null){
                val str=et.text.trim().toString()
                var chatbean=ChatBean()
                chatbean.chatType=ChatType.ChatLife
                chatbean.isSelf=true
                chatbean.life=localLife
                chatbean.faceUrl= SPUtils.getHeadImg()
                chatbean.userId=SPUtils.getUserID()
                chatbean.chatType=ChatType.ChatLife
                chatbean.time=DateUtils.getCurrenttimeStr()
                list.forEach {
                    if(it.isCheck){
                        if(!TextUtils.isEmpty(str)) {
                            IMManager.getInstance().sendC2CTextMsg(str, it.friendUserId);
                        }
                        IMManager.getInstance().sendC2CCustomerMsg(Gson().toJson(chatbean).toByteArray(), it.friendUserId);
                    }
                }
            }
            if (live!=null){
                val str=et.text.trim().toString()
                var chatbean=ChatBean()
                chatbean.chatType=ChatType.ChatLive
                chatbean.isSelf=true
                chatbean.live=live
                chatbean.faceUrl= SPUtils.getHeadImg()
                chatbean.userId=SPUtils.getUserID()
                chatbean.chatType=ChatType.ChatLive
                chatbean.time=DateUtils.getCurrenttimeStr()
                list.forEach {
                    if(it.isCheck){
                        if(!TextUtils.isEmpty(str)) {
                            IMManager.getInstance().sendC2CTextMsg(str, it.friendUserId);
                        }
                        IMManager.getInstance().sendC2CCustomerMsg(Gson().toJson(chatbean).toByteArray(), it.friendUserId);
                    }
                }
            }
            // The dialog closes even when no friend is checked, in which case nothing is sent.
            dismiss()
        }
        adapterTransFriend?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Position 10 is the trailing "more" entry opening the full friend list
                if(position==10){
                    // Index 10 exists only when the response held ten or more friends. The three
                    // items are passed as extras named video, localLife and live.
                    context?.startActivity<PrivateLetterController>("video" to video, "localLife" to localLife, "live" to live)
                }else{
                    // Flipping the flag on the shared list entry is what the send loop reads
                    // later, and only that row is redrawn.
                    list[position].isCheck=!list[position].isCheck
                    adapterTransFriend?.notifyItemChanged(position)
                }
            }
        })
    }
    override fun getHeight(): Int {
        // The height is 40% of the screen height scaled by 2 / ScreenUtil.HWRatio. For example, a
        // 2000 px screen with a ratio of 2 gives 2000 * 0.4 * 1 = 800 px, and a larger ratio gives
        // a shorter sheet.
        return (resources.displayMetrics.heightPixels*0.4*(2/ ScreenUtil.HWRatio(context!!))).toInt()
    }
    fun getFriends(){
        val req= FriendsReq(null,null,SPUtils.getUserID())
       HttpUtils.getRetrofit().friendsNew(req).enqueue(object : RetrofitCallback<FriendsNewRsp>() {
           override fun onSuccess(data: FriendsNewRsp?) {
               if(data!=null){
                   // Send is enabled only when the user has at least one friend.
                   if (data.dataList.size>0){
                       tv_send.isEnabled=true
                   }else{
                       tv_send.isEnabled=false
                   }
                   // The visible list is capped at ten. With 15 friends, indexes 0-9 hold the
                   // first ten and index 10 is the placeholder; with 7 friends, all seven are
                   // added and no placeholder exists.
                   if(data.dataList.size>=10){
                       list.addAll(data.dataList.subList(0,10))
                       // Placeholder entry shown as the "more" item
                       list.add(FriendsNew("","","","",
                           "","",""))
                   }else{
                       list.addAll(data.dataList)
                   }

                   adapterTransFriend?.notifyDataSetChanged()
               }
           }
           override fun onFailure(code: Int, errMsg: String) {
               // On failure the list stays empty, so the empty view remains and tv_send keeps the
               // state set in the layout.
               ToastUtils.toast(context, errMsg)
           }
       })
    }



}
