/*
 * Shows a three-page image guide in a ViewPager, with a row of gray dots and an indicator dot that
 * slides over them as pages scroll. initData builds the page images and the dots, then measures
 * the dot spacing after layout. initListener needs mImageViewList already filled by initData; it
 * attaches the pager adapter and the page listener. The start button, the skip text and an
 * over-swipe on the last page all leave through go2MainActivity.
 */
package com.dranenia.ui.activity

import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.dranenia.R
import com.dranenia.ui.adapter.GuideAdapter
import com.dranenia.utils.DpUtils
import com.dranenia.utils.LogUtils

import org.jetbrains.anko.startActivity

class GuideController : BaseController() {
    private var from: String? = null
    private val mImageIds = intArrayOf(R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3)
    var mPointWidth: Int = 0
    lateinit var mImageViewList: ArrayList<ImageView>
    var params: RelativeLayout.LayoutParams? = null
     var pointDiameter: Float = 5f
    override fun getLayoutId() = R.layout.activity_guide

    override fun initData() {
        super.initData()
        setStatusBarColorDarkText(false)
        //创建ImageView集合
        mImageViewList = ArrayList<ImageView>()
        // The indicator's params are kept and changed on every scroll, and the indicator gets the
        // same diameter as the gray dots.
        params = findViewById<View>(R.id.view_guide_point).layoutParams as RelativeLayout.LayoutParams

        params?.height = (DpUtils.dp2px(pointDiameter)).toInt()
        params?.width = (DpUtils.dp2px(pointDiameter)).toInt()
        findViewById<View>(R.id.view_guide_point).layoutParams = params

        for (i in mImageIds.indices) {

            val imageView = ImageView(this, null)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP

            imageView.setImageResource(mImageIds[i])
            mImageViewList.add(imageView)
        }
        //创建指示圆点
        for (i in 0 until mImageIds.size) {
            val point = View(this)
            point.setBackgroundResource(R.drawable.point_background_round_gray)

            //布局管理器是由父容器决定，需要每次创建新的布局参数
            val layoutParams = LinearLayout.LayoutParams((DpUtils.dp2px(pointDiameter)).toInt(), (DpUtils.dp2px(pointDiameter)).toInt())
            if (i > 0) {
                // Each dot after the first gets a 6 dp left gap, which becomes part of the spacing
                // measured later.
                layoutParams.leftMargin = (DpUtils.dp2px(6f)).toInt()
            }

            point.layoutParams = layoutParams
            findViewById<LinearLayout>(R.id.ll_point_group).addView(point)
        }

        findViewById<LinearLayout>(R.id.ll_point_group).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener makes the measurement run once. The spacing is the
                // distance between the left edges of the first two dots: one dot width plus the 6
                // dp gap.
                findViewById<LinearLayout>(R.id.ll_point_group).viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (mPointWidth == 0) {
                    mPointWidth = findViewById<LinearLayout>(R.id.ll_point_group).getChildAt(1).left - findViewById<LinearLayout>(R.id.ll_point_group).getChildAt(0).left
                }
            }
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<ViewPager>(R.id.viewpager).adapter = GuideAdapter(mImageViewList)
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(GuidePageListener())
        findViewById<Button>(R.id.bt_start).setOnClickListener {
            go2MainActivity()
        }
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {
            go2MainActivity()
        }
    }

    fun go2MainActivity() {
        // Finishing keeps the guide off the back stack once MainActivity has started.
        startActivity<MainActivity>()
        finish()
    }

    inner class GuidePageListener : ViewPager.OnPageChangeListener {
        var flag = false
        override fun onPageScrollStateChanged(state: Int) {
            LogUtils.logD("GuideController", "onPageScrollStateChanged:{}$state")
            // ViewPager reports 0 for idle, 1 for dragging and 2 for settling. flag becomes false
            // when a drag starts and true once the pager settles. Reaching idle on the last page
            // with flag still false means a drag ended without any settling, and that opens the
            // main screen.
            when (state) {
                0 -> {
                    if (findViewById<ViewPager>(R.id.viewpager).currentItem == mImageIds.size - 1 && !flag) {
                        go2MainActivity()
                    }
                    flag = true
                }
                1 -> flag = false
                2 -> flag = true
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            //根据父布局计算小圆点应该需要滑动的位移，小广场距离左边的距离 = 圆点距离左边的距离+圆点宽度
            val leftMargin = (mPointWidth * positionOffset + mPointWidth * position).toInt()
            // The indicator is placed at the spacing times the fractional page position. For
            // example, a 30 px spacing at page 1 scrolled halfway gives 30 * 0.5 + 30 * 1 = 45 px.
            // It stays at 0 until the spacing has been measured.
            params?.leftMargin = leftMargin
            //给Icon设置布局参数
            //布局管理器由父容器决定，这里是view_guide_point的父容器相对布局
            findViewById<View>(R.id.view_guide_point).layoutParams = params

            LogUtils.logD("GuideController", "onPageScrolled:{}$position")

            //当滑到最后一页引导页的时候显示开始体验按钮
            if (position == 2) {
                // Index 2 is the last of the three guide images, so the start button shows only
                // while scrolling on the last page.
                findViewById<Button>(R.id.bt_start).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.bt_start).visibility = View.GONE
            }
        }

        override fun onPageSelected(position: Int) {
            LogUtils.logD("GuideController", "onPageSelected:{}$position")

        }
    }

}
