/*
 * Pages a fixed list of fragments, taking each tab title from the categoryname of the LabelBean at
 * the same index. Both lists must stay aligned, and this adapter offers no way to change a title.
 */
package com.dranenia.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dranenia.http.LabelBean

import java.util.ArrayList

class TabViewPagerLocalLifeAdapter(fm: FragmentManager, behavior: Int, var mFragments: ArrayList<Fragment>, var listTitle: ArrayList<LabelBean>) : FragmentStatePagerAdapter(fm, behavior) {


    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return listTitle[position].categoryname
    }
}
