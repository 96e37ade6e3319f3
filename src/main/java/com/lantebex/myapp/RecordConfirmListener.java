/*
 * Dialog click handler that starts recording on the held main activity, whichever button was
 * pressed.
 */
package com.lantebex.myapp;

import android.content.DialogInterface;

class RecordConfirmListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	RecordConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startRecording();
	}
}
