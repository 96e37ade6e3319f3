package com.lantebex.myapp;

import android.content.DialogInterface;

class ChoiceZeroListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	ChoiceZeroListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Choosing option 0 sets the system sound to 0.
		activity.setSystemSound(0);
	}
}
