package app.common.cpl.ui.dialog;

import android.content.Context;

import app.common.widget.dialog.ConfirmDialog;

/** Tells why the server did not allow the download. */
public class DownloadErrorDialog extends ConfirmDialog {

    public DownloadErrorDialog(Context context) {
        super(context);
        setTitleText("无法下载");
    }

    public static DownloadErrorDialog create(Context context) {
        return new DownloadErrorDialog(context);
    }
}
