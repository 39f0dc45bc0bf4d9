/*
 * Dialog button listener that closes the dialog, whichever button was pressed.
 */
package com.dranenia.ui.activity

import android.content.DialogInterface

internal object LivePushDismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A null dialog is skipped without error.
        dialog?.dismiss()
    }
}
