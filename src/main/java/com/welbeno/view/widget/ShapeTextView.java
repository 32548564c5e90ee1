/*
 * Builds the background as a StateListDrawable and rebuilds it after every setter, so each change
 * shows at once. Each state gets its own GradientDrawable with the same radius and stroke; only
 * the colour differs.
 */
package com.welbeno.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.welbeno.util.ScreenUtils;

/**
 * A text view on a rounded shape: one colour at rest, another while pressed or selected.
 */
public class ShapeTextView extends AppCompatTextView {
    private int backgroundColor = Color.parseColor("#FF6A3D");
    private int selectedColor = Color.parseColor("#E0512A");
    /**
     * -1 means the default corner of 22 dp; any value from 0 up is used as pixels.
     */
    private int radius = -1;
    private int strokeWidth;
    private int strokeColor;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied here with the default colours; the one-argument constructor passes null attrs.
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

    public void setRadius(int radius) {
        this.radius = radius;
        applyShape();
    }

    public void setStroke(int width) {
        strokeWidth = width;
        applyShape();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        applyShape();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius >= 0 ? radius : ScreenUtils.dp2px(22));
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    private void applyShape() {
        StateListDrawable states = new StateListDrawable();
        // Order matters: the first matching state wins, so the empty set goes last as the resting
        // fallback.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(selectedColor));
        states.addState(new int[]{android.R.attr.state_selected}, shape(selectedColor));
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }
}
