/*
 * Shows a static help page in fullscreen without a title bar, with the shared ColorPicker color as
 * its background and five of its images tinted gray.
 */
package com.ixlavio.qallam.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import common.base.app.util.ColorPicker;

import com.ixlavio.qallam.R;

@SuppressWarnings("deprecation")
public class HelpActivity extends Activity {

	/**
	 * TargetApi only tells lint that this method may use JELLY_BEAN APIs.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_help);
		View mylayoutHolder = findViewById(R.id.linearLayout);
		// The background uses the color from ColorPicker.getColor, as the other screens do, and
		// the images below are then tinted gray with setColorFilter.
		mylayoutHolder.setBackgroundColor(ColorPicker.getColor());

		((ImageView) findViewById(R.id.imageView2)).setColorFilter(Color.GRAY);
		((ImageView) findViewById(R.id.imageView4)).setColorFilter(Color.GRAY);
		((ImageView) findViewById(R.id.imageView5)).setColorFilter(Color.GRAY);
		((ImageView) findViewById(R.id.imageView6)).setColorFilter(Color.GRAY);
		((ImageView) findViewById(R.id.imageView7)).setColorFilter(Color.GRAY);
	}
}
