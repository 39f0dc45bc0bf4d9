/*
 * Serves a fixed list of fragments to a ViewPager with tab titles; the page count comes from
 * fragments, so listTitle needs at least as many entries or getPageTitle throws.
 */
package com.dranenia.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentWithTabViewPagerAdapter(fm: FragmentManager, behavior: Int, listTitle: List<String>, fragments: List<Fragment>) : FragmentPagerAdapter(fm, behavior) {

    var listTitle: List<String> = listTitle
    var fragments: List<Fragment> = fragments

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = listTitle[position]
}
