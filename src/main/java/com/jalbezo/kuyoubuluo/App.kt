/*
 * Sets up app-wide services when the process starts: the OkGo HTTP client, default pull-to-refresh
 * header and footer, the OneLogin helper, and push and data-collection consent. It also keeps a
 * stack of weak references to activities so other code can finish them by class or all at once.
 * The stack is created lazily by addActivity, so finishActivity and finishAllActivity do nothing
 * until at least one activity has been added. onCreate assigns the static instance first, before
 * any of the later setup calls.
 */
package com.jalbezo.kuyoubuluo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.StrictMode

import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

import com.geetest.onelogin.OneLoginHelper
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.SPCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.mob.MobSDK
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.jalbezo.kuyoubuluo.util.Utils

import java.lang.ref.WeakReference
import java.util.Stack
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import okhttp3.OkHttpClient

class App : Application() {
    /**
     * Weak references let a destroyed activity be garbage-collected even while it is still listed.
     * Cleared entries are only removed when finishActivity walks the stack.
     */
    var mActivityStack: Stack<WeakReference<Activity>>? = null

    companion object {
        /**
         * Assigned at the top of onCreate. Reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instances: App
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup, so code reached from the calls below can already use
        // App.instances.
        instances = this
        Utils.init(this)
        initOkGo()
        initSmartRefresh()
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        oneLogin()
        MobSDK.submitPolicyGrantResult(true);
        JCollectionAuth.setAuth(this, true);//信息采集校验更权限
        JPushInterface.setDebugMode(true);

        JPushInterface.init(this);



    }

    /**
     * Read, write and connect timeouts are each 60000 ms, which is 60 s. Bodies are logged in
     * full, cookies persist through SPCookieStore, caching is off with cache time -1, and a failed
     * request is retried 3 times.
     */
    private fun initOkGo() {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.setColorLevel(Level.SEVERE)
        builder.addInterceptor(loggingInterceptor)
        builder.readTimeout(60000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS)
        builder.cookieJar(CookieJarImpl(SPCookieStore(this)))
        OkGo.getInstance().init(this)
            .setOkHttpClient(builder.build())
            .setCacheMode(CacheMode.NO_CACHE)
            .setCacheTime(-1)
            .setRetryCount(3)
    }

    fun initSmartRefresh() {
        // These creators are registered statically. Every SmartRefreshLayout created afterwards
        // gets this header and footer unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            layout.setPrimaryColorsId(android.R.color.transparent, R.color.teal_200)
            return@setDefaultRefreshHeaderCreator MaterialHeader(context).setColorSchemeColors(
                context.resources.getColor(
                    R.color.c4A67DC
                )
            ) as RefreshHeader
        }
        //设置 Footer 为 经典 样式
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            layout.setPrimaryColorsId(android.R.color.transparent, R.color.c4A67DC)
            return@setDefaultRefreshFooterCreator ClassicsFooter(context).setDrawableSize(20f) as RefreshFooter
        }
    }

    /**
     * 添加Activity到容器中
     *
     * @param activity activity
     */
    fun addActivity(activity: Activity) {
        if (mActivityStack == null) mActivityStack = Stack()
        mActivityStack?.add(WeakReference(activity))
    }

    /**
     * 遍历所有Activity并finish
     *
     * @param cls 需要结束的activity字节码
     */
    fun finishActivity(cls: Class<*>) {
        if (mActivityStack != null) {
            // An explicit iterator is needed so that iterator.remove() can delete entries during
            // the loop without a ConcurrentModificationException.
            val iterator = mActivityStack!!.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next().get()
                //如果activity遍历到null，只移除当前项，防止内存溢出
                if (activity == null) {
                    iterator.remove()
                    continue
                }
                //判断当前activity和需要结束的activity是否相同
                if (activity.javaClass == cls) {
                    iterator.remove()
                    activity.finish()
                }
            }
        }
    }

    /**
     * 退出应用程序
     */
    fun exitApp() {
        try {
            finishAllActivity()
            System.exit(0)
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * finish所有Activity
     */
    fun finishAllActivity() {
        if (mActivityStack != null) {
            // Finishes while iterating and only clears the stack after the loop ends, so the
            // collection is never changed mid-iteration.
            for (activityWeak in mActivityStack!!) {
                val activity = activityWeak.get()
                if (activity != null) {
                    activity.finish()
                }
            }
            mActivityStack?.clear()
        }
    }

    /**
     * 初始化
     */
    fun oneLogin() {
        // Logging is turned off and both request timeouts are set to 8000. register is called with
        // a null listener.
        OneLoginHelper.with() // 关闭log，上线时调用。
            .setLogEnable(false)
            .init(this, "YOUR_ONELOGIN_APP_ID")
            .setRequestTimeout(8000, 8000) // 预登陆
            .register(null)
    }
}
