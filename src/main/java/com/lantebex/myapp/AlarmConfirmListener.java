/*
 * Confirm handler for a dialog: any button click, whatever its index, calls back into the held
 * main activity to set the system sound.
 */
package com.lantebex.myapp;

import android.content.DialogInterface;

class AlarmConfirmListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	AlarmConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Type 2: the sound becomes the alarm.
		activity.setSystemSound(2);
	}
}
