package com.welbeno.isaman.ui.activity;

import android.Manifest;
import android.view.View;

import app.common.permission.PermissionHelper;
import app.common.widget.dialog.CustomViewDialog;

/**
 * Button handler of the explanation dialog. It closes the dialog, requests READ_PHONE_STATE again
 * and hands the result to handlePhoneStateResult with the same showDialog flag, so another denial
 * brings the dialog back.
 */
public class PermissionDialogClickListener implements View.OnClickListener{
    private final CplTaskDetailActivity activity;
    private final CustomViewDialog dialog;
    private final boolean showDialog;

    public PermissionDialogClickListener(CplTaskDetailActivity activity, CustomViewDialog dialog, boolean showDialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.showDialog = showDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        PermissionHelper.with(activity.getBaseContext().getApplicationContext())
                .request(Manifest.permission.READ_PHONE_STATE)
                .c(PermissionHelper.with(activity.getBaseContext()).transformer())
                .A(new f.l.b_2<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        activity.handlePhoneStateResult(integer, showDialog);
                    }
                });
    }
}
