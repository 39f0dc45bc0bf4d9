// Stand-in for the short-video SDK's importer factory (com.aliyun.svideosdk.importer.impl.AliyunImportCreator).
package com.aliyun.svideosdk.importer.impl;

import android.content.Context;

import com.aliyun.svideosdk.importer.AliyunIImport;

public class AliyunImportCreator {
    public static AliyunIImport getImportInstance(Context context) {
        return new AliyunIImport(context.getApplicationContext());
    }
}
