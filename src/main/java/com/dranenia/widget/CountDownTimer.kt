/*
 * Turns a TextView into a resend-code button during a countdown: each tick shows the remaining
 * seconds in grey and disables clicks, and finishing restores the prompt in blue and re-enables
 * clicks.
 */
package com.dranenia.widget

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class CountDownTimer (mTextView: TextView, millisInFuture: Long, countDownInterval: Long) : android.os.CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        mTextView.isClickable = false //设置不可点击
        // Integer division floors, so 4,999 ms shows as 4.
        mTextView.text = (millisUntilFinished / 1000).toString() + " s后重试" //设置倒计时时间

        //设置按钮为灰色，这时是不能点击的
        val spannableString = SpannableString(mTextView.text.toString())
        val span = ForegroundColorSpan(Color.parseColor("#BDBDBD"))
        // The span covers the whole text, greying it all.
        spannableString.setSpan(span, 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mTextView.text = spannableString
    }

    override fun onFinish() {
        mTextView.text = "重新获取验证码"
        mTextView.setTextColor(Color.parseColor("#5197FC"))
        mTextView.isClickable = true //重新获得点击
    }


    /**
     * onTick and onFinish use this property, which is set from the constructor argument.
     */
    var mTextView: TextView = mTextView


}
