/*
 * Serves a list of fragments to a pager by position and passes the behavior flag on to
 * FragmentPagerAdapter.
 */
package com.dranenia.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainViewPagerAdapter(fm: FragmentManager, behavior: Int, mFragments: List<Fragment>) : FragmentPagerAdapter(fm, behavior) {

    /**
     * Public and mutable; getCount reads its size on every call.
     */
    var mFragments: List<Fragment> = mFragments


    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }
}
