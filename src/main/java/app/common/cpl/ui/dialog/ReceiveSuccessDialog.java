package app.common.cpl.ui.dialog;

import android.content.Context;

import app.common.feature.util.CommonUtils;
import app.common.widget.dialog.ConfirmDialog;

/** The server's text after a task is received. */
public class ReceiveSuccessDialog extends ConfirmDialog {

    public ReceiveSuccessDialog(Context context) {
        super(context);
        setTitleText("领取成功");
    }

    public static ReceiveSuccessDialog create(Context context) {
        return new ReceiveSuccessDialog(context);
    }

    public void setContent(String html) {
        setMessage(CommonUtils.getInstance().fromHtml(html));
    }
}
