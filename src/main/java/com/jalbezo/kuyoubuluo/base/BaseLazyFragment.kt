/*
 * A base fragment that inflates its layout once and runs the subclass's processLogic. It calls
 * loadData only when the view is prepared and the fragment is visible to the user. Three paths
 * reach that check: view creation, setUserVisibleHint turning true, and onHiddenChanged turning
 * visible. Each path passes isFirst and then clears it, so a subclass can tell its first load from
 * later ones. The fragment also styles the status bar through ImmersionBar, as chosen by
 * useImmersionBar, and detaches the presenter in onDestroy.
 */
package com.jalbezo.kuyoubuluo.base

import android.content.Context
import android.os.Bundle
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BasePresent
import com.jalbezo.kuyoubuluo.util.ToastUtils

abstract class BaseLazyFragment<P : BasePresent<*>> : Fragment() {
    /**
     * 视图是否已经初初化
     */
    private var isPrepared = false

    /**
     * Written only through setVisble; none of the loading checks in this class read it.
     */
    private var isVisble = false
    /**
     * fragment 根布局
     */
    protected var rootView: View? = null
    /**
     * 获取布局id
     */
    @get:LayoutRes
    abstract val layoutRes: Int
    /**
     * 业务处理
     */
    protected abstract fun processLogic()

    /**
     * 是否为第一次加载
     */
    private var isFirst = true
    /**
     * log tag
     */
    protected val TAG = this.javaClass.simpleName
    /**
     * 上下文
     */
    protected lateinit var mContext: Context
    abstract val mPresenter: P?

    protected fun showToast(msg:String){
        ToastUtils.showShort(msg)
    }
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // The inflated tree is kept in rootView, so if the fragment's view is created again, the
        // same tree is returned and layoutRes is not inflated a second time.
        if (rootView == null) {
            // The layout is inflated with no parent, so the root element's layout attributes are
            // not resolved against a container.
            rootView = inflater.inflate(layoutRes,null)
        }
        // activity!! throws if the fragment is not attached, and mContext must be set before
        // initView runs processLogic.
        mContext=activity!!
        isPrepared = true
        return rootView
    }

    override fun onViewCreated(view: View,savedInstanceState: Bundle?) {
        // This runs before super.onViewCreated, so processLogic and a possible first loadData
        // happen as soon as the view exists.
        initView()
        super.onViewCreated(view,savedInstanceState)
    }
    private fun initView() {
        processLogic()
        // The first loadData(true) happens here only if the visible hint is already true;
        // otherwise it waits for setUserVisibleHint(true) or for onHiddenChanged(false).
        if (isPrepared&&userVisibleHint) {
            loadData(isFirst)
            if (isFirst) {
                isFirst = false
            }
        }
        if (useImmersionBar()) {
            ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init()
        } else {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true,0.2f).keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init()
        }
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null) {
            mPresenter!!.detachView()
        }
    }
    /**
     * 数据加载
     *
     * @param isFirst
     */
    abstract fun loadData(isFirst: Boolean)

    /**
     * 按需加载
     */
    protected fun onInVisible() {}

    protected fun isVisble(): Boolean {
        return isVisble
    }

    protected fun setVisble(isVisble: Boolean) {
        this.isVisble = isVisble
    }

    protected fun isPrepared(): Boolean {
        return isPrepared
    }

    protected fun setPrepared(isPrepared: Boolean) {
        this.isPrepared = isPrepared
    }

    protected fun isFirst(): Boolean {
        return isFirst
    }

    protected fun setFirst(isFirst: Boolean) {
        this.isFirst = isFirst
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            onVisible()
        } else {
            onInVisible()
        }
    }

    protected fun onVisible() {
        if (isPrepared&&userVisibleHint) {
            loadData(isFirst)
            if (isFirst) {
                isFirst = false
            }
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden&&isPrepared&&userVisibleHint) {
            loadData(isFirst)
            if (isFirst) {
                isFirst = false
            }
        }
    }

    open fun useImmersionBar(): Boolean {
        return false
    }
}
