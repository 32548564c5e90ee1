package app.common.cpl.ui.dialog;

import android.content.Context;

import app.common.widget.dialog.ConfirmDialog;

/** Tells that this device can't take part in the task, and why. */
public class DeviceErrorDialog extends ConfirmDialog {

    public DeviceErrorDialog(Context context) {
        super(context);
        setTitleText("设备异常");
    }

    public static DeviceErrorDialog create(Context context) {
        return new DeviceErrorDialog(context);
    }

    public DeviceErrorDialog update(String text) {
        setMessage(text);
        return this;
    }
}
