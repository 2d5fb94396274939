/*
 * Opens the camera in onResume, previews into an off-screen SurfaceTexture and reads each frame
 * with zxing's MultiFormatReader, dropping frames without a code. A found code goes to
 * handleDecode with a greyscale bitmap of the frame, which drawResultPoints can mark. onPause
 * releases the camera and nulls the field the two share, so each resume opens it afresh.
 */
package com.ixlavio.qallam.QR.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.ixlavio.qallam.R;

import java.io.IOException;

/**
 * Takes the camera's preview frames while resumed and decodes them with zxing. The subclass's
 * layout holds the viewfinder (R.id.viewfinder_view).
 */
public abstract class BaseCaptureActivity extends Activity implements Camera.PreviewCallback {

	protected View viewfinderView;
	private Camera camera;

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up on every resume, after the subclass set its layout in onCreate, and before
		// showStatus, which may use it.
		viewfinderView = findViewById(R.id.viewfinder_view);
		showStatus();
		if (camera == null) {
			camera = Camera.open();
			try {
				// The texture is never shown; it only gives the preview a target so frames reach
				// onPreviewFrame.
				camera.setPreviewTexture(new SurfaceTexture(0));
			} catch (IOException e) {
				e.printStackTrace();
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback goes first so no frame arrives for a stopped or released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames come in the default NV21 layout, whose first width×height bytes are the luminance
		// plane this source reads, uncropped.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return;
		}
		handleDecode(result, picture(source));
	}

	/**
	 * The frame's luminance as a grey picture.
	 */
	private static Bitmap picture(PlanarYUVLuminanceSource source) {
		int width = source.getWidth();
		int height = source.getHeight();
		byte[] luminance = source.getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// & 0xff turns the signed byte into 0..255: a byte of -1 becomes 255, white, not a
			// negative channel.
			pixels[i] = Color.rgb(luminance[i] & 0xff, luminance[i] & 0xff, luminance[i] & 0xff);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Marks the points where the code was found on its picture.
	 */
	protected void drawResultPoints(Bitmap barcode, Result rawResult) {
		Canvas canvas = new Canvas(barcode);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		for (ResultPoint point : rawResult.getResultPoints()) {
			canvas.drawCircle(point.getX(), point.getY(), 4, paint);
		}
	}

	protected abstract void showStatus();

	public abstract void handleDecode(Result rawResult, Bitmap barcode);
}
