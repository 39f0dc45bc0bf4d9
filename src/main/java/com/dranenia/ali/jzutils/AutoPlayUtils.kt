package com.dranenia.ali.jzutils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd

/**
 * Auto play for lists of Jzvd players: on scroll the first fully visible player starts, and the
 * playing one is released once less than the given share of it is still on screen.
 */
object AutoPlayUtils {
    /** List position of the player started here, -1 when none. */
    var positionInList = -1

    fun onScrollPlayVideo(recyclerView: RecyclerView, jzvdId: Int, firstVisiblePosition: Int, lastVisiblePosition: Int) {
        for (i in 0..lastVisiblePosition - firstVisiblePosition) {
            val child = recyclerView.getChildAt(i) ?: continue
            val player = child.findViewById<Jzvd>(jzvdId) ?: continue
            if (getViewVisiblePercent(player) == 1f) {
                if (positionInList != i + firstVisiblePosition) {
                    if (player.state != Jzvd.STATE_PLAYING) {
                        player.startVideo()
                    }
                    positionInList = i + firstVisiblePosition
                }
                break
            }
        }
    }

    fun onScrollReleaseAllVideos(firstVisiblePosition: Int, lastVisiblePosition: Int, percent: Float) {
        val current = Jzvd.CURRENT_JZVD ?: return
        if (positionInList >= 0 && (positionInList <= firstVisiblePosition || positionInList >= lastVisiblePosition - 1)) {
            if (getViewVisiblePercent(current) < percent) {
                Jzvd.releaseAllVideos()
                positionInList = -1
            }
        }
    }

    private fun getViewVisiblePercent(view: View): Float {
        val rect = Rect()
        if (view.height == 0 || !view.getLocalVisibleRect(rect)) return 0f
        return rect.height().toFloat() / view.height
    }
}
