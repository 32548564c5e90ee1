package app.common.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * A plain dialog around a view of the caller's, with its back key and outside taps each allowed
 * or not.
 */
public class CommonDialog extends AppCompatDialog {

    public CommonDialog(Context context) {
        super(context);
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }

    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
