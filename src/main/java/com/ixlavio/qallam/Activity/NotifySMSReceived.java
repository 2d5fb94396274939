/*
 * Shows a full-screen success dialog as soon as the activity is created and closes the activity
 * when the user taps confirm. The cancel button is turned off, so confirm is the dialog's one
 * button.
 */
package com.ixlavio.qallam.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class NotifySMSReceived extends Activity {


    //// onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The title feature is removed before super.onCreate and before any content is set,
        // because window features have to be requested before the content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        showSuccessDialog();

    }


    private void showSuccessDialog() {

        // A SUCCESS_TYPE SweetAlertDialog; its title, body and button label come from the escaped
        // strings below.
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("\u0628\u0627\u0631\u06cc \u0686\u0627\u0644\u0627\u06a9 \u0628\u0648\u0648\u0646")
                .setContentText("\u0633\u0648\u067e\u0627\u0633 \u0628\u06c6 \u0647\u06d5\u06b5\u0628\u0698\u0627\u0631\u062f\u0646\u06cc \u0641\u06d5\u0631\u0647\u06d5\u0646\u06af\u06cc \u0642\u06d5\u06b5\u06d5\u0645" +
                        " \u0628\u06d5\u0634\u06ce\u0648\u06d5\u06cc\u06d5\u06a9\u06cc \u062e\u06c6\u06a9\u0627\u0631\u0627\u0646\u06d5 \u0641\u06d5\u0631\u0647\u06d5\u0646\u06af\u06d5\u06a9\u06d5 \u0686\u0627\u0644\u0627\u06a9 \u0628\u0648\u0648" +
                        " \u062a\u06a9\u0627\u06cc\u06d5 \u0626\u06d5\u0648 \u06a9\u06c6\u062f\u06d5\u06cc \u06a9\u06d5 \u0628\u06d5\u0646\u0627\u0645\u06d5 \u0628\u06c6\u062a \u0647\u0627\u062a\u0648\u06d5 \u0644\u0627\u06cc \u062e\u06c6\u062a \u0628\u06cc\u067e\u0627\u0631\u06ce\u0632\u06d5")
                .setConfirmText("\u0628\u0627\u0634\u06d5")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        // Dismissing the dialog first and then finishing closes both, returning
                        // the user to whatever was on screen before this activity.
                        sDialog.dismiss();
                        finish();

                    }
                })
                .show();
    }

}
