/*
 * One rule line, which RuleAdapter shows as a row of text.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

import java.io.Serializable;

public class RuleBean implements Serializable {

    /*
     * content : 一条活动规则
     */

    private String content;

    public String getContent() { return content; }
}
