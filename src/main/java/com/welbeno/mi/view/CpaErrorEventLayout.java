package com.welbeno.mi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The row of tips above a task's action button, inset from the screen's sides. */
public class CpaErrorEventLayout extends LinearLayout {

    public CpaErrorEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarginLeftRight(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        setLayoutParams(params);
    }
}
