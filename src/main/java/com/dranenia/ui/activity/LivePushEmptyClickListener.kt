/*
 * Click listener whose handler does nothing when a view is clicked.
 */
package com.dranenia.ui.activity

import android.view.View

internal object LivePushEmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
