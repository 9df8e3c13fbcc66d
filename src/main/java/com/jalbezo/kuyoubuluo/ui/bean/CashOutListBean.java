/*
 * One withdrawal option, with the amount and fee as read-only strings; isSelect is the only field
 * that has a setter.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

public class CashOutListBean {

    /*
     * money : 提现金额(元)
     * charges : 手续费(元)
     * isSelect : 本地选中状态
     */

    private String money;
    private String charges;
    private boolean isSelect;

    public String getMoney() { return money; }
    public String getCharges() { return charges; }
    public boolean isSelect() { return isSelect; }
    public void setSelect(boolean select) { isSelect = select; }
}
