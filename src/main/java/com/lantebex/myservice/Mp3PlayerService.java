/*
 * Plays either one stored sound, a built-in special sound or a playlist, and runs a one-second
 * countdown between plays. Playback state lives in public static fields shared with CountdownTask
 * and MyApplication. onStartCommand reads an "action" extra, and action 1 loads the selected
 * sound's settings before starting the countdown or sending message 1 at once. playByMode creates
 * the player, and its completion listeners call onPlaybackFinished or the playlist handler, which
 * either use up one repeat or reset the UI, cancel the notification and stop the service. onCreate
 * prepares the audio manager, handler, tick task and wake lock, and onDestroy releases the player
 * and wake lock.
 */
package com.lantebex.myservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.guzhengmusic.R;
import com.lantebex.myapp.BottomToast;
import com.lantebex.myapp.MainActivity;
import com.lantebex.myapp.MyApplication;
import com.lantebex.myapp.SoundDbHelper;

import java.util.Collections;

public class Mp3PlayerService extends Service {
	
	/**
	 * Formatted total countdown time, set by loadSongSettings from the sound's "time" column.
	 */
	public static String totalTimeText = "00:00";
	/**
	 * Updated on each tick by CountdownTask and passed as the payload of the handler messages.
	 */
	public static String remainingTimeText = "00:00";
	/**
	 * Copied from MyApplication.playingSoundIndex; when a special sound is playing, playByMode
	 * dispatches on it (0 to 8, or 999).
	 */
	public static int playIndex = -1;
	public static String songName = "";
	public static String fileName = "";
	/**
	 * Plays still to come after the current one; -1 is turned into 999999999 when a play ends, so
	 * it effectively never runs out.
	 */
	public static int repeatCount = 0;
	/**
	 * Milliseconds left on the current countdown; CountdownTask subtracts 1000 on each tick while
	 * it is positive.
	 */
	public static int timeLeftMillis = 1;
	/**
	 * Gap between repeats in milliseconds, taken from the "idle" column in seconds times 1000, and
	 * used by startCountdown and playBombTick.
	 */
	public static int idleMillis = 0;
	/**
	 * Fraction from 0 to 1, from the stored percentage divided by 100; for example 50 gives 0.5.
	 * In playTimeMode 1 CountdownTask halves it on each of the last ten ticks.
	 */
	public static float volume = 1f;
	/** The user's stream volume from before playback, or -1 while none is saved. */
	public static int savedVolume = -1;
	public static int currentVolume = 0;
	/**
	 * Read once in onCreate and used by setVolumeLevel to scale a fraction into stream steps.
	 */
	public static int maxVolume = 0;
	/**
	 * Static and created only when still null, so later service instances reuse the first manager.
	 */
	public static AudioManager audioManager = null;
	/**
	 * Static so CountdownTask can replace it with the bomb tick sound on each second.
	 */
	public static MediaPlayer player = null;
	NotificationManager notificationManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Grows the text from 80% to 120% around its centre; one instance is shared by both list rows.
	 */
	private ScaleAnimation pulseAnimation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	Handler handler;
	/**
	 * The CountdownTask that reposts itself every 1000 ms through handler while time remains.
	 */
	Runnable tickTask;
	
	/**
	 * Truncates the fraction to a stream step and never sets zero; with maxVolume 15, a level of
	 * 0.5 gives 7 and 0.05 gives 0, which is raised to 1. Needs audioManager, so onCreate must
	 * have run.
	 */
	public static void setVolumeLevel(float volumeLevel) {
		 currentVolume = (int)(maxVolume*volumeLevel);
		 if (currentVolume==0) currentVolume = 1;
		 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }
	
	// Get file path by URI.
	private String getFilePath(Context context, Uri uri) {
		Cursor cursor = null;
        String[] projection = { MediaStore.Audio.Media.DATA };      
        try {      
            // Any exception, including a null cursor or an empty result where getString fails
            // after moveToFirst, returns "", and the finally block closes the cursor in every
            // case.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);     
            cursor.moveToFirst();     
            return cursor.getString(columnIndex);      
        } catch (Exception e) {
            return ""; 
        }
		finally{
			if (cursor != null) {
                cursor.close();
            }
		}
	} 
	
