/*
 * Shows a contact number in a two-button confirm dialog and copies it to the clipboard when
 * confirmed.
 */
package app.common.service.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.common.util.Logger;
import app.common.widget.dialog.ConfirmDialog;

/** The task's customer service QQ, which its button copies. */
public class QqServiceDialog extends ConfirmDialog {

    public QqServiceDialog(Context context) {
        super(context);
        setTitleText("联系客服");
        setButtons("关闭", "复制QQ");
    }

    public static QqServiceDialog create(Context context) {
        return new QqServiceDialog(context);
    }

    /**
     * Replaces any earlier listener. The message carries a prefix, but the clipboard gets only the
     * bare value, and a toast confirms the copy. ConfirmDialog has already dismissed the dialog
     * when onConfirm runs.
     */
    public void setQq(final String qq) {
        setMessage("客服QQ：" + qq);
        setListener(new Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("qq", qq));
                Logger.show("已复制客服QQ");
            }
        });
    }
}
