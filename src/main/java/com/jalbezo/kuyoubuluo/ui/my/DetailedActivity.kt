/*
 * Shows paged budget entries in a list with pull-to-refresh and load-more. page holds the last
 * page requested: refresh resets it to 1 and load-more adds one. Each answer in onGetBudgetInfoSus
 * either replaces or extends data, and the whole list then goes to the adapter.
 */
package com.jalbezo.kuyoubuluo.ui.my

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.adapter.DetailedAdapter
import com.jalbezo.kuyoubuluo.ui.bean.BudgetInfoBean
import com.jalbezo.kuyoubuluo.ui.my.http.DetailedContract
import com.jalbezo.kuyoubuluo.ui.my.http.DetailedPresenter
import kotlinx.android.synthetic.main.activity_detailed.*

class DetailedActivity : BaseKActivity(), View.OnClickListener, DetailedContract.View {
    private val mPresenter: DetailedPresenter by lazy { DetailedPresenter(mContext) }
    var page = 1
    var data = ArrayList<BudgetInfoBean>()
    var detailedAdapter: DetailedAdapter? = null
    override fun layoutId(): Int {
        return R.layout.activity_detailed
    }

    override fun initView() {
        mPresenter.attachView(this)
        tv_title.text = "我的"
        detailedAdapter = DetailedAdapter()
        rev_list.layoutManager = LinearLayoutManager(mContext)
        rev_list.adapter = detailedAdapter
        rev_list.clearFocus()
        rev_list.isFocusable = false
        mPresenter.getBudgetInfo(page)


        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                mPresenter.getBudgetInfo(page)

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page = page + 1
                mPresenter.getBudgetInfo(page)
            }
        })
    }

    override fun initData() {
        image_back.setOnClickListener(this)
    }

    override fun onFail(msg: String) {
        // The failed page is asked again by the next load-more.
        if (page > 1) page--
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_back -> {
                finish()
            }
        }
    }

    override fun onGetBudgetInfoSus(list: List<BudgetInfoBean>) {
        // A first-page answer, whether from opening or from refresh, drops the old entries.
        if (page == 1) {
            data.clear()
            refresh.finishRefresh()
        }
        // Fewer than ten items counts as the last page: a page of 7 turns off further load-more,
        // while exactly 10 leaves it on.
        if (list.size < 10) {
            refresh.finishLoadMoreWithNoMoreData()
        }
        data.addAll(list)
        // setList receives the accumulated list, not only the new page.
        detailedAdapter!!.setList(data)
        refresh.finishLoadMore()
        detailedAdapter!!.setEmptyView(R.layout.layout_null)
    }
}
