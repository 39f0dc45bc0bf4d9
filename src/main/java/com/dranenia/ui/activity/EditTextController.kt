/*
 * Edits a single text value handed in through the launching intent, shows a live character counter
 * against a limit, and posts the edited text over EventBus when saved. initView fills the title,
 * hints, text and counter from the EditEntity extra, and initListener wires the back, clear,
 * text-watch and save actions. The limit field is shared state: initView may replace it with the
 * entity's limit, and the text watcher reads it for every counter update. Saving posts an
 * EditInfoData holding the current text and closes the screen.
 */
package com.dranenia.ui.activity

import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bigkoo.pickerview.view.TimePickerView
import com.dranenia.R
import com.dranenia.bean.EditEntity
import com.dranenia.bean.EditInfoData
import com.dranenia.utils.ScreenUtil

import org.greenrobot.eventbus.EventBus

class EditTextController : BaseController() {

    var editEntity: EditEntity?=null

    lateinit var calendarDialog: TimePickerView

    /**
     * Default shown in the counter when the entity gives no tvLimit; in that case no LengthFilter
     * is set, so this value is displayed but not enforced.
     */
    var limit: Int = 20
    var etContentLength: Int = 0


    override fun getLayoutId() = R.layout.activity_edit_text

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(true)
        findViewById<ImageView>(R.id.iv_left).setImageResource(R.mipmap.back_to_previous)
        initHeaderMargin()
        initView()
    }

    fun initView() {
        // When the extra is absent, none of the views are filled and the save button keeps its
        // layout state.
        editEntity = intent.getParcelableExtra("data");
        if (editEntity != null) {
            findViewById<TextView>(R.id.tv_title).text=editEntity!!.title
            findViewById<TextView>(R.id.tv_hint).text=editEntity!!.tvHint
            findViewById<EditText>(R.id.et_content).hint=editEntity!!.etHint
            findViewById<EditText>(R.id.et_content).text=SpannableStringBuilder(editEntity!!.etContent ?: "")
            editEntity!!.etContent?.let { etContentLength = it.length }
            // Example: etContent "abc" with tvLimit null shows "3/20".
            findViewById<TextView>(R.id.tv_limit).text=etContentLength.toString()+"/"+(editEntity!!.tvLimit ?: limit)
            if (editEntity!!.tvLimit != null) {
                var tvLimit = editEntity!!.tvLimit!!
                // This replaces any filters from the layout and stops input beyond tvLimit
                // characters; limit is then updated so the watcher's counter matches.
                findViewById<EditText>(R.id.et_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(tvLimit));
                limit = tvLimit
            }

            // Whitespace-only starting text disables save, yet the watcher below enables it for
            // any non-empty text, spaces included.
            if (findViewById<EditText>(R.id.et_content).text.toString().trim().length==0){
                findViewById<TextView>(R.id.tv_save).isEnabled=false
            }



        }

    }


    // Pushes the header below the status bar.
    fun initHeaderMargin() {
        val header = findViewById<View>(R.id.header)
        val layoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = com.umeng.R.id.root
        layoutParams.topToTop = com.umeng.R.id.root
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
        header.layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Setting empty text fires afterTextChanged, which resets the counter to "0/limit" and
            // disables save.
            findViewById<EditText>(R.id.et_content).text = SpannableStringBuilder("");
        }

        findViewById<EditText>(R.id.et_content).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_limit).text =
                    s?.length.toString()+ "/" +limit
                if (s != null) {
                    if (s.length>0){
                        findViewById<TextView>(R.id.tv_save).setEnabled(true)
                    }else{
                        findViewById<TextView>(R.id.tv_save).setEnabled(false)
                    }
                }


            }
        })

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
           // The text is posted untrimmed, exactly as typed.
           EventBus.getDefault().post(EditInfoData(findViewById<EditText>(R.id.et_content).text.toString()))
            this.finish();
        }



    }


}
