/*
 * Builds one row per top-level report category, showing its name and a nested RecyclerView of its
 * child reasons. Each bind creates a new TextNextVideoAdapter over the category's children and
 * gives it a click listener chosen by the category name. Tapping a child of one specific category
 * opens ReportTortProController with that child's own children. Tapping a child of any other
 * category, including the else branch, opens ReportCommonController with the child's name and id.
 */
package com.dranenia.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.http.ReportOne
import com.dranenia.ui.activity.ReportCommonController
import com.dranenia.ui.activity.ReportTortProController
import org.jetbrains.anko.startActivity

class ReportVideoAdapter(list: ArrayList<ReportOne>) : BaseQuickAdapter<ReportOne, BaseViewHolder>(R.layout.item_report_video, list) {
    /**
     * Starts as an empty list but is replaced in init by the same ArrayList instance the
     * constructor received.
     */
    var list = ArrayList<ReportOne>()

    init {
        this.list=list;
    }

    override fun convert(helper: BaseViewHolder?, item: ReportOne?) {
        val rvNext = helper?.getView<RecyclerView>(R.id.rv_next)

        item?.let {
            helper?.setText(R.id.tv_title, item.name)
            // A fresh inner adapter is made on every bind, so a recycled row never keeps the
            // previous category's children or listener.
            val adapter = TextNextVideoAdapter(item.children)
            rvNext?.adapter = adapter
            // The three named branches other than the tort one, plus the else branch, do the same
            // thing: they pass "title" and "reasonId" taken from the child at the tapped position.
            when (item.name) {
                "内容违规" -> {
                    adapter.setOnItemClickListener { adapter, view, position ->
                        mContext.startActivity<ReportCommonController>("title" to item.children[position].name, "reasonId" to item.children[position].id)
                    }
                }
                "侵权" -> {
                    // Instead of a single reason, this passes the tapped child's nested children
                    // list under "data" so the next screen can offer a further level of choices.
                    adapter.setOnItemClickListener { adapter, view, position ->
                        mContext.startActivity<ReportTortProController>("data" to item.children[position].children)
                    }
                }
                "未成年" -> {
                    adapter.setOnItemClickListener { adapter, view, position ->
                        mContext.startActivity<ReportCommonController>("title" to item.children[position].name, "reasonId" to item.children[position].id)
                    }
                }
                "其他" -> {
                    adapter.setOnItemClickListener { adapter, view, position ->
                        mContext.startActivity<ReportCommonController>("title" to item.children[position].name, "reasonId" to item.children[position].id)
                    }
                }
                else -> {
                    adapter.setOnItemClickListener { adapter, view, position ->
                        mContext.startActivity<ReportCommonController>("title" to item.children[position].name, "reasonId" to item.children[position].id)
                    }
                }
            }
            // Turning off nested scrolling keeps the inner list from taking part in the outer
            // list's scrolling.
            rvNext?.isNestedScrollingEnabled = false
        }
    }

}
