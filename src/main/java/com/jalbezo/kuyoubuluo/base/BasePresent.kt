/*
 * Presenter base for BaseView that takes the view's context on attach and cancels OkGo requests
 * tagged with the view on detach.
 */
package com.jalbezo.kuyoubuluo.base

import android.content.Context

import com.lzy.okgo.OkGo

abstract class BasePresent<V : BaseView> {


    var mView: V? = null
    var mContext: Context? = null

    open fun attachView(view : V){
        this.mView = view;
        mContext = mView?.context
    }

    open fun detachView(){
        OkGo.getInstance().cancelTag(mView)
        this.mView = null;
    }


}
