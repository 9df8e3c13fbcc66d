/*
 * Fetches one page of budget-info records through an OkGo POST that carries the login token, the
 * sign key and the page number. On success the parsed list goes to the attached view. On error the
 * base callback's handling runs first, and then the view gets the server message, or an empty
 * string when the body or its message is missing.
 */
package com.jalbezo.kuyoubuluo.ui.my.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.BudgetInfoBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class DetailedPresenter(context: Context) : BaseKPresenter<DetailedContract.View>(context),
    DetailedContract.Presenter {
    override fun getBudgetInfo(page: Int) {
        // The request is tagged with the view, so it can be cancelled by that tag.
        OkGo.post<BaseResponse<MutableList<BudgetInfoBean>>>("https://www.apiserver.example:1000/iyou/getBudgetInfo.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .params("page", page)
            .execute(object :
                JsonCallback<BaseResponse<MutableList<BudgetInfoBean>>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<MutableList<BudgetInfoBean>>?) {
                    // Both the body and its data are force-unwrapped, so a reply without data
                    // throws here.
                    mRootView!!.onGetBudgetInfoSus(success!!.data!!)
                }

                override fun onError(response: Response<BaseResponse<MutableList<BudgetInfoBean>>>?) {
                    super.onError(response)
                    // Goes through the view's onFail, so the view decides how the failure is
                    // shown.
                    mRootView!!.onFail(response?.body()?.msg ?: "")
                }

            })
    }

}
