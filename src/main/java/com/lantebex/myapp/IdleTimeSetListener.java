package com.lantebex.myapp;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

/**
 * Receives the time chosen on the radial picker for the idle gap; the picker's hour and minute
 * are taken as minutes and seconds.
 */
class IdleTimeSetListener implements RadialTimePickerDialog.OnTimeSetListener {
	
	final MainActivity activity;
	IdleTimeSetListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Hour and minute go to setIdleText as they come. For example, a pick of 0:07 shows as 00:07,
	 * an idle gap of 7 s.
	 */
	@Override
	public void onTimeSet(RadialTimePickerDialog timePicker, int hour, int minute) {
		// Only updates the idle text; the picker itself is ignored.
		MyApplication.dbHelper.setIdleText(hour, minute);
	}
}
