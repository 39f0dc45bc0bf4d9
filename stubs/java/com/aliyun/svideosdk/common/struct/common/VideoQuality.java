// Stand-in for the short-video SDK's encoder quality choice (com.aliyun.svideosdk.common.struct.common.VideoQuality).
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality { HD }
