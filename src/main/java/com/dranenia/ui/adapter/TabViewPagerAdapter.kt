/*
 * Pages a fixed list of fragments, with titles taken index for index from a parallel list.
 * listTitle must be at least as long as mFragments, or getPageTitle fails.
 */
package com.dranenia.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class TabViewPagerAdapter(fm: FragmentManager, behavior: Int, var mFragments: ArrayList<Fragment>, var listTitle: ArrayList<String>) : FragmentStatePagerAdapter(fm, behavior) {


    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return listTitle[position]
    }

    /**
     * Replaces the title in place, then calls notifyDataSetChanged so the pager's observers read
     * the new title.
     */
    fun setPagerTitle(position: Int, title: String) {
        listTitle[position] = title
        notifyDataSetChanged()
    }
}
