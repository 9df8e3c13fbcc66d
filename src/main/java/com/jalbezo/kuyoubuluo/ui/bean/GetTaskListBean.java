/*
 * One task order in a record list: game, logo, type and creation time as strings, and status as an
 * int.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

public class GetTaskListBean {

    /*
     * status : 订单状态 0通过 1未接单 2已接单 3超时 4关闭 5/6待审核 7未通过 8用户取消
     */

    private String gameName;
    /**
     * If the JSON lacks status, Gson leaves the int at 0, which is the pass code.
     */
    private int status;
    private String taskLogo;
    private String typeName;
    private String createTime;

    public String getGameName() { return gameName; }
    public int getStatus() { return status; }
    public String getTaskLogo() { return taskLogo; }
    public String getTypeName() { return typeName; }
    public String getCreateTime() { return createTime; }
}
