/*
 * Keeps only the decoded text of a zxing Result; context is not used.
 */
package com.ixlavio.qallam.QR.qrcode.result;

import android.content.Context;

import com.google.zxing.Result;

public class ResultParser {
    public static ScanResult parseResult(Context context, Result result) {
        return new ScanResult(result.getText());
    }
}
