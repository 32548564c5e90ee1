/*
 * Runs one of two flows chosen by the launching intent. With EXTRA_SETTINGS true, it opens the
 * system's app-details settings for this package; on return, it tells PermissionSettings whether
 * every permission in PermissionHelper.ASKED is granted. Otherwise it requests the one permission
 * in EXTRA_PERMISSION and reports GRANTED, DENIED or NEVER_ASK to PermissionHelper under the id
 * from EXTRA_ID. It finishes itself before passing any answer on.
 */
package app.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import app.common.feature.permission.settings.PermissionSettings;

/**
 * Transparent: asks the system for one permission and answers PermissionHelper, or opens the app's
 * settings and answers PermissionSettings on return.
 */
public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSION = "permission";
    static final String EXTRA_ID = "id";
    public static final String EXTRA_SETTINGS = "settings";
    /**
     * One request code serves both flows, and neither callback checks it.
     */
    private static final int REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_SETTINGS, false)) {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())), REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)}, REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result;
        // An empty grantResults array, as when the request is interrupted, counts as not granted
        // and falls through to the rationale check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result = PermissionHelper.GRANTED;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, getIntent().getStringExtra(EXTRA_PERMISSION))) {
            // A rationale is offered only while the permission may still be asked for, so true
            // means DENIED and false means NEVER_ASK.
            result = PermissionHelper.DENIED;
        } else {
            result = PermissionHelper.NEVER_ASK;
        }
        finish();
        // A missing EXTRA_ID reads as 0. PermissionHelper never hands out 0, because its ids start
        // at 1, so such an answer is dropped.
        PermissionHelper.answer(getIntent().getIntExtra(EXTRA_ID, 0), result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
        // resultCode is ignored; the answer comes from checking every asked permission again.
        PermissionSettings.getInstance().answer(PermissionHelper.allGranted(this));
    }
}
