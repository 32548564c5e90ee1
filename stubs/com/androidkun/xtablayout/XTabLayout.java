package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Stand-in for the XTabLayout library (not served): the library offers the design library's
 * TabLayout API (Tab, OnTabSelectedListener, getTabAt, MODE_FIXED), so this hands all tab work on
 * to TabLayout.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
