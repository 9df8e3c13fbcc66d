/*
 * Shows a paged list of task records filtered by the status the activity put in its arguments. The
 * presenter is attached and the first page is requested in initView. The presenter then calls back
 * into onGetTaskListSus or onFail. The shared page counter links the refresh and load-more
 * listeners to those callbacks: a page of 1 replaces the list, higher pages append to it.
 */
package com.jalbezo.kuyoubuluo.ui.my

import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKFragment
import com.jalbezo.kuyoubuluo.ui.adapter.TaskHisAdapter
import com.jalbezo.kuyoubuluo.ui.bean.GetTaskListBean
import com.jalbezo.kuyoubuluo.ui.my.http.TaskHisContract
import com.jalbezo.kuyoubuluo.ui.my.http.TaskHisPresenter
import kotlinx.android.synthetic.main.layout_task_his.*

/**
 * 任务记录列表
 */
class TaskHisFragment : BaseKFragment(), TaskHisContract.View {

    var taskHisAdapter: TaskHisAdapter? = null
    private val mPresenter by lazy { TaskHisPresenter(mContext) }
    // Read from the "status" argument; if that argument is missing, initView throws.
    var status: String = ""
    // Starts at 1, and 1 means the reply replaces all data.
    var page: Int = 1
    var data = ArrayList<GetTaskListBean>()

    override fun initView() {
        mPresenter.attachView(this)
        status = arguments!!.getString("status")!!
        taskHisAdapter = TaskHisAdapter()
        rev_list.layoutManager = LinearLayoutManager(mContext)
        rev_list.adapter = taskHisAdapter
        rev_list.clearFocus()
        rev_list.isFocusable = false
        taskHisAdapter!!.setEmptyView(R.layout.layout_null)
        // The first page is requested here, not in lazyLoad, which is empty.
        mPresenter.getTaskList(page, status)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@TaskHisFragment.page = 1
                mPresenter.getTaskList(page, status)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page goes up before the request is sent; onFail takes it back down.
                this@TaskHisFragment.page++
                mPresenter.getTaskList(page, status)
            }
        })
    }

    override fun onGetTaskListSus(list: List<GetTaskListBean>) {
        // On page 1, the old rows are cleared so a refresh replaces the list instead of adding to
        // it.
        if (page == 1) {
            data.clear()
            refresh.finishRefresh()
        }
        // A short page is treated as the last one; for example, 7 rows on page 3 turns off further
        // load-more.
        if (list.size < 10) refresh.finishLoadMoreWithNoMoreData()
        data.addAll(list)
        taskHisAdapter!!.setList(data)
        refresh.finishLoadMore()
        taskHisAdapter!!.setEmptyView(R.layout.layout_null)
    }

    override fun onFail(msg: String) {
        // The failed page is asked again by the next load-more.
        if (page > 1) page--
        refresh.finishRefresh()
        // Both indicators are stopped, because the failure may come from either a refresh or a
        // load-more.
        refresh.finishLoadMore()
    }

    override fun getLayoutId(): Int = R.layout.layout_task_his

    override fun lazyLoad() {
    }
}
