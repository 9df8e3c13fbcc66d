/*
 * Builds the full address of each server endpoint by joining one shared base address with an
 * endpoint name ending in ".do". Every field is a constant expression, so callers read the
 * addresses directly. The class keeps no mutable state and needs no instance or call order.
 */
package com.jalbezo.kuyoubuluo.net;

public class UrlUtils {

    /**
     * Each endpoint below is simply this value plus its path, so this base must keep its trailing
     * slash. Without it, "login.do" would run straight into the last path segment and form a
     * different path. Because these are compile-time constants, Java inlines them into the classes
     * that use them. A changed address only takes effect in those classes after they are
     * recompiled too.
     */
    public static final String BASE_URL = "https://www.appserver.example:1000/iyou/";
    /**
     * 登录
     */
    public static final String login = BASE_URL + "login.do";
    /**
     * 我的信息 (获取个人信息)
     */
    public static final String myInfo = BASE_URL + "myInfo.do";
    /**
     * 协议
     */
    public static final String activeRule = BASE_URL + "activeRule.do";
    /**
     * 个人信息提交
     */
    public static final String upMobileInfo = BASE_URL + "upMobileInfo.do";
    /**
     * 获取手机验证码
     */
    public static final String get_phone = BASE_URL + "checkPhone.do";
    /**
     * 任务大厅 获取任务预算信息
     */
    public static final String getBudgetInfo = BASE_URL + "getBudgetInfo.do";
    /**
     * 任务列表
     */
    public static final String getTaskList = BASE_URL + "getTaskList.do";
    /**
     * 预算金额
     */
    public static final String taskSet = BASE_URL + "taskSet.do";
    /**
     * 任务详情
     */
    public static final String getTaskDetails = BASE_URL + "getTaskDetails.do";
    /**
     * 取消任务
     */
    public static final String cancelTask = BASE_URL + "cancelTask.do";
    /**
     * 领取奖励
     */
    public static final String getAward = BASE_URL + "getAward.do";
    /**
     * 提现金额
     */
    public static final String cashOut = BASE_URL + "cashOut.do";
    /**
     * 提现金额 记录
     */
    public static final String cashOutList = BASE_URL + "cashOutList.do";
    /**
     * 绑定银行卡
     */
    public static final String bindBank = BASE_URL + "bindBank.do";
    /**
     * 绑定账号
     */
    public static final String bindAccount = BASE_URL + "bindAccount.do";
    /**
     * 提交评论
     */
    public static final String upComment = BASE_URL + "upComment.do";
    /**
     * 获取评论
     */
    public static final String getComment = BASE_URL + "getComment.do";
    /**
     * 查询达到等级
     */
    public static final String getLevel = BASE_URL + "getLevel.do";
    /**
     * 提交任务
     */
    public static final String subTask = BASE_URL + "subTask.do";
    /**
     * 查询账号
     */
    public static final String checkAccount = BASE_URL + "checkAccount.do";
    /**
     * 绑定邀请人
     */
    public static final String bindInviter = BASE_URL + "bindInviter.do";
    /**
     * 搜索任务
     */
    public static final String searchTask = BASE_URL + "searchTask.do";
    /**
     * 绑定身份证
     */
    public static final String upIdCard = BASE_URL + "upIdCard.do";
    /**
     * 身份证识别
     */
    public static final String idCardOCR = BASE_URL + "idCardOCR.do";
    /**
     * 结算信息
     */
    public static final String promotionAmt = BASE_URL + "promotionAmt.do";

}
