// Stand-in for the short-video SDK's VOD uploader (com.aliyun.svideosdk.editor.AliyunIVodCompose);
// made by AliyunComposeFactory.
package com.aliyun.svideosdk.editor;

import android.content.Context;

public interface AliyunIVodCompose {
    int init(Context context);
    int uploadImageWithVod(String imagePath, String uploadAddress, String uploadAuth, AliyunIVodUploadCallBack callback);
    int uploadVideoWithVod(String videoPath, String uploadAddress, String uploadAuth, AliyunIVodUploadCallBack callback);
    int release();

    interface AliyunIVodUploadCallBack {
        void onUploadSucceed();
        void onUploadFailed(String code, String message);
        void onUploadProgress(long uploadedSize, long totalSize);
        void onUploadRetry(String code, String message);
        void onUploadRetryResume();
        void onUploadTokenExpired();
    }
}
