package com.lantebex.myapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lantebex.guzhengmusic.R;

/**
 * The launcher screen: shows the app icon, then opens the main screen.
 */
public class LogoSplashActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The logo view is built in code, with no layout file.
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.image_app_icon);
		setContentView(logo);
		// The main screen opens only after mediumDelayMs on this thread's looper, and this screen
		// stays behind it.
		new Handler().postDelayed(new LaunchMainRunnable(this), MyApplication.mediumDelayMs);
	}
}
