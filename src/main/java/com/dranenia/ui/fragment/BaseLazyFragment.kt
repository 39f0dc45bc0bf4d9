/*
 * Runs a subclass's data setup and listener wiring once, on the first resume after creation. It
 * also registers the fragment with the default EventBus for its lifetime when the subclass carries
 * BindEventBus. onCreateView inflates a shared empty-state view before delegating layout to
 * initView, so initData can use emptyView.
 */
package com.dranenia.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dranenia.R
import com.dranenia.anno.BindEventBus
import com.dranenia.http.OrderParam

import org.greenrobot.eventbus.EventBus

abstract class BaseLazyFragment : Fragment() {
    /**
     * One default OrderParam, sent by subclasses as the sort setting of paged requests.
     */
    var orderParam = arrayListOf(OrderParam())
    var emptyView: View? = null
    var tv_no_data: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (javaClass.isAnnotationPresent(BindEventBus::class.java))  //判断当前类是否含有BindEventBus注解
        {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 是否首次加载数据的标记
     */
    var isFirstLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent so it can be handed to an adapter as its empty view; a new one
        // is made on every onCreateView.
        emptyView = View.inflate(activity, R.layout.layout_no_data,null)
        tv_no_data = emptyView?.findViewById<TextView>(R.id.tv_no_data)
        return initView()
    }

    abstract fun initView(): View?

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Later resumes, such as returning from another screen, skip setup. initData runs before
        // initListener because listeners attach to objects built in initData.
        if(isFirstLoad){
            initData()
            initListener()
            isFirstLoad = false
        }
    }

    open protected fun initListener() {

    }
    open protected fun initData(){

    }
    override fun onDestroy() {
        super.onDestroy()
        if (javaClass.isAnnotationPresent(BindEventBus::class.java))  //判断当前类是否含有BindEventBus注解
        {
            EventBus.getDefault().unregister(this)    //解绑当前的fragment
        }
        isFirstLoad = true

    }

}
