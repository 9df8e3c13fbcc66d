/*
 * A plain data holder for one listed task, with getters and setters that store and return values
 * unchanged without checking or converting them. The logo, type and game names, awards and
 * creation time are text and stay null until set. The order id is the only numeric field.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

public class SearchBean {


    /**
     * createTime : 申请时间
     * typeName : 类型
     * gameName : 类型
     */

    private String taskLogo;
    private String typeName;
    private String gameName;
    /**
     * The basic and extra awards are held as text, so they must be parsed into numbers before they
     * can be added or compared.
     */
    private String basicAward;
    private String extraAward;
    private String createTime;
    /**
     * An int rather than a string, so it reads 0 when never set instead of null. An id of 0
     * therefore looks the same as a missing one.
     */
    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getTaskLogo() {
        return taskLogo;
    }

    public void setTaskLogo(String taskLogo) {
        this.taskLogo = taskLogo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getBasicAward() {
        return basicAward;
    }

    public void setBasicAward(String basicAward) {
        this.basicAward = basicAward;
    }

    public String getExtraAward() {
        return extraAward;
    }

    public void setExtraAward(String extraAward) {
        this.extraAward = extraAward;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
