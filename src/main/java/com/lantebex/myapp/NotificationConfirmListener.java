/*
 * Confirm handler for a dialog: a click on any button makes the held main activity set the system
 * sound, ignoring the button index.
 */
package com.lantebex.myapp;

import android.content.DialogInterface;

class NotificationConfirmListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	NotificationConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Type 1: the sound becomes the notification sound.
		activity.setSystemSound(1);
	}
}
