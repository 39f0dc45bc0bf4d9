// Stand-in for the short-video SDK's encoder choice (com.aliyun.svideosdk.common.struct.encoder.VideoCodecs).
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs { H264_HARDWARE }
