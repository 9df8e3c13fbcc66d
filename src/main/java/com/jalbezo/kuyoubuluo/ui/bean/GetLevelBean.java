/*
 * Level check result: for each task type, the required score and a reached flag, plus the names
 * not yet reached. The flag num1 is a string, so test it against "true" rather than as a boolean.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

import java.util.List;

public class GetLevelBean {

    /*
     * taskList : 四种任务类型及其分数要求, num1 为 "true"/"false" 表示是否达到
     * suggest : 未达到的任务类型名称
     */

    private List<TaskListBean> taskList;
    private List<String> suggest;

    public List<TaskListBean> getTaskList() { return taskList; }
    public List<String> getSuggest() { return suggest; }

    public static class TaskListBean {
        private String typeName;
        private String activeNum;
        private String num1;

        public String getTypeName() { return typeName; }
        public String getActiveNum() { return activeNum; }
        public String getNum1() { return num1; }
    }
}
