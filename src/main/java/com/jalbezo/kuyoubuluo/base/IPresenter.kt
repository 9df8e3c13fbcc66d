/*
 * Presenter contract that binds a view of type V through attach and detach.
 */
package com.jalbezo.kuyoubuluo.base

interface IPresenter<V: IBaseView> {

     fun attachView(mRootView: V)
     fun detachView()
}
