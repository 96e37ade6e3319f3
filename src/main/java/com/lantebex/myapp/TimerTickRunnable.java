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
		// recordingTimeMs counts milliseconds, adding 1000 each tick.
		MyApplication.recordingTimeMs += 1000;
		if(SoundDbHelper.currentIndex == MyApplication.recordingSoundIndex){
			MyApplication.recordTimeText = MyApplication.formatTime(MyApplication.recordingTimeMs);
			MyApplication.updateRecordTime();
		}
		// Reposts recordingTimer on the activity's handler, the one that must be removed to stop
		// ticking.
		activity.handler.postDelayed(activity.recordingTimer, 1000);
	}
}
