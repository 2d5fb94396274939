/*
 * Feeds synthetic camera frames to the QR capture screen and checks what it does with the decoded
 * text. A username-and-serial code is saved to the "keypreference" preferences and toasted. Any
 * other text toasts "error format". A code with a username only is toasted as it is and stores
 * nothing. Every scan finishes the screen. scan reaches BaseCaptureActivity's private camera field
 * by reflection and pushes a single preview frame through Robolectric's shadow camera.
 */
package com.ixlavio.qallam.Activity.QR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlavio.qallam.QR.qrcode.BaseCaptureActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    /** A 640x480 NV21 camera frame that shows a QR code of the text. */
    private static byte[] frameOf(String text) throws Exception {
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the
        // pixels, so 640*480*3/2 = 460800 bytes.
        int width = 640;
        int height = 480;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling with 128 makes the chroma neutral; only the luma plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A 400x400 code at offset (120, 40) is centred: (640-400)/2 = 120 and (480-400)/2
                // = 40. Pixels outside it stay white, giving the quiet margin a decoder needs.
                int cx = x - 120;
                int cy = y - 40;
                boolean dark = cx >= 0 && cy >= 0 && cx < 400 && cy < 400 && code.get(cx, cy);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    private static CaptureActivity scan(String text) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Field field = BaseCaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        shadowOf((Camera) field.get(capture)).invokePreviewCallback(frameOf(text));
        return capture;
    }

    @Test
    public void codeWithUserNameAndSerialIsStored() throws Exception {
        // Labels and values sit on separate lines, and both pairs are needed for anything to be
        // stored.
        CaptureActivity capture = scan("username:\nAzad\nserial:\nab12-cd34-ef56");
        SharedPreferences keys = capture.getSharedPreferences("keypreference", Context.MODE_PRIVATE);
        assertEquals("Azad", keys.getString("UserName", null));
        assertEquals("ab12-cd34-ef56", keys.getString("SerialNumber", null));
        assertEquals("Serial:ab12-cd34-ef56", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void otherCodesSayErrorFormat() throws Exception {
        CaptureActivity capture = scan("http://example.com");
        assertEquals("error format", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void shortUserNameCodeStoresNothing() throws Exception {
        CaptureActivity capture = scan("username:\nAzad");
        assertNull(capture.getSharedPreferences("keypreference", Context.MODE_PRIVATE).getString("UserName", null));
        // With the serial pair missing, nothing is saved and the raw scanned text is shown instead
        // of "error format".
        assertEquals("username:\nAzad", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void backWhileTheStatusShowsCloses() {
        // No frame is sent here, so back arrives while the screen still shows its status, and that
        // alone finishes it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(capture.isFinishing());
    }
}
