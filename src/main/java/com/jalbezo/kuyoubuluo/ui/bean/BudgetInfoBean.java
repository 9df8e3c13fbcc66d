/*
 * Holds one balance-history record as seven plain strings with getters and setters and no parsing
 * or checks, so amounts and times keep the server's own format.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

public class BudgetInfoBean {


    /*
     * createTime : 时间
     * typeName : 类型
     * taskLogo : 任务logo图片
     * gameName : 类型详情
     * remark : 任务状况
     * aftAmt : 交易后金额
     * flowAmt : 流水额度
     */

    private String remark;
    /**
     * When JsonCallback's Gson parses this class, it binds JSON keys to these field names, so
     * renaming a field loses its value, and an absent key leaves null.
     */
    private String taskLogo;
    /**
     * aftAmt and flowAmt must be parsed before any arithmetic, and a null or non-numeric value
     * fails at that step.
     */
    private String aftAmt;
    private String createTime;
    private String flowAmt;
    private String gameName;
    private String typeName;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getFlowAmt() {
        return flowAmt;
    }

    public void setFlowAmt(String flowAmt) {
        this.flowAmt = flowAmt;
    }

    public String getAftAmt() {
        return aftAmt;
    }

    public void setAftAmt(String aftAmt) {
        this.aftAmt = aftAmt;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
