/*
 * Presenter base that holds an optional view between attachView and detachView. Detaching cancels
 * OkGo requests tagged with that view and clears it, and checkViewAttached throws once no view is
 * attached.
 */
package com.jalbezo.kuyoubuluo.base

import android.content.Context

import com.lzy.okgo.OkGo

open class BaseKPresenter<V: IBaseView>(context: Context) : IPresenter<V> {

    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        // Must run before the view is cleared, because the view object is the cancel tag.
        OkGo.getInstance().cancelTag(mRootView)
        mRootView = null
    }

    var mRootView: V? = null
        private set
    val mContext: Context = context
    private val isViewAttached: Boolean
        get() = mRootView != null

    fun checkViewAttached() {
        if (!isViewAttached) throw MvpViewNotAttachedException()
    }

    private class MvpViewNotAttachedException : RuntimeException("Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter")

}
