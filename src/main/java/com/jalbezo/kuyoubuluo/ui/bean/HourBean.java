package com.jalbezo.kuyoubuluo.ui.bean;

/** One hour of the hour picker: its two-digit label and whether it is picked. */
public class HourBean {
    private String text;
    private boolean is_add;

    public HourBean(String text) { this.text = text; }

    public String getText() { return text; }
    public boolean getIs_add() { return is_add; }
    public void setIs_add(boolean is_add) { this.is_add = is_add; }
}
