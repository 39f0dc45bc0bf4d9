/*
 * Base bottom-sheet dialog fragment that differs from BaseBSDialog only in the style it applies,
 * BottomSheetNullDialog. onStart, once the dialog exists, sizes the sheet container to getHeight,
 * uses the same value as the peek height, and opens the sheet expanded. From then on, the behavior
 * field holds the sheet's BottomSheetBehavior. Subclasses shrink the sheet by overriding
 * getHeight.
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

abstract class BaseBSNullBgDialog : BottomSheetDialogFragment() {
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
                // The layout height and the peek height share getHeight, which defaults to the
                // full display height in pixels.
                layoutParams.height = getHeight()
                it.layoutParams = layoutParams
            }
            BottomSheetBehavior.from(it).let {
                /** 获取behavior的引用方便操作 */
                this.behavior = it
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
         // BottomSheetNullDialog is set here, before the dialog is built, so that it takes effect.
         setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetNullDialog)
        setCancelable(true)
    }

    protected open fun getHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    protected open fun dp2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 and then calling toInt rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, which becomes 28.
        return (dpValue * scale + 0.5f).toInt()
    }
}
