/*
 * Holds three settlement amounts as text, each with a plain getter and setter and no checks.
 * Fields stay null until set, and the total is stored, not computed from the other two.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

public class PromotionAmtBean {
    /*
     * cronyAmt : 关系奖励金额
     * taskAmt : 任务奖励金额
     * totalAmt : 总计结算额度
     */
    private String cronyAmt;
    private String taskAmt;
    /**
     * Kept as a string like its siblings, so any arithmetic needs parsing first.
     */
    private String totalAmt;

    public String getCronyAmt() {
        return cronyAmt;
    }

    public void setCronyAmt(String cronyAmt) {
        this.cronyAmt = cronyAmt;
    }

    public String getTaskAmt() {
        return taskAmt;
    }

    public void setTaskAmt(String taskAmt) {
        this.taskAmt = taskAmt;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }
}
