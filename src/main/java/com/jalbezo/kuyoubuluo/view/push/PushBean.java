/*
 * Serializable holder for one pushed task. It carries the task's id, type and type name, status,
 * market, and its basic and extra awards. The fields are read only through getters, and the class
 * itself never assigns them.
 */
package com.jalbezo.kuyoubuluo.view.push;

import java.io.Serializable;

public class PushBean implements Serializable {

    /*
     * taskId : 任务ID
     * taskType : 1预约 2下载 3评论
     * status : 2 已派单
     * market : 应用市场
     */

    private String taskId;
    private String taskType;
    private int status;
    private String taskTypeName;
    private String market;
    private String basicAward;
    private String extraAward;

    public String getTaskId() { return taskId; }
    public String getTaskType() { return taskType; }
    public int getStatus() { return status; }
    public String getTaskTypeName() { return taskTypeName; }
    public String getMarket() { return market; }
    public String getBasicAward() { return basicAward; }
    public String getExtraAward() { return extraAward; }
}
