package com.lantebex.myservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The service's handler on the main looper. Each message carries the row's time text in obj:
 * 2 a countdown tick, 0 the stop text, 1 the "playing" text when a countdown or idle gap ends,
 * which is also when the selected sound starts.
 */
class PlaybackHandler extends Handler {
	
	final Mp3PlayerService service;
	
	PlaybackHandler(Mp3PlayerService service) {
		// Bound to the main looper, so showTimeText runs on the UI thread whatever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		service.showTimeText((String) msg.obj);
		// The text is shown first; playback then starts only for what 1.
		if (msg.what == 1) service.playByMode();
	}
}
