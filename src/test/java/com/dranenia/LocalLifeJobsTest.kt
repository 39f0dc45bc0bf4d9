package com.dranenia

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.fragment.Fragment2
import com.dranenia.ui.fragment.LocalLifeFragment
import org.junit.Assert.assertEquals
import org.junit.Test

/** JOBS.md F1-F7, P1-P3: local life posts on tab 2, their detail, publishing, search, cities and places. */
class LocalLifeJobsTest : AppTest() {

    private fun tab2(): Fragment2 {
        val main = launch(MainActivity::class.java)
        click(main, R.id.rb_two)
        settle()
        val f2 = main.supportFragmentManager.fragments.filterIsInstance<Fragment2>().first()
        waitUntil { f2.tabList.size > 2 }
        return f2
    }

    private fun page(f2: Fragment2, i: Int): LocalLifeFragment {
        f2.requireView().findViewById<ViewPager>(R.id.vp).currentItem = i
        settle()
        return f2.fragments[i] as LocalLifeFragment
    }

    private fun rows(p: LocalLifeFragment): List<String> {
        val rv = p.requireView().findViewById<RecyclerView>(R.id.rv)
        rv.measure(0, 0); rv.layout(0, 0, 720, 4000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_content)?.text?.toString() }
    }

    @Test
    fun f1BrowsePostsByCategory() {
        val f2 = tab2()
        assertEquals(listOf("关注", "推荐", "美食", "景点", "活动"), f2.tabList.map { it.categoryname })
        val recommended = page(f2, 1)
        waitUntil { recommended.list.size == 3 }
        assertEquals(3, rows(recommended).size)
        val food = page(f2, 2)
        waitUntil { food.list.isNotEmpty() }
        assertEquals(listOf("小面馆排队的人比上班的还多"), rows(food))
    }
}
