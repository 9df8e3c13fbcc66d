package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/** Replacement for XPopup, which is not served. Builds popups shown over the builder's activity. */
public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean hasShadowBg = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** Dragging to dismiss is not provided; the value is ignored. */
        public Builder enableDrag(boolean enable) {
            return this;
        }

        public Builder hasShadowBg(boolean shadow) {
            hasShadowBg = shadow;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.setup(context, hasShadowBg);
            return popup;
        }
    }
}
