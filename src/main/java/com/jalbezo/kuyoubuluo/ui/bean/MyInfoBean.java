package com.jalbezo.kuyoubuluo.ui.bean;

import java.io.Serializable;

public class MyInfoBean implements Serializable {

    /*
     * mid : 用户ID
     * account : 绑定的账号, 两个时为 "a,b"
     * avaibalAmt : 可用贝壳
     * money : 折合金额(元)
     * bankNo / bankName : 绑定的银行卡号 / 银行
     * icName : 身份证姓名
     * taskModel : 抢单方式 1手动 2自动; isNotice : Y/N; taskType : "1,2,3"; workDate; workHour
     * isAuth : 认证进度 1..6, 7 身份证未通过
     */

    private String mid;
    private String account;
    private String avaibalAmt;
    private String money;
    private String bankNo;
    private String bankName;
    private String icName;
    private String qq;
    private String taskModel;
    private String isNotice;
    private String taskType;
    private String workDate;
    private String workHour;
    private int isAuth;

    public String getMid() { return mid; }
    public String getAccount() { return account; }
    public String getAvaibalAmt() { return avaibalAmt; }
    public String getMoney() { return money; }
    public String getBankNo() { return bankNo; }
    public String getBankName() { return bankName; }
    public String getIcName() { return icName; }
    public String getQq() { return qq; }
    public String getTaskModel() { return taskModel; }
    public String getIsNotice() { return isNotice; }
    public String getTaskType() { return taskType; }
    public String getWorkDate() { return workDate; }
    public String getWorkHour() { return workHour; }
    public int getIsAuth() { return isAuth; }
}
