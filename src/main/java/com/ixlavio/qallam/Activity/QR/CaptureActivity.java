/*
 * Shows the scanner screen and, when a barcode is decoded, parses it, switches from the viewfinder
 * to the result view, and reads a user name and serial number from text that starts with
 * "username:". A match is written to the "keypreference" preferences under UserName and
 * SerialNumber. The activity finishes after a single decode either way. The statusShown flag is
 * set by showStatus and cleared by showResult, and it decides whether Back closes the screen or
 * only calls onResume.
 */
package com.ixlavio.qallam.Activity.QR;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;

import com.ixlavio.qallam.QR.qrcode.BaseCaptureActivity;
import com.ixlavio.qallam.QR.qrcode.result.ResultParser;
import com.ixlavio.qallam.QR.qrcode.result.ScanResult;
import com.ixlavio.qallam.R;

/**
 * Scans a QR code and stores the user name and serial number it carries.
 */
public class CaptureActivity extends BaseCaptureActivity {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	private TextView statusView = null;
	private View resultView = null;
	/**
	 * True while the status text and viewfinder are showing; onKeyDown reads it to choose between
	 * finishing and resuming.
	 */
	private boolean statusShown;
	
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.capture);

		Log.v(TAG, "onCreate()");

		resultView = findViewById(R.id.result_view);
		statusView = (TextView) findViewById(R.id.status_view);
		statusShown = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never reaches the superclass here: with the status showing it closes the
			// activity, otherwise it calls onResume directly, and either way it consumes the key.
			if (statusShown) {
				finish();
			} else {
				onResume();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A barcode has been decoded; parse it and handle the result.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            The bitmap of the decoded barcode.
	 */
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
	
		drawResultPoints(barcode, rawResult);
	
		ScanResult scanResult = ResultParser.parseResult(this, rawResult);
		
		handleResult(rawResult, scanResult, barcode);
	}

	private void handleResult(Result rawResult, ScanResult scanResult, Bitmap barcode) {
		
		onPause();
		showResult();
		String codeResult = scanResult.getContents();
		Toast.makeText(this,codeResult,Toast.LENGTH_LONG).show();
		preferences = getSharedPreferences("keypreference", Context.MODE_PRIVATE);
		
		if(codeResult.startsWith("username:")){
		// Expected layout: line 1 holds the user name, line 3 the serial number
		String[] lines = codeResult.split("\n");
		String userName = lines.length > 3 ? lines[1] : null;
		String serial = lines.length > 3 ? lines[3] : null;
		if(userName!=null & serial!=null){
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("UserName",userName);
		editor.putString("SerialNumber", serial);
		editor.commit();
		Toast.makeText(this,"Serial:"+serial ,Toast.LENGTH_LONG).show();
		}
		}else{
			Toast.makeText(this,"error format" ,Toast.LENGTH_LONG).show();	
		}
		
		// Reached on every path, so one scan ends the activity whether or not anything was stored.
		finish();
	}

	@Override
	protected void showStatus() {
		statusShown = true;
		resultView.setVisibility(View.GONE);
		statusView.setText(R.string.msg_default_status);
		statusView.setVisibility(View.VISIBLE);
		
		viewfinderView.setVisibility(View.VISIBLE);
	}

	/**
	 * The reverse of showStatus: hides the status and viewfinder and shows the result view.
	 */
	protected void showResult() {
		statusShown = false;
		statusView.setVisibility(View.GONE);
		
		viewfinderView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);
	}
}
