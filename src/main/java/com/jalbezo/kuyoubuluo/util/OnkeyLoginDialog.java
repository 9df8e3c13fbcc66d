/*
 * The constructor builds and attaches the whole view tree itself, so a caller only shows and
 * dismisses the dialog; theme goes straight to Dialog.
 */
package com.jalbezo.kuyoubuluo.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Loading dialog: a spinner over the given text, built in code. */
public class OnkeyLoginDialog extends Dialog {

    public OnkeyLoginDialog(Context context, int theme, String text) {
        super(context, theme);
        // This is 20dp in pixels: at density 3 it is 60 px, and the text's top gap, pad / 2, is 30
        // px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, pad / 2, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        // Outside touches do not close it; the back key still cancels it, because setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
    }
}
