/*
 * Shows and hides a progress dialog that cannot be cancelled, attached to the activity that
 * ActivityUtils reports as top.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingUtils {
    /** Shows a spinner over the top activity; null when there is none. */
    public static ProgressDialog showDialog() {
        Activity activity = ActivityUtils.getTopActivity();
        // A finishing activity is treated like no activity: no dialog is shown, and callers must
        // handle the null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        // Back presses and taps outside leave the dialog up, so callers must close it through
        // dismissDialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                // Exceptions from dismiss are swallowed, e.g. when its activity has already gone.
                dialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }
}
