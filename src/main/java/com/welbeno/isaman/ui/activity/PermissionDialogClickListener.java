/*
 * Handles the "去授权" button of the permission explanation dialog: it closes the dialog, requests
 * READ_PHONE_STATE again, and hands the result to the activity's handlePhoneStateResult with the
 * stored flag, so a further denial can show the explanation again.
 */
package com.welbeno.isaman.ui.activity;

import android.Manifest;
import android.view.View;

import app.common.permission.PermissionHelper;
import app.common.widget.dialog.CommonDialog;
import rx.functions.Action1;

public class PermissionDialogClickListener implements View.OnClickListener{
    private final CplTaskDetailActivity activity;
    private final CommonDialog dialog;
    private final boolean showDialog;

    public PermissionDialogClickListener(CplTaskDetailActivity activity, CommonDialog dialog, boolean showDialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.showDialog = showDialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the request, so a new explanation dialog does not stack
        // on this one.
        dialog.dismiss();
        PermissionHelper.with(activity.getBaseContext().getApplicationContext())
                .request(Manifest.permission.READ_PHONE_STATE)
                .compose(PermissionHelper.with(activity.getBaseContext()).transformer())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        activity.handlePhoneStateResult(result, showDialog);
                    }
                });
    }
}
