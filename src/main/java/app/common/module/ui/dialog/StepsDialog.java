package app.common.module.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accept.fatigue.mince.R;

import app.common.widget.dialog.CommonDialog;

/**
 * The numbered steps of a task, closed by its button.
 */
public class StepsDialog extends CommonDialog {
    private final View view;

    public StepsDialog(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_task_steps, null);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCustomView(view);
    }

    public static StepsDialog create(Context context) {
        return new StepsDialog(context);
    }

    /** The steps of a task's text: one a line. */
    public static String[] split(String steps) {
        return steps.trim().split("\\s*\n\\s*");
    }

    public void setSteps(String[] steps) {
        LinearLayout list = view.findViewById(R.id.ll_steps);
        list.removeAllViews();
        for (int i = 0; i < steps.length; i++) {
            TextView step = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_task_step, list, false);
            step.setText((i + 1) + ". " + steps[i]);
            list.addView(step);
        }
    }
}
