/*
 * Starts MainActivity from the splash activity with a slide-in-left, slide-out-right transition.
 * overridePendingTransition must follow startActivity to apply to that launch.
 */
package com.lantebex.myapp;

import android.content.Intent;

class LaunchMainRunnable implements Runnable {
    final LogoSplashActivity activity;
	
	LaunchMainRunnable(LogoSplashActivity logoSplashActivity) {
		this.activity = logoSplashActivity;
	}
	
	@Override
	public void run() {	
		Intent mainIntent = new Intent(activity, MainActivity.class);
		activity.startActivity(mainIntent);
		activity.overridePendingTransition(android.R.anim.slide_in_left , android.R.anim.slide_out_right);
	}
}
