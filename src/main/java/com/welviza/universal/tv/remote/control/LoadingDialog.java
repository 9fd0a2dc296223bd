/*
 * Shows and hides one non-cancelable progress dialog over a given activity and keeps it in
 * progressDialog, so repeat calls do not stack dialogs.
 */
package com.welviza.universal.tv.remote.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class LoadingDialog extends AppCompatActivity {
    public ProgressDialog progressDialog;

    public void show(Activity activity, String text) {
        try {
            // While a dialog is held, show does nothing, even when given new text.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(text);
                progressDialog.setCancelable(false);

                if (!activity.isFinishing()) {
                    progressDialog.show();
                } else {
                    // A finishing activity cannot host the dialog, so the reference is dropped and
                    // a later call can try again.
                    progressDialog = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismiss() {
        // A dialog that is held but not showing stays referenced, so show will not create a new
        // one.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
