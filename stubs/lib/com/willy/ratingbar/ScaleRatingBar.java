package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Replacement for the ScaleRatingBar library, which is not served. A row of five stars; the first round(rating) are filled. */
public class ScaleRatingBar extends LinearLayout {
    private float rating;

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 5; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(18);
            addView(star);
        }
        setRating(0);
    }

    public void setRating(float rating) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < Math.round(rating) ? 0xFFFFB400 : 0xFFD8D8D8);
        }
    }

    public float getRating() {
        return rating;
    }
}
