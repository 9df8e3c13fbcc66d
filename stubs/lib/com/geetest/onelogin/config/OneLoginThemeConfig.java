// Stand-in for the Geetest OneLogin SDK's login-page theme: the stand-in shows no page, so every setting is accepted and ignored.
package com.geetest.onelogin.config;

import android.graphics.Typeface;

public class OneLoginThemeConfig {
    public static class Builder {
        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean light) { return this; }
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setAuthNavReturnImgView(String img, int w, int h, boolean hidden, int x) { return this; }
        public Builder setLogoImgView(String img, int w, int h, boolean hidden, int y, int by, int x) { return this; }
        public Builder setLogBtnLayout(String bg, String bg2, int w, int h, int y, int by, int x) { return this; }
        public Builder setLogBtnTextView(String text, int color, int size) { return this; }
        public Builder setAuthBtnMultipleClick(boolean multiple) { return this; }
        public Builder setLogBtnLoadingView(String img, int w, int h, int right) { return this; }
        public Builder setNumberView(int color, int size, int y, int by, int x) { return this; }
        public Builder setSwitchView(String text, int color, int size, boolean hidden, int y, int by, int x) { return this; }
        public Builder setPrivacyLayout(int w, int y, int by, int x, boolean center) { return this; }
        public Builder setPrivacyCheckBox(String off, String on, boolean checked, int w, int h, int y) { return this; }
        public Builder setPrivacyTextView(String before, String and, String sep, String after) { return this; }
        public Builder setPrivacyClauseText(String n1, String u1, String n2, String u2, String n3, String u3) { return this; }
        public Builder setPrivacyClauseView(int base, int clause, int size) { return this; }
        public Builder setPrivacyClauseViewTypeface(Typeface base, Typeface clause) { return this; }
        public Builder setSloganView(int color, int size, int y, int by, int x) { return this; }
        public Builder setPrivacyAddFrenchQuotes(boolean quotes) { return this; }
        public Builder setProtocolShakeStyle(ProtocolShakeStyle style) { return this; }

        /**
         * This returns an empty config, because none of the builder's settings is kept. In the
         * Geetest SDK those settings lay out the one-tap login page.
         */
        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
