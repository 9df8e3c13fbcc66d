// Stand-in for the Geetest OneLogin SDK's protocol shake styles; accepted and ignored.
package com.geetest.onelogin.config;

public enum ProtocolShakeStyle {
    NONE, SHAKE_HORIZONTAL, SHAKE_VERTICAL
}
