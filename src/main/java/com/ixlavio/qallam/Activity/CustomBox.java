/*
 * Shows a small dialog-styled screen with the "info" text from the launching Intent and a single
 * button, whose label can be replaced by the "ButtonName" extra. Pressing the button closes the
 * screen, and when its label equals one fixed string it first opens a store listing. Back presses
 * are ignored, so the button is the only way to leave.
 */
package com.ixlavio.qallam.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixlavio.qallam.R;
import com.ixlavio.qallam.ui.CustomTextView;

public class CustomBox extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		// Wrap-content sizing and a transparent background let the window fit its content over the
		// previous screen.
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.customdialog);
		String info = "";
		Bundle bundle = getIntent().getExtras();
		final Button button = (Button)findViewById(R.id.OK_button);
		// Without extras, info stays "" and the button keeps the label from the layout.
		if (bundle != null) {
		 info = bundle.getString("info");

		String buttonName = bundle.getString("ButtonName");
		if (buttonName != null)
			button.setText(buttonName);
		}
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		final CustomTextView infoText = (CustomTextView) findViewById(R.id.TEXT);

		infoText.setText(info);

		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

					// The store page opens only when the caller passed exactly this label as
					// ButtonName.
					if (button.getText().equals("Install (KDict Billing Plugin)")) {
						Uri uri = Uri
								.parse("market://details?id=com.ixlavio.KDictBillingPlugin");

						Intent myAppLinkToMarket = new Intent(
								Intent.ACTION_VIEW, uri);
						startActivity(myAppLinkToMarket);
					}
					finish();
			}
		});

	}

	/**
	 * The empty override swallows the back key.
	 */
	@Override
	public void onBackPressed() {

	}
}
