/*
 * Draws a dimmed overlay with one centred hint placed at a given height. Each show call records
 * the step number, sets the text and makes the overlay visible. A tap reports the current step to
 * the listener and does not advance anything, so the listener must call showNextStep or
 * finishGuide itself. finishGuide resets the step to 0 and hides the overlay.
 */
package com.welbeno.isaman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The newbie guide over the CPL screen: step 1 points at the user's progress, step 2 at the first
 * reward task. A tap on the guide ends the step and tells the listener its number.
 */
public class CplNewPeopleGulde extends FrameLayout {
    public interface StepEventListener {
        void onStep(int position);
    }

    private final TextView hint;
    private StepEventListener listener;
    /**
     * 0 means no step is showing; steps 1 and 2 are set by the two show methods.
     */
    private int step;

    public CplNewPeopleGulde(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xB3000000);
        hint = new TextView(context);
        hint.setTextColor(0xFFFFFFFF);
        hint.setTextSize(16);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the current step without changing it; with no listener a tap does
                    // nothing.
                    listener.onStep(step);
                }
            }
        });
    }

    public int getStep() {
        return step;
    }

    public void setStepEventListener(StepEventListener listener) {
        this.listener = listener;
    }

    private void show(int step, String text, int top) {
        this.step = step;
        hint.setText(text + "\n(点击继续)");
        hint.setTranslationY(top);
        setVisibility(VISIBLE);
    }

    public void showFirstStep(View anchor, int left, int top, int right, int bottom) {
        // Only the bottom edge is used, so the hint sits just below the progress area.
        show(1, "这里可以查看您的试玩进度和游戏账号", bottom);
    }

    public void showNextStep(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The hint goes below the target in window coordinates; a button at y 600 with height 80
        // puts it at 680.
        show(2, "完成任务后点这里领取奖励", location[1] + view.getHeight());
    }

    public void finishGuide() {
        step = 0;
        setVisibility(GONE);
    }
}
