/*
 * Confirm handler for a dialog: any button click makes the held main activity set the system
 * sound, with no check of the button index.
 */
package com.lantebex.myapp;

import android.content.DialogInterface;

class RingtoneConfirmListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	RingtoneConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Type 0: the sound becomes the ringtone.
		activity.setSystemSound(0);
	}
}
