/*
 * Base bottom-sheet dialog fragment whose sheet grows to fit its content. onCreate applies the
 * BottomSheetDialog style. onStart, once the dialog exists, finds the sheet container, makes its
 * height wrap content, sets the peek height from getHeight and opens it expanded. Subclasses
 * override getHeight to change the peek height and can use behavior after onStart.
 */
package com.dranenia.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranenia.R

abstract class BaseAutoHeightBSDialog : BottomSheetDialogFragment() {
    /** bottom sheet behavior */
    var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var bottomSheet: FrameLayout? = null

    /**
     * This runs on every start of the fragment, so these settings are applied again and another
     * callback is added each time.
     */
    override fun onStart() {
        super.onStart()
        // 初始化behavior
        bottomSheet = (dialog as BottomSheetDialog).delegate.findViewById(R.id.design_bottom_sheet) as FrameLayout?
        bottomSheet?.let {
            it.let {
                val layoutParams: CoordinatorLayout.LayoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
                // WRAP_CONTENT makes the sheet as tall as its content instead of a fixed size.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = layoutParams
            }
            BottomSheetBehavior.from(it).let {
                /** 获取behavior的引用方便操作 */
                this.behavior = it
                 // The default peek height is the display height in pixels, for example 2340 on a
                 // 2340-pixel-tall screen.
                 it.setPeekHeight(getHeight())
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
         // setStyle runs here, before the dialog is built, so that the theme applies to it.
         setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
        setCancelable(true)
    }

    protected open fun getHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    protected open fun dp2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, which becomes 5.
        return (dpValue * scale + 0.5f).toInt()
    }
}
