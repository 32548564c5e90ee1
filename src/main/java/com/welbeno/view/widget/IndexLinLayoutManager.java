package com.welbeno.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The linear layout manager of the app's lists. */
public class IndexLinLayoutManager extends LinearLayoutManager {

    public IndexLinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
