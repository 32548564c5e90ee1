package com.welbeno.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view on a rounded shape: one colour at rest, another while pressed or selected.
 */
public class ShapeTextView extends AppCompatTextView {
    private int backgroundColor = Color.parseColor("#FF6A3D");
    private int selectedColor = Color.parseColor("#E0512A");

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyShape();
    }

    public void setBackGroundColor(int color) {
        backgroundColor = color;
        applyShape();
    }

    public void setBackGroundSelectedColor(int color) {
        selectedColor = color;
        applyShape();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(getResources().getDisplayMetrics().density * 22);
        return drawable;
    }

    private void applyShape() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(selectedColor));
        states.addState(new int[]{android.R.attr.state_selected}, shape(selectedColor));
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }
}
