/*
 * Pairs a LocalLife with a Video; both properties are reassignable vars.
 */
package com.dranenia.http

data class DynamicInfo(
        var localLifeBean: LocalLife,
        var videoBean: Video
)
