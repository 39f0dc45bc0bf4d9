// Stand-in for the short-video SDK's VOD uploader factory (com.aliyun.svideosdk.editor.impl.AliyunComposeFactory).
package com.aliyun.svideosdk.editor.impl;

import com.aliyun.svideosdk.editor.AliyunIVodCompose;

public class AliyunComposeFactory {
    public static AliyunIVodCompose createAliyunVodCompose() {
        return new VodUploader();
    }
}
