/*
 * Passes the radial picker's result to the shared helper's setTimeText, which treats hour as
 * minutes and minute as seconds; for example, 1 and 30 show "01:30" and store 90.
 */
package com.lantebex.myapp;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

class TimeSetListener implements RadialTimePickerDialog.OnTimeSetListener {
    final MainActivity activity;
	
	TimeSetListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onTimeSet(RadialTimePickerDialog dialog, int hour, int minute) {
		MyApplication.dbHelper.setTimeText(hour,minute);
	}
}
