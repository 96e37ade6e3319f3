package com.lantebex.myapp;

/**
 * Ticks once a second and reposts itself, so the loop runs until the runnable is removed from the
 * handler.
 */
class TimerTickRunnable implements Runnable {
    final MainActivity activity;
	
	TimerTickRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void run() {
		// Despite the name, elapsedSeconds counts milliseconds, adding 1000 each tick.
		MyApplication.elapsedSeconds += 1000;
		if(SoundDbHelper.currentIndex == MyApplication.recordModeId){
			MyApplication.durationText = MyApplication.formatTime(MyApplication.elapsedSeconds);
			MyApplication.updateRecordTime();
		}
		// Reposts recordingTimer on the activity's handler, the one that must be removed to stop
		// ticking.
		activity.handler.postDelayed(activity.recordingTimer, 1000);
	}
}
