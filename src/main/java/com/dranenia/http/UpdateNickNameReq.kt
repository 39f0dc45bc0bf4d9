/*
 * Wraps a FollowFansInfo for a request, defaulting to a new instance instead of null.
 */
package com.dranenia.http

data class UpdateNickNameReq(
    var followFansInfo: FollowFansInfo? = FollowFansInfo(),
)