	/**
	 * Reads row playIndex of SoundDbHelper.allSounds, whose values are strings; a "time" of "30"
	 * becomes 30000 ms. A value that does not parse throws NumberFormatException, which is not
	 * caught here.
	 */
	private void loadSongSettings(){
		playIndex = MyApplication.playingSoundIndex;
    	songName = SoundDbHelper.allSounds.get(playIndex).get("name");
    	fileName = SoundDbHelper.allSounds.get(playIndex).get("file");
    	repeatCount = Integer.parseInt(SoundDbHelper.allSounds.get(playIndex).get("repeat"));
    	// The stored repeat value is mapped to an actual count, where -1 means repeat forever.
    	repeatCount = MyApplication.dbHelper.getRepeatRealValue(repeatCount);
    	timeLeftMillis = Integer.parseInt(SoundDbHelper.allSounds.get(playIndex).get("time"))*1000;
		totalTimeText = MyApplication.formatTime(timeLeftMillis);
    	idleMillis = Integer.parseInt(SoundDbHelper.allSounds.get(playIndex).get("idle"))*1000;
		volume = Float.parseFloat(SoundDbHelper.allSounds.get(playIndex).get("volume"))/100;
	}
    
	/**
	 * Used by every play path when a file is missing or the player cannot be built: it shows the
	 * toast, sends message 0, refreshes the drawer and idle state, and then tears down like the
	 * end of playback.
	 */
	private void showErrorAndStop(int resourceId){
		BottomToast toastBox = new BottomToast(this);
		toastBox.show(getResources().getString(resourceId), R.drawable.icon_cry1);
		handler.obtainMessage(0, getResources().getString(R.string.special_sound_play_stop)).sendToTarget();
		MyApplication.updateDrawerState();
		MyApplication.updateIdleTimeState();
		cancelNotification();
		resetPlaybackUi();
		stopSelf();
	}
		
	/**
	 * Both list rows get the same text and the same 200 ms pulse, so a sound shown in both lists
	 * stays in step.
	 */
	void showTimeText(String timeText)
	{
		// The notification is only refreshed while a sound is selected; resetPlaybackUi sets
		// playingSoundIndex to -1.
		if (MyApplication.playingSoundIndex!=-1) showForegroundNotification(timeText);
		if (MyApplication.playingFavoriteRow!=null){
			TextView counterTime = (TextView) MyApplication.playingFavoriteRow.findViewById(R.id.textview_listview_item_counter_time);	
			counterTime.setText(timeText);
			pulseAnimation.setDuration(200);
			pulseAnimation.setFillAfter(false);
			counterTime.setAnimation(pulseAnimation);
			counterTime.startAnimation(pulseAnimation);
		}
		if (MyApplication.playingAllSoundsRow!=null){
			TextView counterTime = (TextView) MyApplication.playingAllSoundsRow.findViewById(R.id.textview_listview_item_counter_time);		
			counterTime.setText(timeText);
			pulseAnimation.setDuration(200);
			pulseAnimation.setFillAfter(false);
			counterTime.setAnimation(pulseAnimation);
			counterTime.startAnimation(pulseAnimation);
		}
	}
	
	 /**
	  * Only releases the player; the static reference keeps pointing at the released object until
	  * a new player is assigned.
	  */
	 private void releasePlayer() {
		if(player!=null) player.release();
	 }
	 
	 /**
	  * Saves the stream volume only on the first call of a run (savedVolume below 0), so
	  * resetPlaybackUi restores the value from before playback. Loudness is then set through the
	  * stream volume.
	  */
	 private void applyVolume(float volume) {
		if(savedVolume<0) savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		setVolumeLevel(volume);
		player.setVolume(100f, 100f);
	}
	 
	/**
	 * A new notification is built on every time update, titled with the song name and the queue
	 * text. Its id is playIndex plus 9500 (playIndex 3 gives 9503) and is stored in
	 * MyApplication.notificationId so cancelNotification removes the same one.
	 */
	private void showForegroundNotification(String timeText) {
		Notification notification = new Notification();
		Intent launcherIntent = new Intent(this, MainActivity.class);
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, launcherIntent, 0);
		
