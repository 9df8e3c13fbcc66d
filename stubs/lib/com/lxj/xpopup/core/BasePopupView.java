/*
 * Unlike XPopup, which animates its popups, these popups appear and vanish at once, and there are
 * no show or dismiss callbacks. The first show() inflates the content and runs initPopupContent
 * and onCreate. Each show() then attaches the view to the host activity's decor view if it is not
 * already attached.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for XPopup, which is not served. A popup laid over the whole activity window: a shadow (or clear) backdrop holding the content
 * inflated from getImplLayoutId(). Tapping the backdrop or pressing back dismisses it.
 */
public abstract class BasePopupView extends FrameLayout {
    protected int contentGravity = Gravity.CENTER;
    private Context hostContext;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        hostContext = context;
        setBackgroundColor(0x7F000000);
        setOnClickListener(v -> dismiss());
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
    }

    public void setup(Context context, boolean hasShadowBg) {
        hostContext = context;
        setBackgroundColor(hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
    }

    protected abstract int getImplLayoutId();

    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.gravity = contentGravity;
            if (contentGravity == Gravity.BOTTOM) lp.width = LayoutParams.MATCH_PARENT;
            content.setClickable(true);
            addView(content, lp);
            initPopupContent();
            onCreate();
        }
        if (getParent() == null) {
            Context c = hostContext;
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            ViewGroup decor = (ViewGroup) ((Activity) c).getWindow().getDecorView();
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            requestFocus();
        }
        return this;
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
