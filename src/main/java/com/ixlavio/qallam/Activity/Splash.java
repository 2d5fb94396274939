/*
 * Shows a splash screen and then routes to MainActivity. On versions below Q it first asks for
 * READ_PHONE_STATE when that permission is not held. When no request is needed, a background
 * thread waits 500 ms and then starts MainActivity and finishes. Otherwise the request is posted
 * after 1000 ms under code 10 through EasyPermissions. The framework's result is forwarded to
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied and also invokes the
 * method annotated with code 10. Both the grant callback and that method try to open MainActivity,
 * so the grant path checks isFinishing to avoid a second launch.
 */
package com.ixlavio.qallam.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixlavio.qallam.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class Splash extends Activity implements EasyPermissions.PermissionCallbacks {


    //// onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // From Q onward the permission is never requested and the delayed launch always runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPhoneStatePermission()) {
            requestPhoneStatePermission();
        } else {

            // The sleep runs off the main thread so the splash layout stays drawn for the 500 ms.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(500);

                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

    }


    //// hasPhoneStatePermission

    private boolean hasPhoneStatePermission() {

        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE);
    }


    //// requestPhoneStatePermission

    private void requestPhoneStatePermission() {
        // Checked again here, so calling this method when the permission is already held opens
        // MainActivity at once.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            // Posts the request 1000 ms later on the main looper. Request code 10 must match
            // @AfterPermissionGranted(10) on openMainActivityWithPhoneState.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    PermissionRequest.Builder builder = new PermissionRequest.Builder(Splash.this, 10, Manifest.permission.READ_PHONE_STATE);
                    builder.setRationale("\u0628\u06c6 \u0626\u06d5\u0648\u06d5\u06cc \u0626\u06d5\u0645 \u0641\u06d5\u0631\u0647\u06d5\u0646\u06af\u06d5 \u0626\u06cc\u0634\u0628\u06a9\u0627\u062a \u067e\u06ce\u0648\u06cc\u0633\u062a\u06d5 \u0695\u06ce\u06af\u06d5\u0628\u062f\u06d5\u06cc\u062a \u06a9\u06d5 \u0632\u0627\u0646\u06cc\u0627\u0631\u06cc \u062a\u06c6\u0645\u0627\u0631\u0628\u0648\u0646 \u0648\u06d5\u0631\u0628\u06af\u0631\u06ce\u062a.");
                    builder.setPositiveButtonText("ok");
                    builder.setNegativeButtonText("cancel");
                    EasyPermissions.requestPermissions(builder.build());

                    // The toast is shown right after the permission request is made, alongside the
                    // request.
                    Toast.makeText(Splash.this, "\u062a\u06a9\u0627\u06cc\u06d5 \u067e\u06d5\u0646\u062c\u06d5 \u0628\u0646\u06ce \u0628\u06d5 \u062f\u0648\u06af\u0645\u06d5\u06cc Allow", Toast.LENGTH_LONG).show();



                }
            }, 1000);

        } else {
            openMainActivityWithPhoneState();
        }
    }


    //// openMainActivityWithPhoneState

    @AfterPermissionGranted(10)
    private void openMainActivityWithPhoneState() {

        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // After a grant, EasyPermissions calls this method, the check passes, and MainActivity
        // opens. If the permission is still missing, it asks again with a rationale under the same
        // code 10.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "\u0628\u06c6 \u0626\u06d5\u0648\u06d5\u06cc \u0626\u06d5\u0645 \u0641\u06d5\u0631\u0647\u06d5\u0646\u06af\u06d5 \u0626\u06cc\u0634\u0628\u06a9\u0627\u062a \u067e\u06ce\u0648\u06cc\u0633\u062a\u06d5 \u0695\u06ce\u06af\u06d5\u0628\u062f\u06d5\u06cc\u062a \u06a9\u06d5 \u0632\u0627\u0646\u06cc \u062a\u06c6\u0645\u0627\u0631\u0628\u0648\u0646 \u0648\u06d5\u0631\u0628\u06af\u0631\u06ce\u062a.", 10, perms);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        }
    }


    //// onRequestPermissionsResult

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Without this forwarding, EasyPermissions would never call the grant or deny callbacks or
        // the @AfterPermissionGranted(10) method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }



    //// onPermissionsGranted

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // Uses the same 500 ms delay on a background thread as the path in onCreate. By then the
        // method tagged @AfterPermissionGranted(10) may have opened MainActivity and finished.
        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);

                    // Returning here keeps a second MainActivity from being started.
                    if (isFinishing())
                        return;
                    Intent intent = new Intent(Splash.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }


    //// onPermissionsDenied

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {


    }


}
