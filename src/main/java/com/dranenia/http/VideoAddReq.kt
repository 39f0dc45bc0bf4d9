/*
 * Wraps one VideoAdd as the video field, which is null when omitted.
 */
package com.dranenia.http

data class VideoAddReq(var video: VideoAdd?=null)
