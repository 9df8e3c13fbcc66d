/*
 * Attaches a drawable resource to one side of a TextView, sized to the drawable's minimum width
 * and height.
 */
package com.jalbezo.kuyoubuluo.util

import android.content.Context
import android.widget.TextView

object DrawableUtils {

    /**
     *
     * 设置左上右下的图标
     *
     * @param position  0=左边
     *                  1=上
     *                  2=右边
     *                  3=底部
     */
    fun setTextImage(context: Context, image: Int, textView: TextView, position: Int) {
        val drawable = context.resources.getDrawable(image)
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // Each branch replaces all four compound drawables, so a drawable already on another side
        // is cleared. A position outside 0 to 3 changes nothing.
        when (position) {
            0 -> textView.setCompoundDrawables(drawable, null, null, null)
            1 -> textView.setCompoundDrawables(null, drawable, null, null)
            2 -> textView.setCompoundDrawables(null, null, drawable, null)
            3 -> textView.setCompoundDrawables(null, null, null, drawable)
        }

    }
}
