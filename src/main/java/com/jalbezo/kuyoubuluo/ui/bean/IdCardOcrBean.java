/*
 * The OCR result for the front photo; a field the server omits stays null.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

public class IdCardOcrBean {

    /*
     * icName : 身份证上的姓名
     * icNo : 身份证号码
     */

    private String icName;
    private String icNo;

    public String getIcName() { return icName; }
    public String getIcNo() { return icNo; }
}
