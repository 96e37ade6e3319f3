package com.lantebex.myapp;

/**
 * Receives the time chosen on the radial picker; the library names its callback interface and
 * method by single letters.
 */
class RadialTimeSetListener implements com.doomonafireball.betterpickers.radialtimepicker.g.d {
	
	final MainActivity activity;
	RadialTimeSetListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(com.doomonafireball.betterpickers.radialtimepicker.g timePicker, int hour, int minute) {
		// Only updates the idle text; the picker itself is ignored.
		MyApplication.playerState.setIdleText(hour, minute);
	}
}
