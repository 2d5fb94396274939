/*
 * Copies the APK at ApplicationInfo.sourceDir into cache/apk/, gets a content URI for the copy
 * from the FileProvider whose authority is the package name plus ".fileprovider", and starts a
 * chooser for ACTION_SEND. A failed copy is logged and nothing is sent.
 */
package common.base.app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers the app's own installed APK file to a share target, Bluetooth among them. The file is
 * copied to the cache, which the app's FileProvider serves to the target.
 */
public class ApkSender {
    public static void send(Activity activity) {
        File apk = new File(activity.getCacheDir(), "apk/Qallam.apk");
        // The folder may not exist on first use; the provider's path configuration must cover it
        // or getUriForFile throws.
        apk.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(activity.getApplicationInfo().sourceDir);
             OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "SendAPK"));
    }
}
