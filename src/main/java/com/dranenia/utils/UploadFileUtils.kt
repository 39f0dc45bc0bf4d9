/*
 * Uploads images and videos to Aliyun VOD in two stages. First a Retrofit request fetches an
 * upload address and auth, then an AliyunVodCompose uploads the local file with them and reports
 * through an UploadFileListener. Each upload creates, initializes and releases its own compose,
 * and the release happens on success, failure or token expiry before the listener is called. A
 * video that succeeds adds a third step: a getVideoInfo request whose mezzanine URL and id become
 * the result. The Order variant wraps the listener so its caller gets the whole ImageSignData on
 * success.
 */
package com.dranenia.utils

import android.content.Context
import com.aliyun.svideosdk.editor.AliyunIVodCompose.AliyunIVodUploadCallBack
import com.aliyun.svideosdk.editor.impl.AliyunComposeFactory
import com.dranenia.callback.UploadFileListener
import com.dranenia.callback.UploadFileListenerOrder
import com.dranenia.http.GetVideoInfoReq
import com.dranenia.http.GetVideoInfoRsp
import com.dranenia.http.HttpUtils
import com.dranenia.http.ImageProReq
import com.dranenia.http.ImageSignData
import com.dranenia.http.RetrofitCallback
import com.dranenia.http.VideoProReq
import com.dranenia.http.VideoSignData

