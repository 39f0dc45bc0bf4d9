/*
 * Click listener that sends the text TEST as a group message through the IM manager singleton.
 */
package com.dranenia.ui.activity

import android.view.View
import com.dranenia.tim.IMManager

internal object LivePushTestClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        IMManager.getInstance().sendGroupTextMsg("TEST")
    }
}
