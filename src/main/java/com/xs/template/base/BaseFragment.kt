/*
 * Fragment base that inflates the layout from getLayoutId, then passes the finished view to
 * initView.
 */
package com.xs.template.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment 基类：onCreateView 加载 getLayoutId()，视图建好后调用 initView
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container only supplies layout parameters; the FragmentManager attaches the returned
        // view itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }
}
