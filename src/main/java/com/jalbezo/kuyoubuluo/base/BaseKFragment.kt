package com.jalbezo.kuyoubuluo.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * initView runs once the view exists; lazyLoad runs once, the first time the fragment is resumed
 * while not hidden (MainActivity switches tabs by hide/show, which reaches onHiddenChanged).
 */
abstract class BaseKFragment : Fragment() {
    lateinit var mContext: Context
    private var loaded = false

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = requireActivity()
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        firstShow()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        firstShow()
    }

    private fun firstShow() {
        if (!loaded && !isHidden && isResumed && view != null) {
            loaded = true
            lazyLoad()
        }
    }
}
