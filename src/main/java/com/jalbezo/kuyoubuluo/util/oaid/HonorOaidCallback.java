package com.jalbezo.kuyoubuluo.util.oaid;

/**
 * Reports an OAID request either as success with the ad-tracking flag, or as failure.
 */
public interface HonorOaidCallback {
    /**
     * 返回成功回调
     * @param oaid 返回的oaid
     * @param isLimeted true-限制广告跟踪，false-未限制广告跟踪
     * */
    void onSuccess(String oaid, boolean isLimeted);

    /**
     * 返回失败回调
     * @param errorMsg 错误信息
     * */
    void onFail(String errorMsg);
}
