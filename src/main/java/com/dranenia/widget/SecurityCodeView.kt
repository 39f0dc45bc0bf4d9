package com.dranenia.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A six-box code input. The typing goes to one transparent EditText laid over the boxes; each box
 * shows one character. The listener hears when the sixth character is typed and on each deletion.
 */
class SecurityCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface InputCompleteListener {
        fun inputComplete()

        /** isDelete: true when a character was removed. */
        fun deleteContent(isDelete: Boolean)
    }

    var inputCompleteListener: InputCompleteListener? = null

    private val codeLength = 6
    private val boxes = ArrayList<TextView>()
    private val editText = EditText(context)

    init {
        val density = resources.displayMetrics.density
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        for (i in 0 until codeLength) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.textSize = 20f
            box.setTextColor(Color.BLACK)
            box.background = GradientDrawable().apply {
                setStroke((1 * density).toInt(), Color.parseColor("#999999"))
                cornerRadius = 4 * density
            }
            val lp = LinearLayout.LayoutParams(0, (48 * density).toInt(), 1f)
            lp.setMargins((4 * density).toInt(), 0, (4 * density).toInt(), 0)
            row.addView(box, lp)
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        editText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        editText.addTextChangedListener(object : TextWatcher {
            private var before = 0
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                before = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                for (i in 0 until codeLength) {
                    boxes[i].text = if (i < text.length) text[i].toString() else ""
                }
                if (text.length < before) {
                    inputCompleteListener?.deleteContent(true)
                } else if (text.length == codeLength) {
                    inputCompleteListener?.inputComplete()
                }
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, (48 * density).toInt()))
    }

    fun getEditContent(): String = editText.text.toString()
}