		notification.icon = R.drawable.image_app_icon;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(this, songName+":"+getResources().getString(R.string.notification_service_queue_play), getResources().getString(R.string.drawer_textview_setting_time_name)+timeText, appIntent);
		MyApplication.notificationId = playIndex+9500;
		if(notificationManager!=null) this.startForeground(MyApplication.notificationId, notification);
	}
	 
	 // Releases any player resource and plays the mp3 file according to playIndex.
	 final void playByMode(){
		if(player!=null) player.release();
		// Special indices 7 and 8 reload the enabled sounds and restart the playlist, which only 8
		// shuffles; an index outside the cases creates no player.
		if(MyApplication.isSpecialSoundPlaying())
		{
			switch (playIndex){
				case 0: playDefaultRingtone(); break;
				case 1: playDefaultNotification(); break;
				case 2: playDefaultAlarm(); break;
				case 3: playRecord(); break;
				case 4: playRecord(); break;
				case 5: playSelectedFile(); break;
				case 6: playSelectedFile(); break;
				case 7:{ 
					MyApplication.dbHelper.loadEnabledSounds();
					restartPlaylist();	
				 	break;
				}
				case 8:{
					MyApplication.dbHelper.loadEnabledSounds();
					restartPlaylist();	
					break;
				}
				case 999: playBombTick(); break;
			}
		}
		else{
			// Drops the last four characters of the file name to get the raw resource name, so
			// "rain.mp3" becomes "rain".
			String rawFileName = fileName.substring(0,fileName.length()-4);
	    	int fileId = getResources().getIdentifier(rawFileName, "raw", getPackageName());
	    	// Whether create throws or returns null for an unknown resource, the failure happens
	    	// inside this try and reaches showErrorAndStop.
	    	try{
			   	player = MediaPlayer.create(getApplicationContext(), fileId);
			   	// Loops when playTimeMode is 1, or when there is no idle gap and repeatCount is -1
			   	// (repeat forever).
			   	if(MyApplication.playTimeMode==1) player.setLooping(true);
			   	else if(idleMillis==0&&repeatCount==-1) player.setLooping(true);
			   	else player.setLooping(false);
			   	player.setOnPreparedListener(new PreparedHandler());
			   	player.setOnCompletionListener(new CompletionHandler());
	    	}
	    	catch(Exception e){
	    		showErrorAndStop(R.string.sound_play_exception);
			}
		}
	 }
	 
	 /**
	  * Shared by the single-sound and special-sound paths: the volume is applied before start.
	  */
	 final class PreparedHandler implements MediaPlayer.OnPreparedListener{
		public void onPrepared(MediaPlayer mp) {
			applyVolume(volume);
			player.start(); 
			// For 999, isBombTicking tells CountdownTask to restart the tick sound on every second.
			if(playIndex==999) MyApplication.isBombTicking = true;
			MyApplication.isSoundPlaying = true;
		}
	 }
	 
	 /**
	  * Each time a non-playlist sound ends, control goes to onPlaybackFinished, which decides
	  * between repeating and stopping.
	  */
	 final class CompletionHandler implements MediaPlayer.OnCompletionListener{
		 public void onCompletion(MediaPlayer mp) {
			 onPlaybackFinished();
		 }
	 }  
	 
	 private void initHandler(){
		 // Created once per service instance; onCreate calls this before anything can post to
		 // handler.
		 if(handler==null) handler = new PlaybackHandler(this);
	 }

	 private void initTicker(){
		 if(tickTask==null) tickTask = new CountdownTask(this);
	 }
	 
	 /**
	  * Also releases the player, so callers cannot keep playing after it. The pending tick is
	  * removed only while isCountingDown is set.
	  */
	 final void stopTicker(){
		 releasePlayer();
		 if(MyApplication.isCountingDown){
			 handler.removeCallbacks(tickTask);
			 MyApplication.isCountingDown = false;
		 }
	 }
	 
	 private void releaseWakeLock(){
		 // Clearing the field makes a second call do nothing and lets acquireWakeLock create a
		 // fresh lock.
		 if(wakeLock!=null){
			wakeLock.release();
			wakeLock = null;
		 }
	 }
	 
	 /**
	  * Starts the idle gap before the next repeat. With idleMillis 0 it sends message 1 at once
	  * with the "playing" text; with 5000 it shows the gap and CountdownTask counts it down one
	  * second per tick.
	  */
	 private void startCountdown(){		
		 stopTicker();
		 timeLeftMillis = idleMillis;
		 remainingTimeText = MyApplication.formatTime(timeLeftMillis);
		 if (timeLeftMillis!=0) showTimeText(remainingTimeText);
		 if(timeLeftMillis==0){
			 remainingTimeText = getResources().getText(R.string.listview_item_counter_time_playing).toString();
			 handler.obtainMessage(1, remainingTimeText).sendToTarget();
		 }
		 else{
			 handler.postDelayed(tickTask, 1000);
			 MyApplication.isCountingDown = true;
		 }
	 }
	 
	 /**
	  * Puts back the play icon, the total duration text and the normal background on both rows and
	  * the main controls, and marks the queue as stopped.
	  */
	 private void resetPlaybackUi(){
		releasePlayer();
		// A row is only reset when its tag matches the playing sound, so a row showing another
		// sound is left unchanged.
		if (MyApplication.playingFavoriteRow!=null&&(Integer)MyApplication.playingFavoriteRow.getTag()==MyApplication.playingSoundIndex)
		{
			ImageView playButton = (ImageView) MyApplication.playingFavoriteRow.findViewById(R.id.click_play);
			playButton.setBackgroundResource(R.drawable.image_icon_music_play);
			TextView timeText = (TextView) MyApplication.playingFavoriteRow.findViewById(R.id.textview_listview_item_counter_time);
			timeText.setText(MyApplication.totalDurationText);	
			MyApplication.playingFavoriteRow.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.listveiw_background_color_normal));
		}
		if (MyApplication.playingAllSoundsRow!=null&&(Integer)MyApplication.playingAllSoundsRow.getTag()==MyApplication.playingSoundIndex)
		{
			ImageView playButton = (ImageView) MyApplication.playingAllSoundsRow.findViewById(R.id.click_play);
			playButton.setBackgroundResource(R.drawable.image_icon_music_play);
			TextView timeText = (TextView) MyApplication.playingAllSoundsRow.findViewById(R.id.textview_listview_item_counter_time);
			timeText.setText(MyApplication.totalDurationText);	
			MyApplication.playingAllSoundsRow.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.listveiw_background_color_normal));
		}
		MyApplication.playingPlayButton.setBackgroundResource(R.drawable.image_icon_music_play);
		MyApplication.playingTimeText.setText(MyApplication.totalDurationText);
		MyApplication.isQueueRunning = false;
		MyApplication.isIdleEnabled = true;
		// Must come after the tag checks above, which compare against the old playingSoundIndex.
		MyApplication.playingSoundIndex = -1;
		// Restores the stream volume saved in applyVolume, if a sound was prepared.
		if(savedVolume>=0) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		// Marks that no volume is saved, so the next applyVolume records a fresh one.
		savedVolume = -1;
		MyApplication.isBombTicking = false;
	 }
	 private void cancelNotification(){
		 if(notificationManager!=null) notificationManager.cancel(MyApplication.notificationId);
	 }
	 private void cancelAllNotifications(){
		 if(notificationManager!=null) notificationManager.cancelAll();
	 }
	 
	 /**
	  * Plays the tick sound while a countdown of idleMillis runs. The pending tick is removed
	  * before the new post so only one tick chain runs; PreparedHandler then sets isBombTicking,
	  * which makes CountdownTask restart the sound every second.
	  */
	 private void playBombTick(){
		player = MediaPlayer.create(getApplicationContext(), R.raw.bomb_tick);
    	player.setOnPreparedListener(new PreparedHandler());
    	handler.removeCallbacks(tickTask);
    	timeLeftMillis = idleMillis;
    	remainingTimeText = MyApplication.formatTime(timeLeftMillis);
    	showTimeText(remainingTimeText);
    	handler.postDelayed(tickTask, 1000);
		MyApplication.isCountingDown = true;
	 }
	 
	 private void playDefaultRingtone(){
		 // The default ringtone must resolve to an existing file through MediaStore; otherwise a
		 // ringtone-specific error is shown and the service stops.
		 Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
		 boolean isFileExists = MyApplication.fileExists(getFilePath(this,defaultRingtoneUri));
		 if(defaultRingtoneUri!=null&&isFileExists){
			try{
				player = MediaPlayer.create(getApplicationContext(),defaultRingtoneUri);
				player.setLooping(false);
				player.setOnPreparedListener(new PreparedHandler());
				player.setOnCompletionListener(new CompletionHandler());
				// A seek completion stops and releases the player and is then treated as the end
				// of playback.
				player.setOnSeekCompleteListener(new SeekCompleteHandler());
			}
			catch(Exception e){
				showErrorAndStop(R.string.sound_play_exception);
			}
		 }
		 else {
			 showErrorAndStop(R.string.special_sound_fake_ringtone_no_ringtone_found); 
		 }
	 } 

	 private void playDefaultNotification(){
		 // Same flow as the ringtone, but for the default notification sound and without a seek
		 // listener.
		 Uri defaultNotificationUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
		 boolean isFileExists = MyApplication.fileExists(getFilePath(this,defaultNotificationUri));
		 if(defaultNotificationUri!=null&&isFileExists){
			 try{
				 player = MediaPlayer.create(getApplicationContext(),defaultNotificationUri);
				 player.setLooping(false); 	 
				 player.setOnPreparedListener(new PreparedHandler());
				 player.setOnCompletionListener(new CompletionHandler());
			 }
		     catch (Exception e){
		    	showErrorAndStop(R.string.sound_play_exception);
		     }
		 }
		 else {
			 showErrorAndStop(R.string.special_sound_fake_ringtone_no_notification_found); 
		 }
	 } 
	 
	 /**
	  * Worked example: with repeatCount 2, the first end leaves 1 and starts a gap, the next end
	  * leaves 0, and the third end stops the service, giving three plays in all.
	  */
	 final void onPlaybackFinished(){
		 MyApplication.isSoundPlaying = false;
		 // With playTimeMode 1 the sound never repeats and goes straight to the stop branch.
		 if(MyApplication.playTimeMode==1) repeatCount = 0;
		 if (repeatCount==-1) repeatCount = 999999999;
		 // Decide what to do next, repeat or end.
		 if (repeatCount>0){
			 repeatCount--;
			 startCountdown();
		 }// Not repeat, clear playback status and stop this service.
		 else{
			 resetPlaybackUi();
			 MyApplication.updateDrawerState();
		     MyApplication.updateIdleTimeState();
			 cancelNotification();
			 stopSelf();
		 }
	 }
	 
	 private void playDefaultAlarm(){
		 // Same flow as the ringtone, for the default alarm sound, including the seek listener.
		 Uri defaultAlarmUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
		 boolean isFileExists = MyApplication.fileExists(getFilePath(this,defaultAlarmUri));
		 if(defaultAlarmUri!=null&&isFileExists){
			try{
				player = MediaPlayer.create(getApplicationContext(),defaultAlarmUri);
				player.setLooping(false);
				player.setOnPreparedListener(new PreparedHandler());
				player.setOnCompletionListener(new CompletionHandler());
				player.setOnSeekCompleteListener(new SeekCompleteHandler());
			}
			catch(Exception e){
				showErrorAndStop(R.string.sound_play_exception);
			}
		 }
		 else {
			 showErrorAndStop(R.string.special_sound_fake_ringtone_no_alarm_found); 
		 }
	 }
	 
	 final class SeekCompleteHandler implements MediaPlayer.OnSeekCompleteListener{
		 
		 /**
		  * Ends the play early on any seek: stop and release come before onPlaybackFinished, which
		  * may start a new countdown.
		  */
		 public void onSeekComplete(MediaPlayer mp) {
			 player.stop();
			 player.release();
			 onPlaybackFinished();
		 }
	 }
	 
	 /**
	  * Recordings are opened from a file path with setDataSource and a blocking prepare, so the
	  * listeners are set before prepare runs.
	  */
	 private void playRecord(){
		 String recordFilePath = MyApplication.getPlayingRecordPath();
		 boolean isFileExists = MyApplication.fileExists(recordFilePath);
		 if(!isFileExists){
			 showErrorAndStop(R.string.special_sound_record_no_record_file_found); 
		 } 
		 else{
			try{
				player = new MediaPlayer();
				player.setDataSource(recordFilePath);
				player.setLooping(false); 
				player.setOnPreparedListener(new PreparedHandler());
				player.setOnCompletionListener(new CompletionHandler());
				player.prepare();
			}
			catch (Exception e){
				// Prints the exception before the error toast so the cause shows in the log.
				System.out.println("■ try catch 發生異常="+e);
				showErrorAndStop(R.string.sound_play_exception);
			}
		 }
	 }
		 
	 /**
	  * Same flow as playRecord, for the file path the user chose.
	  */
	 private void playSelectedFile(){
		 String selectedFilePath = MyApplication.getPlayingFilePath();
		 boolean isFileExists = MyApplication.fileExists(selectedFilePath);
		 if(!isFileExists){
			showErrorAndStop(R.string.special_sound_select_file_no_file_found); 
		 } 
		 else{
			 try{
				 player = new MediaPlayer();
				 player.setDataSource(selectedFilePath);
				 player.setLooping(false); 
				 player.setOnPreparedListener(new PreparedHandler());
				 player.setOnCompletionListener(new CompletionHandler());
				 player.prepare();
			 }
			 catch (Exception e){
				showErrorAndStop(R.string.sound_play_exception);
			 }
		 }
	 }
	 
	 private void restartPlaylist(){
		 // Only index 8 shuffles, so index 7 plays the enabled sounds in their loaded order.
		 if(playIndex==8) Collections.shuffle(SoundDbHelper.enabledSounds);
		 SoundDbHelper.playlistIndex = 0;
		 playPlaylistItem();
	 }
	 
	 /**
	  * Unlike PreparedHandler, it never sets isBombTicking.
	  */
	 final class PlaylistPreparedHandler implements MediaPlayer.OnPreparedListener{
		public void onPrepared(MediaPlayer mp) {
			applyVolume(volume);
			player.start(); 
			MyApplication.isSoundPlaying= true;
		}
	 }
	 
	 final class PlaylistCompletionHandler implements MediaPlayer.OnCompletionListener{
		public void onCompletion(MediaPlayer mp) { 
			// Moves on while items remain; with three items, indices 0 and 1 advance and the end
			// of index 2 decides about repeating. An empty list gives size minus 1 = -1, so it
			// goes straight to the repeat check.
			if(SoundDbHelper.playlistIndex<SoundDbHelper.enabledSounds.size()-1){	
				SoundDbHelper.playlistIndex++;
				playPlaylistItem();
			}
			else{
				MyApplication.isSoundPlaying = false;
				// Unlike onPlaybackFinished, playTimeMode 1 makes the playlist repeat without end.
				if(MyApplication.playTimeMode==1) repeatCount = 999999999;
				if (repeatCount==-1) repeatCount = 999999999;
				// Decide what to do next, repeat or end.
				if (repeatCount>0){
					repeatCount--;
					restartPlaylist();
				}// Not repeat, clear playback status and stop this service.
				else{
					resetPlaybackUi();
					MyApplication.updateDrawerState();
					MyApplication.updateIdleTimeState();
					cancelNotification();
					stopSelf();
				}
			}
		}
	 }
	 
	 /**
	  * Releases the previous item before resolving the next raw resource name from playlistIndex.
	  */
	 private void playPlaylistItem(){	
		 if(player!=null) player.release();
		 String rawFileName = MyApplication.dbHelper.getPlaylistItemRawName();
	     int fileId = getResources().getIdentifier(rawFileName, "raw", getPackageName());
		 try{
		   	player = MediaPlayer.create(getApplicationContext(), fileId);
		   	player.setLooping(false);
		   	player.setOnPreparedListener(new PlaylistPreparedHandler());
	     	player.setOnCompletionListener(new PlaylistCompletionHandler());
		 }
		 catch(Exception e){
		   	showErrorAndStop(R.string.sound_play_exception_no_sound);
		 }
	 }
	 
	 private void acquireWakeLock(){
		 if(wakeLock==null){
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running with the screen off; ON_AFTER_RELEASE asks the
			// system to keep the screen on briefly after release.
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Mp3PlayerService");
			// Not reference counted, so the single release in releaseWakeLock frees it however
			// many times acquire ran.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		 }
	 }
	 
	 /**
	  * Order matters: the notification is cancelled and the ticker stopped (which releases the
	  * player) before the rows show the total duration again and the service stops.
	  */
	 final void stopPlayback(){
		 cancelNotification();
		 stopTicker();
		 showTimeText(MyApplication.totalDurationText);
		 releasePlayer();
		 MyApplication.isBombTicking = false;
		 MyApplication.isSoundPlaying = false;
		 MyApplication.isCountingDown = false;
		 stopSelf();
	 }
	 
	 private PowerManager powerManager;
	 
	 /* This class extends from a Service. */
 @Override
 public IBinder onBind(Intent intent) {
         // Returns null, so clients cannot bind; the service is only started with intents.
         return null;
 }
 @Override
 public void onCreate() {
     super.onCreate();	        
     if(audioManager==null){
    	audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
     }
     // Obtained on each create; the notification helpers do nothing while it is null.
     notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

     initHandler();
     initTicker();
     acquireWakeLock();
 }
 
 @Override
 public void onDestroy() {
 	 super.onDestroy();
 		 
 	 if(player!=null) player.release();		 
 	 releaseWakeLock();
 	 // Passing true also removes the foreground notification posted by showForegroundNotification.
 	 this.stopForeground(true);
 }
 
 @Override
 public int onStartCommand(Intent intent, int flags, int startId) {		 
	 // A negative value raises the calling thread's scheduling priority.
	 android.os.Process.setThreadPriority(-15);
	 // intent==null when the application restarts.
	 if(intent==null){
    	 cancelAllNotifications();
    	 releaseWakeLock();
		 stopSelf();
		 android.os.Process.killProcess(android.os.Process.myPid());
     }
     // The "action" extra defaults to 0, so an intent without it stops playback; values other than
     // 0, 1, 3 and 4 are ignored.
     switch(intent.getIntExtra("action", 0)){				 
		case 0: stopPlayback(); break;
		 // 1.Reset counting down timer according to the previous tick.
		 // 2.Load current selected sound settings.
		 // 3.Start counting down.
		 case 1:{
    		// Stops any earlier tick chain and player first, so two countdowns never run at once.
    		stopTicker();  		 
    		loadSongSettings();
   			// With playTimeMode 1 and no time set, the countdown defaults to one hour (3600000
   			// ms).
   			if(timeLeftMillis==0&&MyApplication.playTimeMode==1) timeLeftMillis = 3600*1000;
		 
   		 	if(timeLeftMillis==0){
   		 		remainingTimeText = MyApplication.formatTime(timeLeftMillis);
                remainingTimeText = getResources().getText(R.string.listview_item_counter_time_playing).toString();
                // With no time set, message 1 is sent at once and no tick is posted.
                handler.obtainMessage(1, remainingTimeText).sendToTarget();
    		}
    		else{	
    			// Playback only starts here when playTimeMode is 1; otherwise only the countdown
    			// runs.
    			if(MyApplication.playTimeMode==1) playByMode();
    			handler.postDelayed(tickTask, 1000); // Begin to run this task one second later.
    			MyApplication.isCountingDown = true;
    		}
		 }
		 break;
			
	     // Stops the service without resetting the rows or flags, unlike stopPlayback.
	     case 3: stopSelf(); // Finish this service.
		 break;
		 
		 case 4: cancelNotification();
		 break;
     }	
     // The default result from Service may let the system recreate a killed service with a null
     // intent, which is the case handled at the top of this method.
     return super.onStartCommand(intent, flags, startId);
 }
 
}
