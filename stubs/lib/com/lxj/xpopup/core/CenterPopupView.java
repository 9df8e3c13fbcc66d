package com.lxj.xpopup.core;

import android.content.Context;

/** Replacement for XPopup, which is not served. Popup whose content sits in the middle of the screen. */
public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
