package com.lantebex.myapp;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

/**
 * The picker's hour and minute are passed on as minutes and seconds of the play time.
 */
class TimePickerListener implements RadialTimePickerDialog.OnTimeSetListener {
    final MainActivity activity;
	
	TimePickerListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onTimeSet(RadialTimePickerDialog dialog, int h, int m) {
		MyApplication.dbHelper.setTimeText(h,m);
	}
}