class UploadFileUtils {
    companion object {
        /**
         * 获取图片上传凭证
         */
        fun getImgSign(context: Context,imagePath:String,req: ImageProReq, callback: UploadFileListener) {
            // The upload begins only inside onSuccess, so the sign request must finish first. If
            // data is null, nothing else happens and the callback is never called.
            HttpUtils.getRetrofit().getImageSign(req)
                .enqueue(object : RetrofitCallback<ImageSignData>() {
                    override fun onSuccess(data: ImageSignData?) {
                        if (data != null) {
                            uploadOSSImg(context,imagePath,data,callback)
                        }

                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        // Any failure to get the sign reaches the caller as an unacceptable-image
                        // message, and the server's errMsg is dropped.
                        callback.onFail(code, "图片不合格，请重新选择")
                    }
                })
        }

        /**
         * 获取图片上传凭证 Orderid
         */
        fun getImgSignOrder(context: Context,imagePath:String,req: ImageProReq, callback: UploadFileListenerOrder) {
            HttpUtils.getRetrofit().getImageSign(req)
                .enqueue(object : RetrofitCallback<ImageSignData>() {
                    override fun onSuccess(data: ImageSignData?) {
                        // The caller hears of success only once the image is uploaded. With null
                        // data, the listener is never called.
                        if (data != null) {
                            // This adapter passes progress and failure through unchanged, but on
                            // success it hands over the sign data in place of the path and id.
                            uploadOSSImg(context, imagePath, data, object : UploadFileListener {
                                override fun onProgress(progress: Long, total: Long) = callback.onProgress(progress, total)
                                override fun onSuccess(path: String?, sourceId: String?) = callback.onSuccess(data)
                                override fun onFail(code: Int, errMsg: String?) = callback.onFail(code, errMsg)
                            })
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        // The server message is kept, with a suffix that names the step that
                        // failed.
                        callback.onFail(code, errMsg +":获取ImgSign失败")
                    }
                })
            Thread.sleep(300)
        }

        /**
         * 上传oss 带callback
         */
        fun uploadOSSImg(context: Context,imagePath:String,req: ImageSignData, listener: UploadFileListener) {
            // A new compose is made for each call, so every upload owns its own instance until a
            // terminal callback releases it.
            var compose = AliyunComposeFactory.createAliyunVodCompose()
            compose.init(context)
            // The upload address and auth come from createUploadVideo in the sign response, even
            // for images.
            compose.uploadImageWithVod(imagePath,req.createUploadVideo.uploadAddress,req.createUploadVideo.uploadAuth,object:
                AliyunIVodUploadCallBack {
                override fun onUploadFailed(p0: String?, p1: String?) {
                    LogUtils.logD("aliupload image：onUploadFailed p0:$p0  p1:$p1")
                    compose.release()
                    // Failure code 3001 carries the two SDK strings joined with no separator.
                    listener.onFail(3001,"$p0$p1")
                }

                override fun onUploadProgress(p0: Long, p1: Long) {
                    LogUtils.logD("aliupload image：onUploadProgress p0:$p0  p1:$p1")
                    // The SDK's two values go straight to the listener's onProgress(progress,
                    // total).
                    listener.onProgress(p0,p1)
                }

                // Retries are only logged; the listener hears nothing until a terminal callback.
                override fun onUploadRetry(p0: String?, p1: String?) {
                    LogUtils.logD("aliupload image：onUploadRetry p0:$p0  p1:$p1")
                }

                override fun onUploadRetryResume() {
                    LogUtils.logD("aliupload image：onUploadRetryResume")
                }

                override fun onUploadSucceed() {
                    LogUtils.logD("aliupload image：onUploadSucceed")
                    compose.release()
                    // The image URL and id were already in the sign response before the upload;
                    // the SDK's success only decides when the listener gets them.
                    listener.onSuccess(req.createUploadVideo.imageURL,req.createUploadVideo.imageId)
                }

                override fun onUploadTokenExpired() {
                    LogUtils.logD("aliupload image：onUploadTokenExpired")
                    compose.release()
                    // Token expiry is reported as a separate failure, code 3002, and no new sign
                    // is requested here.
                    listener.onFail(3002,"阿里token失效")

                }

            })
        }


        /**
         * 获取视频上传凭证
         */
        fun getVideoSign(context: Context,videoPath:String,req: VideoProReq, callback: UploadFileListener) {
            // As with images, the upload waits for the sign response. If data is null, no callback
            // follows.
            HttpUtils.getRetrofit().getVideoSign(req)
                .enqueue(object : RetrofitCallback<VideoSignData>() {
                    override fun onSuccess(data: VideoSignData?) {
                        if (data != null) {
                            uploadOSSVideo(context,videoPath,data,callback)
                        }
                    }

                    override fun onFailure(code: Int, errMsg: String) {
                        callback.onFail(code,errMsg +":获取VideoSign失败")
                    }
                })
        }

        /**
         * 上传视频oss
         */
        fun uploadOSSVideo(context: Context,videoPath:String,req: VideoSignData,listener: UploadFileListener) {
            var compose = AliyunComposeFactory.createAliyunVodCompose()
            compose.init(context)
            // Same flow as uploadOSSImg, but the file goes through uploadVideoWithVod.
            compose.uploadVideoWithVod(videoPath,req.createUploadVideo.uploadAddress,req.createUploadVideo.uploadAuth,object:
                AliyunIVodUploadCallBack {
                override fun onUploadFailed(p0: String?, p1: String?) {
                    LogUtils.logD("aliupload video：onUploadFailed p0:$p0  p1:$p1")
                    compose.release()
                    listener.onFail(3001,"$p0$p1")
                }

                override fun onUploadProgress(p0: Long, p1: Long) {
                    LogUtils.logD("aliupload video：onUploadProgress p0:$p0  p1:$p1")
                    listener.onProgress(p0,p1)
                }

                override fun onUploadRetry(p0: String?, p1: String?) {
                    LogUtils.logD("aliupload video：onUploadRetry p0:$p0  p1:$p1")
                }

                override fun onUploadRetryResume() {
                    LogUtils.logD("aliupload video：onUploadRetryResume")
                }

                override fun onUploadSucceed() {
                    LogUtils.logD("aliupload video：onUploadSucceed")
                    compose.release()
                    // Success is not passed on yet. The listener waits for getVideoInfo for the
                    // new videoId, and the compose has already been released at this point.
                    HttpUtils.getRetrofit().getVideoInfo(GetVideoInfoReq(req.createUploadVideo.videoId))
                        .enqueue(object : RetrofitCallback<GetVideoInfoRsp>() {
                            override fun onSuccess(data: GetVideoInfoRsp?) {
                                if (data != null) {
                                    // The URL and id reported come from the mezzanine in the video
                                    // info, not from the sign data. If data is null, the listener
                                    // is never called.
                                    listener.onSuccess(data.getVideoInfoResponse.mezzanine.fileURL,data.getVideoInfoResponse.mezzanine.videoId)
                                }
                            }

                            override fun onFailure(code: Int, errMsg: String) {
                                // The server's code and message reach the listener unchanged,
                                // unlike the upload failures, which use the fixed codes 3001 and
                                // 3002.
                                listener.onFail(code,errMsg)
                            }
                        })
                }

                override fun onUploadTokenExpired() {
                    LogUtils.logD("aliupload video：onUploadTokenExpired")
                    compose.release()
                    listener.onFail(3002,"阿里token失效")

                }

            })
        }

    }
}
