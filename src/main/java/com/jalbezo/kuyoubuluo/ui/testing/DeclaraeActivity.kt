/*
 * Entry screen that either loads the signed-in user's profile or runs the OneLogin one-tap phone
 * login. When signed in, initView calls myInfo, and onMyInfoSus picks the next activity. Otherwise
 * requestLoginToken opens the SDK auth page, and the chain runs through onResult, getPhone,
 * onGetPhoneSus, login and onLoginSus. onLoginSus stores the token and reveals im_start, whose tap
 * calls myInfo. The token, process_id and authcode fields carry SDK results between these
 * callbacks, and retryOnLoginClick, set by onErrorBack, changes what the auth page's login button
 * does.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.geetest.onelogin.OneLoginHelper
import com.geetest.onelogin.config.OneLoginThemeConfig
import com.geetest.onelogin.config.ProtocolShakeStyle
import com.geetest.onelogin.config.UserInterfaceStyle
import com.geetest.onelogin.listener.AbstractOneLoginListener
import com.jalbezo.kuyoubuluo.MainActivity
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.ui.bean.UserInfoBean
import com.jalbezo.kuyoubuluo.util.LoginUtils
import com.jalbezo.kuyoubuluo.util.StringUtils

import org.json.JSONException
import org.json.JSONObject

import com.jalbezo.kuyoubuluo.ui.testing.http.LoginContract
import com.jalbezo.kuyoubuluo.ui.testing.http.LoginPresenter

class DeclaraeActivity : BaseKActivity(), LoginContract.View {
    override fun initView() {
        // Registers this activity as the presenter's view before its first request below.
        mPresenter.attachView(this)
        if (LoginUtils.isLogin()) {
            mPresenter.myInfo()
        } else {
            requestLoginToken()
        }
    }

    /**
     * Filled in onResult from the SDK result; token is read again in onGetPhoneSus for the login
     * call.
     */
    var token = ""
    var process_id = ""
    var authcode = ""

    fun requestLoginToken() {
        // Mode 2 selects the fully themed auth page from generateUiConfig; any other mode would
        // give only a loading icon.
        OneLoginHelper.with().requestToken(
            generateUiConfig(2),object : AbstractOneLoginListener() {
                override fun onResult(jsonObject: JSONObject) {
                    try {
                        // Any status other than 200 shows a toast and closes the activity, and the
                        // return skips token extraction.
                        if (jsonObject.getInt("status") != 200) {
                            Toast.makeText(
                                mContext,
                                "获取本机号码失败，请尝试打开移动数据重连",
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                            return
                        }
                        // A missing process_id or token throws inside the inner try, so json lacks
                        // those keys. The getString below then throws, the outer catch takes it,
                        // and getPhone is never called. authcode uses optString, so a missing
                        // value becomes an empty string instead of throwing.
                        val json = JSONObject()
                        try {
                            json.put("process_id", jsonObject.getString("process_id"))
                            json.put("token", jsonObject.getString("token"))
                            json.put("authcode", jsonObject.optString("authcode"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        token = json.getString("token")!!
                        process_id = json.getString("process_id")!!
                        authcode = json.getString("authcode")!!
                        // The phone-number result comes back through onGetPhoneSus.
                        mPresenter.getPhone(token, process_id, authcode)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // The token request restarts only after onErrorBack has set retryOnLoginClick. Before that,
                // this tap does nothing extra.
                override fun onLoginButtonClick() {
                    super.onLoginButtonClick()
                    if (retryOnLoginClick) {
                        requestLoginToken()
                    }
                }
            }
        )
    }

    /**
     * Lazy, so the presenter is built on its first access, the attachView call in initView.
     */
    private val mPresenter by lazy { LoginPresenter(mContext) }
    override fun onGetPhoneSus(str: String) {
        // An empty phone string stops the chain here, and no login request is sent.
        if (!StringUtils.isEmpty(str)) {
            // Sends the phone string, the token kept from onResult and this device's JPush
            // registration ID.
            mPresenter.login(
                str,
                token,
                JPushInterface.getRegistrationID(mContext)
            )
        }
    }

    /**
     * Only mode 2 sets the background, logo, button, number, privacy and slogan views; every other
     * mode sets just the login-button loading image.
     */
    private fun generateUiConfig(mode: Int): OneLoginThemeConfig {
        return if (mode == 2) {
            OneLoginThemeConfig.Builder()
                .setStatusBar(
                    Color.TRANSPARENT, UserInterfaceStyle.UNSPECIFIED,
                    true
                ) //沉浸式状态栏
                .setAuthBGImgPath("im_one_bc") //背景图
                .setAuthNavReturnImgView("im_back", 40, 40, true, 8)
                .setLogoImgView("in_blacklogo", 136, 120, false, 56, 0, 0) //logo
                .setLogBtnLayout(
                    "shape_next", "shape_next", 290, 52, 310, 100, 0
                ) //按钮
                .setLogBtnTextView("一键登录", Color.WHITE, 18) //按钮文字
                .setAuthBtnMultipleClick(true) //点击一次后使重复点击可以重用
                .setLogBtnLoadingView("", 20, 20, 12)
                .setNumberView(R.color.c000000, 24, 0, 220, 0)
                .setSwitchView("切换账号", R.color.c0E0F0F, 14, true, 250, 0, 0)
                .setPrivacyLayout(280, 0, 30, 0, true)
                .setPrivacyCheckBox("im_select", "im_select_true", false, 13, 13, 0)
                .setPrivacyTextView("已阅读并同意", "和", "、", "")
                .setPrivacyClauseText(
                    "",
                    "",
                    "用户协议、隐私政策",
                    "https://agreement.example/terms",
                    "",
                    null
                )
                .setPrivacyClauseView(
                    Color.parseColor("#919191"),
                    Color.parseColor("#919191"),
                    13
                )
                .setPrivacyClauseViewTypeface(
                    Typeface.defaultFromStyle(Typeface.NORMAL),
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                )
                .setSloganView(R.color.c919191, 13, 0, 190, 0)
                .setPrivacyAddFrenchQuotes(true) ////是否给协议加描述双引号
                .setProtocolShakeStyle(
                    ProtocolShakeStyle.SHAKE_HORIZONTAL ///协议抖动
                )
                .build()
        } else {
            OneLoginThemeConfig.Builder()
                .setLogBtnLoadingView("loading_icon", 20, 20, 12)
                .build()
        }
    }

    /**
     * An empty token string is ignored, and the auth page stays open.
     */
    override fun onLoginSus(str: String) {
        if (!StringUtils.isEmpty(str)) {
            // Shows the im_start button that initData wired to myInfo, then closes the SDK auth
            // page so this layout is visible.
            findViewById<ImageView>(R.id.im_start).setVisibility(View.VISIBLE)
            OneLoginHelper.with().dismissAuthActivity()
            // Saves a UserInfoBean that holds only the new token.
            val info = UserInfoBean()
            info.token = str
            LoginUtils.saveToken(str)
            LoginUtils.saveUserInfo(info)
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.im_start).setOnClickListener {
            mPresenter.myInfo()
        }
    }

    override fun onMyInfoSus(bean: MyInfoBean) {
        LoginUtils.saveQQ(bean.getQq())
        // isAuth values 1, 2, 3 and 7 open TesteActivity, 4 and 5 open BindAccountActivity, and 6
        // opens MainActivity. Any other value opens nothing, and this activity is not finished in
        // any case.
        when (bean.getIsAuth()) {
            1, 2, 3,7 -> {
                startActivity(Intent(mContext, TesteActivity::class.java))
            }
            4,5 -> {
                startActivity(Intent(mContext, BindAccountActivity::class.java))
            }
            6 -> {
                startActivity(Intent(mContext, MainActivity::class.java))
            }
        }

    }


    /**
     * The back key is always consumed, so back never leaves this screen; other keys get the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onFail(msg: String) {
    }

    /**
     * Once true it is never reset, so every later login-button tap issues a new token request.
     */
    var retryOnLoginClick: Boolean = false
    override fun onErrorBack() {
        retryOnLoginClick = true
    }

    override fun layoutId() = R.layout.activity_declarae

    override fun useImmersionBar(): Boolean {
        return true
    }
}
