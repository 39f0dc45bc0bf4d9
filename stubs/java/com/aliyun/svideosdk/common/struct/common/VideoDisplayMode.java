// Stand-in for the short-video SDK's scale mode (com.aliyun.svideosdk.common.struct.common.VideoDisplayMode):
// FILL crops each picture to fill the output frame.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode { FILL }
