package com.jalbezo.kuyoubuluo.ui.bean;

/** The signed-in user as kept in preferences. */
public class UserInfoBean {
    private String token;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
