/*
 * Opens the PictureSelector gallery with a fixed set of options for each calling screen and loads
 * thumbnails through GlideEngine. Each method builds one chain from PictureSelector.create and
 * ends in forResult, which starts the picker. The chosen media comes back either to the caller's
 * onActivityResult under one of the request code constants or to the OnResultCallbackListener
 * passed in. The single-pick methods crop to a square and compress. The multi-pick methods cap the
 * count, preload earlier picks through selectionData and skip compression. Methods that take a
 * Context cast it to Activity, so they need an Activity or they throw ClassCastException.
 */
package com.dranenia.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils

class PhotoUtils {

    companion object {
        /**
         * Request codes for the first selectSingleCrop overload, which uses SINGLE_CODE (1) when
         * cropping is off and CROP_CODE (3) when it is on; the caller's onActivityResult tells the
         * two cases apart by this value.
         */
        const val SINGLE_CODE = 1
        const val LIMIT_CODE = 2
        const val CROP_CODE = 3
        const val UN_LIMITT_CODE = 4
        /**
         * Single-image pick whose result goes to onActivityResult instead of a listener, so the
         * calling Activity must handle the returned request code. With isCrop true the image is
         * cropped to a fixed 1:1 frame that cannot be dragged freely, and the crop is written at
         * quality 90. isReturnEmpty(true) lets the picker return even when nothing was chosen.
         */
        fun selectSingleCrop(activity: Activity, isCrop: Boolean) {
            // For example, isCrop = false gives requestCode 1 and isCrop = true gives requestCode
            // 3.
            var requestCode = if (isCrop) CROP_CODE else SINGLE_CODE
            // The method returns as soon as the picker is started; the result arrives later in
            // activity.onActivityResult under requestCode.
            PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isWithVideoImage(true)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .selectionMode(PictureConfig.SINGLE)                         //单选
                .previewImage(true)                                                   //启用图片预览
                .isCamera(true)                                                       //启用图片拍照

                .isZoomAnim(true)                                                     //图片列表动画效果

                .enableCrop(isCrop)                                                   //开启裁剪功能

                .synOrAsy(true)                                                       //图片压缩 同步或异步

                .withAspectRatio(1, 1) //裁剪模式
                .hideBottomControls(true)                                             //是否显示底部栏
                .freeStyleCropEnabled(false)                                        //裁剪框是否可拖拽
                .showCropFrame(true)                                                //显示裁剪框外框（圆形无效）
                .showCropGrid(true)                                                 //显示裁剪框网格（圆形无效）
                .compress(true)                                                       //图片压缩
                .minimumCompressSize(100)                                             //压缩小于等于 100k的不压缩

                .cutOutQuality(90)                                                    //裁剪输出质量 默认100
                .forResult(requestCode)                                                   //结果回调onActivityResult code
        }

        /**
         * Same square-crop single pick as the overload above, but the result is delivered to
         * callback instead of onActivityResult, so no request code is involved.
         * freeStyleCropEnabled is true here, so the crop frame can be dragged.
         */
        fun selectSingleCrop(activity: Activity
                             , isCrop: Boolean
                             , callback: OnResultCallbackListener<LocalMedia>) {
            PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isWithVideoImage(true)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .selectionMode(PictureConfig.SINGLE)                         //单选
                .previewImage(true)                                                   //启用图片预览
                .isCamera(true)                                                       //启用图片拍照

                .isZoomAnim(true)                                                     //图片列表动画效果

                .enableCrop(isCrop)                                                   //开启裁剪功能

                .synOrAsy(true)                                                       //图片压缩 同步或异步

                .withAspectRatio(1, 1) //裁剪模式
                .hideBottomControls(true)                                             //是否显示底部栏
                .freeStyleCropEnabled(true)                                        //裁剪框是否可拖拽
                .showCropFrame(true)                                                //显示裁剪框外框（圆形无效）
                .showCropGrid(true)                                                 //显示裁剪框网格（圆形无效）
                .compress(true)                                                       //图片压缩
                .minimumCompressSize(100)                                             //压缩小于等于 100k的不压缩

                .cutOutQuality(90)                                                    //裁剪输出质量 默认100
                .forResult(callback)
        }

        /**
         * 用于生活详情发布
         */
        fun lifePublish(context: Context
                        , max: Int
                        , oldData: List<LocalMedia>
                        , callback: OnResultCallbackListener<LocalMedia>) {


            // Multi-select of images and videos, from 1 up to max items, with at most one video.
            // The camera and compression are off, and the output format is set to .png.
            // selectionData(oldData) preloads the earlier picks so they appear already chosen.
            // closeAndroidQChangeVideoWH gets true below Android Q and false on Q and above.
            PictureSelector.create(context as Activity)
                .openGallery(PictureMimeType.ofAll())  //内容
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true) // 是否开启微信图片选择风格
                .isUseCustomCamera(true) // 是否使用自定义相机
                .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)  //动画
                .isWithVideoImage(false) // 图片和视频是否可以同选,只针对微信样式
                .isMaxSelectEnabledMask(true) // 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(max)  //最大个数
                .minSelectNum(1)
                .maxVideoSelectNum(1) // 视频最大选择数量,不填就默认maxSelectNum的值
                .imageSpanCount(4)
                .isReturnEmpty(false)  //列表为空是否返回
                .closeAndroidQChangeWH(true)  // 如果图片有旋转角度则对换宽高,默认为true
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())  // 如果视频有旋转角度则对换宽高,默认为false
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)  //横竖屏 默认跟随系统
                .isOriginalImageControl(false)  //是否显示原图 默认false
                .selectionMode(PictureConfig.MULTIPLE)                         //多选
                .isPreviewImage(true)                                                   //启用图片预览
                .isPreviewVideo(true)                             //预览视频
                .isEnablePreviewAudio(true) // 预览音频
                .isCamera(false)                                                       //是否启用拍照
                .isZoomAnim(true)                                                     //图片列表动画效果
                .imageFormat(".png")
                .isCompress(false)  //是否压缩
                .synOrAsy(false)                                                       //图片压缩 同步或异步
                .isGif(false)
                .selectionData(oldData)  //已选中的数据集合
                .minimumCompressSize(100)
                .forResult(callback)
        }

        fun feedback(context: Context
                        , max: Int
                        , oldData: List<LocalMedia>
                        , callback: OnResultCallbackListener<LocalMedia>) {


            // Same options as lifePublish except openGallery(ofImage()), so only images are
            // offered. Selection still runs from 1 to max items, and oldData is preloaded.
            PictureSelector.create(context as Activity)
                .openGallery(PictureMimeType.ofImage())  //内容
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true) // 是否开启微信图片选择风格
                .isUseCustomCamera(true) // 是否使用自定义相机
                .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)  //动画
                .isWithVideoImage(false) // 图片和视频是否可以同选,只针对微信样式
                .isMaxSelectEnabledMask(true) // 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(max)  //最大个数
                .minSelectNum(1)
                .maxVideoSelectNum(1) // 视频最大选择数量,不填就默认maxSelectNum的值
                .imageSpanCount(4)
                .isReturnEmpty(false)  //列表为空是否返回
                .closeAndroidQChangeWH(true)  // 如果图片有旋转角度则对换宽高,默认为true
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())  // 如果视频有旋转角度则对换宽高,默认为false
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)  //横竖屏 默认跟随系统
                .isOriginalImageControl(false)  //是否显示原图 默认false
                .selectionMode(PictureConfig.MULTIPLE)                         //多选
                .isPreviewImage(true)                                                   //启用图片预览
                .isPreviewVideo(true)                             //预览视频
                .isEnablePreviewAudio(true) // 预览音频
                .isCamera(false)                                                       //是否启用拍照
                .isZoomAnim(true)                                                     //图片列表动画效果
                .imageFormat(".png")
                .isCompress(false)  //是否压缩
                .synOrAsy(false)                                                       //图片压缩 同步或异步
                .isGif(false)
                .selectionData(oldData)  //已选中的数据集合
                .minimumCompressSize(100)
                .forResult(callback)
        }


        /**
         * 选择视频
         */
        fun chooseVideo(context: Context
                        , max: Int
                        , callback: OnResultCallbackListener<LocalMedia>) {
            // This opens ofAll, so images are listed as well as videos, with at most one video and
            // max items in total. Unlike lifePublish it sets no minimum count and no earlier
            // selection. It turns the camera on with isUseCustomCamera(false) and leaves
            // compression and output format at the library defaults.
            PictureSelector.create(context as Activity)
                .openGallery(PictureMimeType.ofAll())  //内容
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true) // 是否开启微信图片选择风格
                .isUseCustomCamera(false) // 是否使用自定义相机
                .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)  //动画
                .isWithVideoImage(false) // 图片和视频是否可以同选,只针对微信样式
                .maxVideoSelectNum(1) // 视频最大选择数量,不填就默认maxSelectNum的值
                .maxSelectNum(max)  //最大个数
                .imageSpanCount(4)
                .isReturnEmpty(false)  //列表为空是否返回
                .closeAndroidQChangeWH(true)  // 如果图片有旋转角度则对换宽高,默认为true
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())  // 如果视频有旋转角度则对换宽高,默认为false
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)  //横竖屏 默认跟随系统
                .selectionMode(PictureConfig.MULTIPLE)                         //多选
                .isPreviewVideo(true)                             //预览视频
                .isCamera(true)                                                       //启用图片拍照
                .forResult(callback)
        }
    }
}
