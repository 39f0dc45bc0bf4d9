/*
 * Immutable holder for a record keyed by id and userId: amounts, points, first-level and total
 * user counts, each with Start/End bounds, plus create/update time bounds, all strings except
 * totalUserCountEnd, an Int.
 */
package com.dranenia.http

data class InvateView(
    val amount: String,
    val amountEnd: String,
    val amountStart: String,
    val createTimeEnd: String,
    val createTimeStart: String,
    val firstLevelUserCount: String,
    val firstLevelUserCountEnd: String,
    val firstLevelUserCountStart: String,
    val id: String,
    val totalPoints: String,
    val totalPointsEnd: String,
    val totalPointsStart: String,
    val totalUserCount: String,
    val totalUserCountEnd: Int,
    val totalUserCountStart: String,
    val updateTimeEnd: String,
    val updateTimeStart: String,
    val userId: String
)
