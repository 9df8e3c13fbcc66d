/*
 * Base activity whose onCreate runs the same setup for every subclass. It inflates layoutId(),
 * forces portrait where allowed and styles the status bar. It then fetches the input method
 * service, calls initView, optionally registers with EventBus, adds itself to App, calls initData
 * and finally builds the progress dialog. Because initDialog runs last, a showDialog call made
 * inside initView or initData finds dialog null and shows nothing. The class also offers
 * navigation and keyboard helpers, a lazily built OnkeyLoginDialog, a QQ chat launcher, and a
 * JPush alias callback that works with aliasHandler to retry registration until onDestroy drops
 * pending retries.
 */
package com.jalbezo.kuyoubuluo.base

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.gyf.immersionbar.ImmersionBar
import com.jalbezo.kuyoubuluo.App
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.util.LoginUtils
import com.jalbezo.kuyoubuluo.util.OnkeyLoginDialog
import com.jalbezo.kuyoubuluo.util.PreferencesUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import com.jalbezo.kuyoubuluo.view.Share

import java.lang.reflect.Method

import org.simple.eventbus.EventBus

abstract class BaseKActivity : AppCompatActivity() {
    /**
     * Set to the activity itself in onCreate; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
        protected set
    private lateinit var inputMethodManager: InputMethodManager
    protected var dialog: ProgressDialog? = null
    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    var onkeyLoginDialog: OnkeyLoginDialog? = null

    /**
     * Return true for a transparent status bar; the default gives a white bar with dark icons.
     */
    open fun useImmersionBar(): Boolean {
        return false
    }

    /**
     * When true, onCreate registers this activity with the default EventBus after initView and
     * before initData.
     */
    open fun useEventBus(): Boolean {
        return false
    }

    fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun gotoActivity(clz: Class<*>) {
        gotoActivity(clz, false, null)
    }

    fun gotoActivity(clz: Class<*>, isCloseCurrentActivity: Boolean) {
        gotoActivity(clz, isCloseCurrentActivity, null)
    }

    /**
     * Extras are copied only when a bundle is given, and finish is called only after the new
     * activity has been requested.
     */
    fun gotoActivity(clz: Class<*>, isCloseCurrentActivity: Boolean, ex: Bundle?) {
        val intent = Intent(this, clz)
        if (ex != null) {
            intent.putExtras(ex)
        }
        startActivity(intent)
        if (isCloseCurrentActivity) {
            finish()
        }
    }

    /**
     * Relies on inputMethodManager, which onCreate sets just before initView, so calling this
     * earlier throws.
     */
    protected fun hideSoftKeyboard(view: View) {
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    protected fun showSoftKeyboard(view: View) {
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        mContext = this
        // On API 26 setting it throws for a translucent or floating activity, which keeps its orientation
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (useImmersionBar()) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .statusBarColor(R.color.transparent)
                    .init()
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .init()
        }
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        if (useEventBus()) EventBus.getDefault().register(this)
        App.instances.addActivity(this)
        initData()
        initDialog()
    }

    // Reads the window style through the hidden ActivityInfo.isTranslucentOrFloating via reflection
    val isTranslucentOrFloating: Boolean
        get() {
            // Any failure in the reflective lookup leaves this false, so on API 26 onCreate then
            // still requests portrait.
            var result = false
            try {
                // Reflectively reads the framework's Window attribute array from the internal R
                // class.
                val styleableRes = Class.forName("com.android.internal.R\$styleable")
                        .getField("Window")[null] as IntArray
                val ta = obtainStyledAttributes(styleableRes)
                val m: Method = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                m.isAccessible = true
                // The method is static, so it is invoked with a null receiver on the styled
                // attributes of this activity's theme.
                result = m.invoke(null, ta) as Boolean
                ta.recycle()
                m.isAccessible = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

    /**
     * Called at the end of onCreate; calling it again replaces the dialog reference with a fresh
     * one.
     */
    protected fun initDialog() {
        dialog = ProgressDialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog!!.setMessage("请求网络中...")
    }

    protected fun showDialog() {
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    protected fun hideDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    protected override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops any queued alias retry so it cannot run after the activity is destroyed.
        aliasHandler.removeCallbacksAndMessages(null)
        hideDialog()
    }

    // On timeout (6002) the alias registration is retried after 60 seconds
    var mAliasCallback = TagAliasCallback { code, alias, tags ->
        when (code) {
            0 -> {
                Log.i(">>别名注册", "Set tag and alias success极光推送别名设置成功")
                PreferencesUtils.putString(mContext, "register", "别名注册成功")
            }
            6002 -> {
                Log.i(">>别名注册", "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试")
                // Message 100 carries the alias as its obj, which aliasHandler matches; every
                // further timeout queues another retry a minute later.
                aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(100, alias), 60000)
            }
            else -> Log.i(">>别名注册", "极光推送设置失败，Failed with errorCode = $code")
        }
    }
    /**
     * Bound to the looper of the thread that constructs the activity, which for a launched
     * activity is the main thread.
     */
    var aliasHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Retries with null tags and the same callback, so the result is handled again by
                // mAliasCallback.
                100 -> JPushInterface.setAliasAndTags(mContext, msg.obj as String, null, mAliasCallback)
            }
        }
    }

    /**
     * The content is used only when the dialog is created; later calls reuse that instance and its
     * text until hideLoading clears it.
     */
    fun showLoading(mContext: Context, content: String) {
        if (onkeyLoginDialog == null) {
            onkeyLoginDialog = OnkeyLoginDialog(mContext, R.style.popupDialog, content)
        }
        onkeyLoginDialog!!.show()
    }

    fun hideLoading() {
        // Runs on the main thread after what is queued there, so a showLoading that upload
        // progress queued first is hidden too.
        Handler(Looper.getMainLooper()).post {
            if (onkeyLoginDialog != null && onkeyLoginDialog!!.isShowing) {
                onkeyLoginDialog!!.dismiss()
                // Clearing the reference makes the next showLoading build a new dialog with its
                // own content.
                onkeyLoginDialog = null
            }
        }
    }

    fun jumpQQ() {
        if (!Share.isQQClientAvailable(mContext)) {
            showToast("请安装qq")
            return
        }
        try {
            // The number from LoginUtils.getQQ() goes into the uin parameter of the chat URI.
            val qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + LoginUtils.getQQ()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qq)))
        } catch (e: Exception) {
            showToast("打开qq失败")
        }
    }
}
