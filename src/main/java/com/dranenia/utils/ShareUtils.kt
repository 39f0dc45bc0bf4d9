/*
 * Builds and sends share requests, either straight to WeChat through its open SDK or to any
 * platform through Umeng's ShareAction. The plain WeChat text and image methods create and
 * register a fresh IWXAPI on every call. The mini-program and Moments methods reuse the single
 * companion instance from getApiInstance. shareUmengUrl turns a TransDataBean and a TRANS type
 * into a landing URL, a title and a thumbnail before handing them to Umeng. Every Umeng path casts
 * its context to Activity, so callers must pass an Activity.
 */
package com.dranenia.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.dranenia.R
import com.dranenia.bean.SHARE
import com.dranenia.bean.TRANS
import com.dranenia.bean.TransDataBean
import com.dranenia.bean.USER_STATUS
import com.dranenia.ui.ConstantData

class ShareUtils {

    companion object {
        /**
         * Lazily filled by getApiInstance and reused afterwards; the text and image share methods
         * declare a local val of the same name, so they never read or set this field.
         */
        var wxApi: IWXAPI? = null
        /**
         * Maps a drawable resource id to a share target, for example R.mipmap.wx_circle gives
         * WX_CIRCLE; any id other than the two listed falls back to WX_FRIEND.
         */
        fun getShareTypeByStr(img: Int): SHARE {
            var share: SHARE = SHARE.WX_FRIEND
            when (img) {
                R.mipmap.weixin -> share = SHARE.WX_FRIEND
                R.mipmap.wx_circle -> share = SHARE.WX_CIRCLE
            }
            return share

        }

        /**
         * 分享图片到微信
         *
         */
        fun share(context: Context, imgPath: String, friendsCircle: Boolean) {
            val appId = "YOUR_WX_APP_ID" // 填应用AppId
            // A new API object is created and registered on each call rather than taken from
            // getApiInstance.
            val wxApi = WXAPIFactory.createWXAPI(context, appId, true)
            wxApi.registerApp(appId)

            // 微信图片分享
            // 1.初始化一个WXImageObject对象
            val imgObj = WXImageObject()

            // 2.设置图片的路径
            imgObj.imagePath = imgPath

            // 3.用WXImageObject初始化一个WXMediaMessage对象
            val msg = WXMediaMessage(imgObj)

            // 4.构造一个Req
            val req = SendMessageToWX.Req()
            // The current time in milliseconds serves as the request's transaction tag, so two
            // calls in the same millisecond get the same tag.
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            // Choosing Timeline posts to Moments, while Session sends to a chat picked in WeChat.
            req.scene = if (friendsCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

            // 5.发送请求到微信，等待微信返回onResp
            wxApi.sendReq(req)

        }

        fun shareImage(
            context: Context,
            shareType: SHARE_MEDIA,
            imageUrl: String,
            shareListener: UMShareListener
        ) {
            LogUtils.logD("shareType:" + shareType.getName() + " imageUrl:" + imageUrl)
            // The cast throws unless context is an Activity; the UMImage is built from the same
            // context and the given URL, and the outcome is reported to shareListener.
            ShareAction(context as Activity)
                .withMedia(UMImage(context, imageUrl))
                .setPlatform(shareType).setCallback(shareListener)
                .share()
        }

        fun share(context: Context, friendsCircle: Boolean) {
            val appId = "YOUR_WX_APP_ID" // 填应用AppId
            val wxApi = WXAPIFactory.createWXAPI(context, appId, true)
            wxApi.registerApp(appId)

            // 微信文字分享
            // 1.创建一个文本对象
            val textObj =
                WXTextObject()
            textObj.text = "示范应用"

            // 2.创建一个WXMediaMessage对象
            val msg = WXMediaMessage()
            msg.mediaObject = textObj
            msg.description = "示范应用1"

            // 3.创建一个请求
            val req =
                SendMessageToWX.Req()
            // Unlike the image variant, this request always carries the fixed tag "text".
            req.transaction = "text"
            req.message = msg
            req.scene = if (friendsCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

            // 4.发送请求
            wxApi.sendReq(req)

        }

        /**
         * umeng分享地址
         */
        fun shareUmengUrl(
            context: Context?,
            share_media: SHARE_MEDIA,
            transDataBean: TransDataBean?,
            transType: TRANS,
            shareListener: UMShareListener?
        ) {

            // These defaults survive whenever the matching bean part or its text is null, so an
            // unmatched or empty bean still shares the home URL with the default title and the
            // fallback icon.
            var img: String? = ""
            var content = "样板应用"
            var url = "https://www.home-site.example/"


            when (transType) {
                TRANS.TRANS_LIVE -> {
                    LogUtils.logD("live: ${ConstantData.userLiveStatus}");
                    // The 24-hour page is chosen only when the global live status equals
                    // USER_ALLTIME.value; any other status, including an unset one, takes the
                    // ordinary live page.
                    if (ConstantData.userLiveStatus == USER_STATUS.USER_ALLTIME.value) {
                        // A null bean or a null live yields a null id here, which the string
                        // template renders as the text "null" inside the URL.
                        url = "https://www.share-site.example/24hLive.html?id=${transDataBean?.live?.id}"
                    } else {
                        url = "https://www.share-site.example/live.html?id=${transDataBean?.live?.id}"
                    }
                    // The image is taken only when the title is non-null; an empty title keeps the
                    // default content but still takes imageurl.
                    transDataBean?.live?.title?.let {
                        if (!TextUtils.isEmpty(it)) {
                            content = it
                        }
                        img = transDataBean?.live?.imageurl
                    }
                }
                TRANS.TRANS_VIDEO -> {
                    url = "https://www.share-site.example/video.html?id=${transDataBean?.video?.id}"
                    transDataBean?.video?.content?.let {
                        if (!TextUtils.isEmpty(it)) {
                            content = it
                        }
                        img = transDataBean?.video?.imageurl
                    }
                }
                TRANS.TRANS_LIFE -> {
                    url = "https://www.share-site.example/dynamic.html?id=${transDataBean?.localLife?.id}"
                    transDataBean?.localLife?.content?.let {
                        if (!TextUtils.isEmpty(it)) {
                            content = it
                        }
                        // The video cover is a first guess that the first entry of images replaces
                        // whenever that list is non-empty.
                        img = transDataBean?.localLife?.videoCover
                        val imageList = transDataBean?.localLife?.images
                        if (imageList != null && imageList.size > 0) {
                            img = imageList[0]
                        }
                    }
                }
                TRANS.TRANS_GOODS -> {
                    url = "https://www.share-site.example/product.html?id=${transDataBean?.goods?.id}"
                    transDataBean?.goods?.productname?.let {
                        if (!TextUtils.isEmpty(it)) {
                            content = it
                        }
                        // The size defaults to 0 when goods or its list is null, which guards the
                        // index and the !! on the next line.
                        var introductionListSize = transDataBean?.goods?.introductionList?.size ?: 0
                        if (introductionListSize > 0) {
                            img = transDataBean?.goods?.introductionList!![0]
                        }
                    }
                }
                else -> {
                    url = "https://www.home-site.example/"
                }

            }
            LogUtils.logD("ShareUtils:" + transType.desc)
            var thumb = UMWeb(url)
            thumb.title = content //标题
            // TextUtils.isEmpty is true for null as well as "", so both cases fall back to the
            // bundled homelive_icon drawable.
            if (TextUtils.isEmpty(img)) {
                thumb.setThumb(UMImage(context, R.drawable.homelive_icon)); //缩略图
            } else {
                thumb.setThumb(UMImage(context, img)); //缩略图
            }
            thumb.description = "专注推广全国各地地域特色优质农产品"; //描述


            // A null context fails at this cast, so despite the nullable parameter a live Activity
            // is required.
            ShareAction(context as Activity)
                .withMedia(thumb)
                .setPlatform(share_media).setCallback(shareListener)
                .share();
        }


        /**
         * In this overload the desc argument becomes the message title and title becomes the
         * description, the reverse of the other two overloads.
         */
        fun shareMiniPro2WX(
            context: Context,
            desc: String,
            title: String,
            goodsId: String,
            bitmap: Bitmap
        ) {
            val wxApi = getApiInstance(context);

            //com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
            val miniProgramObj = WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.mini-site.example/";
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // The goods id is appended to the mini-program page path unencoded, so it must already
            // be safe for use in a query string.
            miniProgramObj.path = "pages/index/goodsDetil/goodsDetil?id=" + goodsId;

            // 用 WXMiniProgramObject 对象初始化一个 WXMediaMessage 对象
            val msg = WXMediaMessage(miniProgramObj);
            msg.title = desc;
            msg.description = title;
            // The bitmap is scaled to exactly 200 by 200 whatever its aspect ratio, so non-square
            // images are stretched before ImageUtils.getThumbData turns them into bytes.
            var thumb2 = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            msg.thumbData = ImageUtils.getThumbData(context, thumb2);

            // 构建一个 Req
            val req = SendMessageToWX.Req();
            // All three mini-program requests use an empty transaction tag and always target a
            // chat session, never Moments.
            req.transaction = ""
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;

            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);
        }

        /**
         * The bytes are used as thumbData exactly as given, with no scaling.
         */
        fun shareMiniPro2WX(
            context: Context,
            title: String,
            desc: String,
            goodsId: String,
            bitmap: ByteArray
        ) {
            val wxApi = getApiInstance(context);

            //com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
            val miniProgramObj = WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.mini-site.example/";
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            miniProgramObj.path = "pages/index/goodsDetil/goodsDetil?id=" + goodsId;

            // 用 WXMiniProgramObject 对象初始化一个 WXMediaMessage 对象
            val msg = WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = desc;
            msg.thumbData = bitmap;

            // 构建一个 Req
            val req = SendMessageToWX.Req();
            req.transaction = ""
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;

            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);
        }

        fun shareMiniPro2WX(context: Context, title: String, desc: String, goodsId: String) {
            val wxApi = getApiInstance(context);

            //com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
            val miniProgramObj = WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.mini-site.example/";
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            miniProgramObj.path = "pages/index/goodsDetil/goodsDetil?id=" + goodsId;

            // 用 WXMiniProgramObject 对象初始化一个 WXMediaMessage 对象
            val msg = WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = desc;
            // With no image supplied, the thumbnail is decoded from the app's homelive_icon mipmap
            // on each call.
            val bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.homelive_icon);
            msg.thumbData = ImageUtils.getThumbData(context, bmp);

            // 构建一个 Req
            val req = SendMessageToWX.Req();
            req.transaction = ""
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;

            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);
        }

        /**
         * Creates and registers the shared API on the first call only; later calls return the same
         * object and ignore their context argument.
         */
        fun getApiInstance(context: Context): IWXAPI {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
                wxApi?.registerApp("YOUR_WX_APP_ID");
            }
            // The field is non-null here because the branch above assigns it whenever it was null.
            return wxApi!!;
        }

        fun shareWXCircle(context: Context, bitmap: Bitmap) {
            val wxApi = getApiInstance(context);

            // The full bitmap goes into the image object, and a separate scaled copy becomes the
            // thumbnail.
            val imgObj = WXImageObject(bitmap); // 这里的参数不再是 imagePath;

            val msg = WXMediaMessage(imgObj);
            // 设置缩略图
            var thumb2 = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            // The scaled copy must be made before this recycle, since a recycled bitmap can no
            // longer be drawn or scaled; callers must not use the passed bitmap after this method
            // returns.
            bitmap.recycle();
            msg.thumbData = ImageUtils.getThumbData(context, thumb2);

            val req = SendMessageToWX.Req();
            req.transaction = ""
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            req.message = msg;

            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);
        }

        fun share(context: Context, shareType: SHARE, data: TransDataBean?) {
            // Shows a toast with the share type's desc for every type.
            ToastUtils.toast(context, shareType.desc);
            when (shareType) {
                SHARE.WX_CIRCLE -> {

                }
                SHARE.WX_FRIEND -> {

                }
                SHARE.PRIVATE_LETTER_FRIEND -> {

                }
                else -> {}
            }
        }


    }


}
