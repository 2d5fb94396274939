/*
 * Shows the about screen full screen with no title bar, painting its root layout in the theme
 * colour that ColorPicker holds when the screen is created.
 */
package com.ixlavio.qallam.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import common.base.app.util.ColorPicker;

import com.ixlavio.qallam.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the platform enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about);
		findViewById(R.id.linearLayout).setBackgroundColor(ColorPicker.getColor());
	}
}
