/*
 * Keeps login state and app settings as key-value entries, stored through PreferencesUtils on the
 * application context from Utils.getApp(). The user profile is stored as Gson JSON under
 * "userinfo", and an empty string there means no profile, which is what isLogin checks. logout
 * clears the profile, the token and the QQ number, plus two account entries in the separate
 * SPUtils store. It leaves the agreement, privacy, password and first-run flags as they are.
 */
package com.jalbezo.kuyoubuluo.util

import android.text.TextUtils

import com.google.gson.Gson
import com.luck.picture.lib.tools.SPUtils
import com.jalbezo.kuyoubuluo.ui.bean.UserInfoBean

object LoginUtils {

    /**
     * 设置了隐私权限
     *
     * @return
     */
    fun isPrivateAccept(): Boolean {
        return PreferencesUtils.getBoolean(Utils.getApp(), "privateaccept", false)
    }

    /**
     * 设置了隐私权限
     */
    fun setPrivateAccept(accept: Boolean) {
        PreferencesUtils.putBoolean(Utils.getApp(), "privateaccept", accept)
    }

    /**
     * 判断是否登录
     *
     * @return
     */
    fun isLogin(): Boolean {
        // Only the stored profile decides login: a saved token without a profile still counts as
        // logged out.
        val userInfo = getUserInfo()
        return userInfo != null

    }

    /**
     * 判断是否首次登录
     *
     * @return
     */
    fun isFirstLogin(): Boolean {
        // The default is true, so a fresh install reports a first login until setFirstLogin(false)
        // is stored.
        return PreferencesUtils.getBoolean(Utils.getApp(), "isfirstlogin", true)
    }

    /**
     * 设置为首次登录
     */
    fun setFirstLogin(isfirst: Boolean) {
        PreferencesUtils.putBoolean(Utils.getApp(), "isfirstlogin", isfirst)
    }

    /**
     * 获取本地Token
     *
     * @return
     */
    fun getToken(): String {
        return PreferencesUtils.getString(Utils.getApp(), "token", "")
    }

    /**
     * 保存用户信息
     *
     * @param userinfoBean
     */
    fun saveUserInfo(userinfoBean: UserInfoBean?) {
        // Writing an empty string for null makes getUserInfo return null afterwards, which is the
        // same state logout leaves.
        if (userinfoBean != null) {
            val json: String = Gson().toJson(userinfoBean)
            PreferencesUtils.putString(Utils.getApp(), "userinfo", json)
        } else {
            PreferencesUtils.putString(Utils.getApp(), "userinfo", "")
        }
    }

    /**
     * 返回用户信息
     *
     * @return
     */
    fun getUserInfo(): UserInfoBean? {
        val json: String = PreferencesUtils.getString(Utils.getApp(), "userinfo", "")
        // An empty or missing entry returns null without calling Gson. Any other value is parsed
        // as UserInfoBean.
        return if (TextUtils.isEmpty(json)) {
            null
        } else Gson().fromJson(
                json, UserInfoBean::class.java)

    }

    /**
     * 保存Token
     *
     * @param token
     */
    fun saveToken(token: String) {
        PreferencesUtils.putString(Utils.getApp(), "token", token)
    }


    /**
     * 保存QQ
     *
     * @param qq
     */
    fun saveQQ(qq: String) {
        // An empty QQ number is ignored, so this method cannot clear a saved number. logout writes
        // the empty value directly instead.
        if (!StringUtils.isEmpty(qq)) {
            PreferencesUtils.putString(Utils.getApp(), "qq", qq)
        }

    }

    /**
     * 获取QQ
     *
     * @return
     */
    fun getQQ(): String {
        return PreferencesUtils.getString(Utils.getApp(), "qq", "")
    }


    /**
     * 退出登录
     */
    fun logout() {
        PreferencesUtils.putString(Utils.getApp(), "userinfo", "")
        PreferencesUtils.putString(Utils.getApp(), "token", "")
        PreferencesUtils.putString(Utils.getApp(), "qq", "")
        // These two entries live in SPUtils from the picture library, not in PreferencesUtils, so
        // they are cleared separately.
        SPUtils.getInstance().put("account1","")
        SPUtils.getInstance().put("account2","")
    }

    /**
     * 保存位置信息是否 0取消授权 1开启授权
     *
     * @param islocation
     */
    fun saveLocation(islocation: Int) {
        PreferencesUtils.putInt(Utils.getApp(), "islocation", islocation)
    }

    /**
     * 位置信息是否 0取消授权 1开启授权
     */
    fun getIsLocation(): Int {
        // The default is 1, so location counts as authorised until saveLocation(0) is stored.
        return PreferencesUtils.getInt(Utils.getApp(), "islocation", 1)
    }


    /**
     * 是否同意协议
     *
     * @return
     */
    fun isAgree(): Boolean {
        // Any non-empty stored value counts as agreed, and setAgree("") turns it back to not
        // agreed.
        return !StringUtils.isEmpty(PreferencesUtils.getString(Utils.getApp(), "isAgree", ""))
    }

    /**
     * 设置协议
     *
     */
    fun setAgree(agree: String) {
        PreferencesUtils.putString(Utils.getApp(), "isAgree", agree)
    }


    /**
     * 锁屏密码
     *
     * @return
     */
    fun getUserPassword(): String {
        return PreferencesUtils.getString(Utils.getApp(), "password", "")
    }


    /**
     * 锁屏密码
     *
     */
    fun setUserPassword(password: String) {
        PreferencesUtils.putString(Utils.getApp(), "password", password)
    }


    /**
     * 首次打开App
     *
     * @return
     */
    fun isFirstOpenApp(): Boolean {
        return PreferencesUtils.getBoolean(Utils.getApp(), "isFirstOpenApp", true)
    }

    /**
     * 首次打开App
     *
     */
    fun setFirstOpenApp(isFirstOpenApp: Boolean): Unit {
        PreferencesUtils.putBoolean(Utils.getApp(), "isFirstOpenApp", isFirstOpenApp)
    }


    /**
     * 是否语音播报
     *
     * @return
     */
    fun isVoiceAlert(): Boolean {
        return PreferencesUtils.getBoolean(Utils.getApp(), "isVoiceAlert", true)
    }


    /**
     * 设置是否语音播报
     *
     */
    fun setVoiceAlert(isVoiceAlert: Boolean): Unit {
        PreferencesUtils.putBoolean(Utils.getApp(), "isVoiceAlert", isVoiceAlert)
    }


}
