package com.lantebex.myapp;

import android.content.DialogInterface;

class ChoiceTwoListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	ChoiceTwoListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Choosing option 2 sets the system sound to 2.
		activity.setSystemSound(2);
	}
}
