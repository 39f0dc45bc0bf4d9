/*
 * Wraps a Feedback and defaults to an empty Feedback() when none is given.
 */
package com.dranenia.http

data class FeedbackReq(
    var feedback: Feedback? = Feedback()
)
