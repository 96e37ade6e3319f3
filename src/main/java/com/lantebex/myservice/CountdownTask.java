package com.lantebex.myservice;

import android.media.MediaPlayer;

import com.lantebex.guzhengmusic.R;
import com.lantebex.myapp.MyApplication;

/**
 * Runs once per second on the service handler and reposts itself while time remains.
 */
class CountdownTask implements Runnable{
	
	final Mp3PlayerService service;
	
	CountdownTask(Mp3PlayerService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		MyApplication.isCountingDown = true;
   		if(Mp3PlayerService.timeLeftMillis>0){		// Still counting down.
  			Mp3PlayerService.timeLeftMillis-=1000;
  			// Formats milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
  			Mp3PlayerService.remainingTimeText = MyApplication.formatTime(Mp3PlayerService.timeLeftMillis);
  			service.handler.obtainMessage(2, Mp3PlayerService.remainingTimeText).sendToTarget();
	  		service.handler.postDelayed(service.tickTask, 1000);
	  		if(Mp3PlayerService.playIndex==999&&MyApplication.isBombTicking==true){  // Only for tick tick bomb. 
	  			Mp3PlayerService.player.release();
	  			Mp3PlayerService.player = MediaPlayer.create(service.getApplicationContext(), R.raw.bomb_tick);
	  			Mp3PlayerService.player.start();
	  		}
	  		if(MyApplication.playTimeMode==1&&Mp3PlayerService.timeLeftMillis<10000){ // Fade out during the last seconds.
  				// The volume halves on each of the last ten ticks: 1.0, 0.5, 0.25 and so on.
  				Mp3PlayerService.volume = Mp3PlayerService.volume/2;
				if(Mp3PlayerService.player!=null) Mp3PlayerService.player.setVolume(Mp3PlayerService.volume, Mp3PlayerService.volume);
  			}
   		}
   		else if(MyApplication.playTimeMode==1){	
   			// Stops first, which releases the player and clears flags, then runs the
   			// repeat-or-stop decision.
   			service.stopPlayback();
   			service.onPlaybackFinished();
   		}
   		else{
   			// Without playTimeMode 1, a countdown that reaches zero switches the label to the
   			// "playing" text, and the handler then plays the sound.
   			Mp3PlayerService.remainingTimeText = service.getResources().getText(R.string.listview_item_counter_time_playing).toString();
   			service.handler.obtainMessage(1, Mp3PlayerService.remainingTimeText).sendToTarget();
   		}
	}	
}
