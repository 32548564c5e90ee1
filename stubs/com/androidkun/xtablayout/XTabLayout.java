package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the XTabLayout library (not served): only the members the app calls, under the
 * names it calls them by, handing the tab work on to the design library's TabLayout.
 * S(i) is the tab at i; E(listener) adds a tab listener; a tab (g) gives its custom view (h), its
 * position (j) and takes a custom view (q); a listener (d_2) hears a tab selected (a), unselected
 * (b) and reselected (c).
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public g S(int index) {
        Tab tab = getTabAt(index);
        return tab == null ? null : new g(tab);
    }

    public void E(final d_2 listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.a(new g(tab));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.b(new g(tab));
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.c(new g(tab));
            }
        });
    }

    /** A tab. */
    public static class g {
        private final Tab tab;

        g(Tab tab) {
            this.tab = tab;
        }

        public View h() {
            return tab.getCustomView();
        }

        public int j() {
            return tab.getPosition();
        }

        public void q(View view) {
            tab.setCustomView(view);
        }
    }

    /** A tab listener. */
    public interface d_2 {
        void a(g tab);

        void b(g tab);

        void c(g tab);
    }
}
