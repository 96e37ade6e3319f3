package com.lantebex.myapp;

import android.content.DialogInterface;

class ChoiceOneListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	ChoiceOneListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Choosing option 1 sets the system sound to 1.
		activity.setSystemSound(1);
	}
}
