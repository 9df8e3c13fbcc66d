/*
 * View contract used by BasePresent: error and empty-state callbacks plus a context.
 */
package com.jalbezo.kuyoubuluo.base

import android.content.Context

interface BaseView  {
    fun onError()
    fun onEmpty()
    val context: Context?
}
