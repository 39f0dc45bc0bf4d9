/*
 * Base bottom-sheet dialog fragment with a fixed sheet height. onCreate picks the
 * BottomSheetDialog style. In onStart, after the dialog exists, the sheet container's height and
 * the behavior's peek height are both set to getHeight, and the sheet opens expanded. By default
 * the sheet is as tall as the display, and subclasses override getHeight to shorten it.
 */
package com.dranenia.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranenia.R

abstract class BaseBSDialog : BottomSheetDialogFragment() {
    /** bottom sheet behavior */
    var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var bottomSheet: FrameLayout? = null

    override fun onStart() {
        super.onStart()
        // 初始化behavior
        bottomSheet = (dialog as BottomSheetDialog).delegate.findViewById(R.id.design_bottom_sheet) as FrameLayout?
        bottomSheet?.let {
            it.let {
                val layoutParams: CoordinatorLayout.LayoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
                // This is a fixed height from getHeight. For example, an override returning
                // dp2px(context, 400f) at density 2.0 gives 800.5, which becomes 800 pixels.
                layoutParams.height = getHeight()
                it.layoutParams = layoutParams
            }
            BottomSheetBehavior.from(it).let {
                /** 获取behavior的引用方便操作 */
                this.behavior = it
                 it.setPeekHeight(getHeight())
                 // The sheet starts expanded rather than at its peek. Since the peek and layout
                 // heights match, both states show the same height.
                 it.state= BottomSheetBehavior.STATE_EXPANDED
                 it.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    /** dialog的状态变更回调函数 */
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                    }

                    /** dialog的移动偏移回调函数 */
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }

                })
            }
        }
     }

    /** 设置弹窗样式 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         // Applied in onCreate so the theme is in place before the dialog is created.
         setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
        setCancelable(true)
    }

    protected open fun getHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    protected open fun dp2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 and then calling toInt rounds positive values to the nearest pixel: 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8.0, which becomes 8.
        return (dpValue * scale + 0.5f).toInt()
    }
}
