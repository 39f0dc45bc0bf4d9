/*
 * Builds a centred confirm dialog from a Builder. The caller sets the title, message, button
 * texts, listeners and width share on the builder, and create() wraps that builder in a
 * CommonDialog. When the dialog is first shown, onCreate inflates the layout, initView copies the
 * builder's values into the views and sizes the window, and initListener wires the two buttons.
 * The builder's values are read only at that point.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dranenia.R

/**
 * 通用确认框：标题、内容和一到两个按钮，由 Builder 搭建
 */
class CommonDialog(context: Context, val builder: Builder) : Dialog(context, R.style.dialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        // initView has to run after setContentView, because it looks its views up in the inflated
        // layout.
        initView()
        initListener()
    }

    fun initView() {
        findViewById<TextView>(R.id.tv_title).text = builder.title
        findViewById<TextView>(R.id.tv_message).text = builder.message
        findViewById<TextView>(R.id.tv_positive).text = builder.positiveText
        // Without a negative button only the positive one is shown.
        val tvNegative = findViewById<TextView>(R.id.tv_negative)
        tvNegative.text = builder.negativeText
        // The negative text is set even when the button is hidden, so only a non-null negative
        // listener makes the second button appear.
        tvNegative.visibility = if (builder.negativeListener == null) View.GONE else View.VISIBLE
        // The width is the given share of the screen width, centred.
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        // Example: on a 1080-pixel-wide screen a ratio of 0.77 gives 831.6, which toInt truncates
        // to 831 pixels. The default ratio of 1 fills the whole width.
        lp.width = (context.resources.displayMetrics.widthPixels * builder.widthRatio).toInt()
        window.attributes = lp
    }

    fun initListener() {
        // Each button hands this dialog to its listener, which closes it itself.
        findViewById<TextView>(R.id.tv_positive).setOnClickListener {
            builder.positiveListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        findViewById<TextView>(R.id.tv_negative).setOnClickListener {
            builder.negativeListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    /**
     * Mutable builder whose fields CommonDialog reads directly. The texts default to empty strings
     * and widthRatio defaults to 1.
     */
    class Builder(val context: Context) {
        var title: String = ""
        var message: String = ""
        var positiveText: String = ""
        var negativeText: String = ""
        var positiveListener: DialogInterface.OnClickListener? = null
        var negativeListener: DialogInterface.OnClickListener? = null
        var widthRatio: Float = 1f

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            positiveText = text
            positiveListener = listener
            return this
        }

        /**
         * Calling this again replaces the earlier text and listener. A listener must be given here
         * for the negative button to be shown.
         */
        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            negativeText = text
            negativeListener = listener
            return this
        }

        /**
         * Share of the screen width, e.g. 0.77f.
         */
        fun setWith(ratio: Float): Builder {
            widthRatio = ratio
            return this
        }

        /**
         * Each call makes a new dialog that shares this same builder instance.
         */
        fun create(): CommonDialog = CommonDialog(context, this)
    }
}
