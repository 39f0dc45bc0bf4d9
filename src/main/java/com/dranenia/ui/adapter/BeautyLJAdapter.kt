/*
 * Shows filter entries, where each entry is a folder path. A null or empty entry becomes the 移除
 * row with the none icon. Any other entry reads its display name from a JSON config inside the
 * folder and loads icon.png from that folder. The row whose adapter position equals choosePosition
 * gets a stroked circle frame, and setChecked rebinds all rows to move the frame.
 */
package com.dranenia.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.utils.GlideUtils
import com.dranenia.utils.LanguageUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileReader
import java.io.IOException

class BeautyLJAdapter(list: List<String>?):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_beauty_lj,list) {
    /**
     * This starts at 4, so the fifth row is framed until setChecked is called.
     */
    var choosePosition=4

    fun setChecked(choosePosition: Int){
        this.choosePosition=choosePosition;
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        val bg=helper.getView<TextView>(R.id.tv_bg)
        val iv=helper.getView<ImageView>(R.id.iv)
        val name=helper.getView<TextView>(R.id.tv)
        if (item==null || item==""){
            name.text="移除"
            val drawable=ContextCompat.getDrawable(mContext,R.drawable.alivc_svideo_effect_none)
            Glide.with(mContext).load(drawable).into(iv)


        }else{
            name.text=getFilterName(item)
            GlideUtils.loadImage(mContext,item+"/icon.png",iv)
        }
        if (helper.adapterPosition==choosePosition){
            bg.background=mContext.getDrawable(R.drawable.bg_circle_stroke_common)
        }else{
            bg.background=null
        }

    }


    private fun getFilterName(path: String): String {
        // For the path /a/f, a Chinese setting per LanguageUtils.isCHEN reads /a/f/config.json,
        // and any other language reads /a/f/configEn.json.
        val jsonFileName: String?
        jsonFileName = if (LanguageUtils.isCHEN(mContext)) {
            "$path/config.json"
        } else {
            "$path/configEn.json"
        }
        val stringBuffer = StringBuffer()
        try {
            // Reads one character at a time until read returns -1. Because this runs inside
            // convert, it repeats on every bind of the row.
            val fileReader = FileReader(File(jsonFileName))
            while (true) {
                val read: Int = fileReader.read()
                if (read != -1) {
                    stringBuffer.append(read.toChar())
                } else {
                    break
                }
            }
            fileReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Whatever was read is still parsed after a read failure
        return try {
            // optString gives an empty string when the config has no name key, so the label is
            // then blank.
            JSONObject(stringBuffer.toString()).optString("name")
        } catch (e2: JSONException) {
            e2.printStackTrace()
            ""
        }
    }
}
