// Stand-in for the Geetest OneLogin SDK's status-bar style names; accepted and ignored.
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    UNSPECIFIED, LIGHT, DARK
}
