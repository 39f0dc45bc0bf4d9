/*
 * Shows a centred, full-width dialog whose body text is one string with three clickable phrases,
 * each opening a page through ProtocolUtils, and whose cancel and confirm buttons report to an
 * optional ChooseListener. onCreate inflates the layout and then sizes the window, styles the text
 * and wires the buttons, in that order. The listener is read only when a button is tapped, so it
 * can be set any time before then. Tapping outside does not close the dialog.
 */
package com.dranenia.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dranenia.R
import com.dranenia.utils.ProtocolUtils

class PrivacyDialog : Dialog {
    var listener: ChooseListener? = null

    interface ChooseListener {
        /**
         * 点了确定
         */
        fun confirm()

        /**
         * 点了取消
         */
        fun cancel()
    }

    /**
     * 使用自定义style的构造方法
     * @param context
     * @param themeID
     */
    constructor(context: Context, themeID: Int) : super(context, themeID) {}

    /**
     * 使用默认style的构造方法
     * @param context
     */
    constructor(context: Context) : this(context, R.style.dialogStyle) {}
    /**
     * Chains to the default-style constructor, then stores the listener.
     */
    constructor(context: Context, listener: ChooseListener) : this(context) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the init steps, since initData and initListener look up
        // views by id.
        setContentView(R.layout.dialog_privacy)
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        // Outside taps are ignored, so the dialog closes only through its buttons or other dismiss
        // calls.
        setCanceledOnTouchOutside(false)

        val string = context.resources.getString(R.string.rule)
        val spannableString = SpannableStringBuilder(string)
        val spanClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolUtils.goServiceRule(context)
            }

            // Not calling super leaves out the default link colouring as well as the underline, so
            // each phrase gets its colour from the ForegroundColorSpan set below instead.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val string1 = context.resources.getString(R.string.rule1)
        val spanClick2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolUtils.goPrivacyProtocol(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val string2 = context.resources.getString(R.string.rule2)
        val spanClick3 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ProtocolUtils.authorityRule(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

        }
        val string3 = context.resources.getString(R.string.rule3)
        // Each phrase (rule1, rule2, rule3) is found by its first case-insensitive match in rule.
        // For example, a match at index 5 with length 4 gets spans over 5 up to 9, with the end
        // excluded. The phrase must occur in rule. Otherwise indexOf returns -1 and setSpan gets a
        // negative start.
        spannableString.setSpan(
            spanClick,
            string.indexOf(string1, 0, true),
            string.indexOf(string1, 0, true) + string1.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                context.resources.getColor(R.color.common_color)
            ),
            string.indexOf(string1, 0, true),
            string.indexOf(string1, 0, true) + string1.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            spanClick2,
            string.indexOf(string2, 0, true),
            string.indexOf(string2, 0, true) + string2.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                context.resources.getColor(R.color.common_color)
            ),
            string.indexOf(string2, 0, true),
            string.indexOf(string2, 0, true) + string2.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            spanClick3,
            string.indexOf(string3, 0, true),
            string.indexOf(string3, 0, true) + string3.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(
                context.resources.getColor(R.color.common_color)
            ),
            string.indexOf(string3, 0, true),
            string.indexOf(string3, 0, true) + string3.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_content).text = spannableString
        // LinkMovementMethod sends touches on the text to the ClickableSpans. Without it, the
        // phrases are coloured but tapping them does nothing.
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
    }

    fun initListener() {
        // Cancel only notifies the listener and does not dismiss. With no listener set, this
        // button has no effect.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v: View? ->
            if (listener != null) {
                listener!!.cancel()
            }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { v: View? ->
            if (listener != null) {
                listener!!.confirm()
            }
            // Dismisses even when no listener is set, so confirm always closes the dialog.
            dismiss()
        }
    }

    fun initView() {
        val dm = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(dm)
        window!!.setGravity(Gravity.CENTER)
        val win = window!!.attributes
        // With centre gravity, MATCH_PARENT width and WRAP_CONTENT height, the dialog spans the
        // screen horizontally and is only as tall as its content. setAttributes is needed to apply
        // the changed copy.
        win.width =
            ViewGroup.LayoutParams.MATCH_PARENT //设置宽度充满屏幕
        win.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.setAttributes(win)
    }
}
