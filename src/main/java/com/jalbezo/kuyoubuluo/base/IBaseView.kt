/*
 * View contract for BaseKPresenter that reports a failure message through onFail.
 */
package com.jalbezo.kuyoubuluo.base

interface IBaseView {

    fun onFail(msg: String)
}
