/*
 * Immutable holder for a Result's text, made by ResultParser and read through getContents.
 */
package com.ixlavio.qallam.QR.qrcode.result;

/**
 * The text of a decoded code.
 */
public class ScanResult {
    private final String contents;

    public ScanResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
