package com.kproduce.roundcorners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Replacement for the RoundCorners library, which is not served. RelativeLayout as declared in layouts; corner rounding comes from its background drawable. */
public class RoundRelativeLayout extends RelativeLayout {
    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
