/*
 * Full detail of one task order as read-only strings: ids, game, rewards, the user's bound
 * account, up to seven step texts or image addresses, a location image and the time left. Every
 * value stays a string, including the awards and expireTime's milliseconds, so a screen must parse
 * them before adding or counting down.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

public class TaskDetailsBean {

    /*
     * orderid : 订单ID
     * taptapIdSrc : 用户绑定的账号, 两个时为 "a,b"
     * step1..step7 : 任务步骤的文字或图片地址
     * gamePlace : 位置示例图片
     * expireTime : 剩余毫秒数
     */

    private String orderid;
    private String taskLogo;
    private String gameName;
    private String basicAward;
    private String extraAward;
    /**
     * When two accounts are bound, they arrive joined by a comma, so split on ',' to get each one.
     */
    private String taptapIdSrc;
    private String step1;
    private String step2;
    private String step3;
    private String step4;
    private String step5;
    private String step6;
    private String step7;
    private String gamePlace;
    private String expireTime;

    public String getOrderid() { return orderid; }
    public String getTaskLogo() { return taskLogo; }
    public String getGameName() { return gameName; }
    public String getBasicAward() { return basicAward; }
    public String getExtraAward() { return extraAward; }
    public String getTaptapIdSrc() { return taptapIdSrc; }
    public String getStep1() { return step1; }
    public String getStep2() { return step2; }
    public String getStep3() { return step3; }
    public String getStep4() { return step4; }
    public String getStep5() { return step5; }
    public String getStep6() { return step6; }
    public String getStep7() { return step7; }
    public String getGamePlace() { return gamePlace; }
    public String getExpireTime() { return expireTime; }
}
