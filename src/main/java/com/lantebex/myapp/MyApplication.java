/*
 * Holds the app's shared state in static fields, along with helpers that keep the settings
 * drawer's rows in step with that state. Other code stores the row views here, and each row method
 * checks its view for null first, so calls made before the views exist do nothing. Row state comes
 * from comparing dbHelper.currentIndex with playingSoundIndex and recordingSoundIndex.
 * updateDrawerState, setDrawerEnabled and setRowsEnabled pass that state on to per-row methods,
 * which switch each row between normal and grey colours, swap its arrow image and set whether it
 * is enabled. File helpers map indices 3 and 4 to recording paths and 5 and 6 to picked-file
 * paths, and read their lengths through MediaPlayer; dbHelper must be set before any method that
 * reads currentIndex.
 */
package com.lantebex.myapp;

import android.app.Application;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantebex.guzhengmusic.R;

import java.io.File;
import java.util.Random;

/**
 * Adds no lifecycle overrides; every member is static, so the state lives as long as the process
 * and is reached as MyApplication.name from anywhere.
 */
public class MyApplication extends Application {

	public static View lastFavoriteRow;
	public static View lastAllSoundsRow;
	public static ImageView playingPlayButton;
	public static TextView playingTimeText;
	/**
	 * Row views are assigned by other code; the update methods below read them and skip their work
	 * while the row they need is still null.
	 */
	public static DrawerLayout drawerLayout;
	public static LinearLayout recordSettingRow;
	public static LinearLayout selectFileRow;
	public static LinearLayout timeSettingRow;
	public static LinearLayout repeatSettingRow;
	public static LinearLayout idleTimeSettingRow;
	public static LinearLayout defaultSettingRow;
	public static LinearLayout ringtoneSettingRow;
	public static LinearLayout notificationSettingRow;
	public static LinearLayout alarmSettingRow;
	public static LinearLayout saveAsSettingRow;
	public static TextView settingTitle;
	public static ImageView recordIcon;
	public static TextView settingTimeValue;
	public static TextView settingRepeatValue;
	public static TextView settingVolumeValue;
	public static TextView settingIdleTimeValue;
	public static ImageView settingReturnIcon;
	public static SeekBar volumeSeekBar;
	public static View settingListRow;
	public static SoundDbHelper dbHelper;
	public static View playingFavoriteRow;
	public static View playingAllSoundsRow;
	public static int playTimeMode=0;//目前为0
	
	/**
	 * Checked by linear scan in isSpecialSound, isSpecialSoundPlaying and isCustomSound. Every
	 * custom id is also a special id, so each test that passes isCustomSound also passes
	 * isSpecialSound.
	 */
	public static final int[] specialSoundIds = new int[] {
			0, 1, 2, 3, 4, 5, 6, 7, 8 };

	public static final int[] customSoundIds = new int[] { 3,4,5, 6 };

	/**
	 * When true, isSpecialSoundPlaying reports false whatever is playing.
	 */
	public static boolean isBombTicking = false;
	
	public static int position = 0;

	public static int shortDelayMs = 1000;

	public static int longDelayMs = 3000;

	public static int pulseDelayMs = 1000;

	public static int mediumDelayMs = 2000;

	public static int extraDelayMs = 3000;

	public static int tinyDelayMs = 100;

	public static int smallDelayMs = 200;

	public static int beatDelayMs = 1000;

	public static int maxRepeatCount = 5;

	public static int dwellDelayMs = 2000;
	
	public static boolean isEnabled = true;
	
	/**
	 * updateRecordIcon and updateRecordTime read this recording state; recordingSoundIndex picks
	 * the one item whose record row stays active and shows the running time.
	 */
	public static boolean isRecording = false;
	
	public static int recordingSoundIndex = -1;
	
	public static String recordTimeText = "00:00";
	
	/**
	 * Passed straight to formatTime, so it counts milliseconds: 65,000 shows as "01:05".
	 */
	public static int recordingTimeMs = 0;
	
	/**
	 * One shared animation that scales from 90% to 110% about the view's centre. showSelectedFile
	 * and updateRecordTime both set it to 200 ms and attach this same object to their own text
	 * views.
	 */
	private static ScaleAnimation pulseAnimation = new ScaleAnimation(0.9f,
			1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
	
	public static int notificationId = 0;
	
	/**
	 * -1 is the "nothing playing" value tested by updateDrawerState and updateIdleTimeState.
	 */
	public static int playingSoundIndex = -1;
	
	public static int lastPlayedIndex = -1;
	
	public static boolean isCountingDown = false;
	
	public static boolean isQueueRunning = false;
	
	public static boolean isIdleEnabled = true;
	
	public static boolean isSoundPlaying = false;
	
	public static String totalDurationText = "00:00";
	
	public static int activeSlot = 1;
	
	public static int currentTabIndex = 0;
	
	public static final int SETTING_SELECT_FILE_INDEX = 1;
	
	public static int pendingSoundIndex = 0;
	
	public static int pendingVolume = 0;
	
	/**
	 * Sets the index and the volume together in one call, so the two stored values always come
	 * from the same selection.
	 */
	public static void setPendingSelection(int index, int volume) {
		pendingSoundIndex = index;
		pendingVolume = volume;
	}
	
	/**
	 * The file's length in milliseconds, read as getFileDuration reads it; 0 when it cannot be read.
	 */
	public static int getMediaDuration(String path) {
		// Only a thrown exception gives 0; if getDuration itself reports -1 for an unknown length,
		// that -1 is returned. The finally block releases the player after the return value is
		// read.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			return mediaPlayer.getDuration();
		} catch (Exception e) {
			return 0;
		} finally {
			mediaPlayer.release();
		}
	}
	
	/**
	 * The picked file's length becomes the current sound's time.
	 */
	public static void setMediaDuration(int millis) {
		// Integer division drops any part below a second: 125,900 ms gives 125 s, stored as 2
		// minutes and 5 seconds.
		int seconds = millis / 1000;
		dbHelper.setTimeText(seconds / 60, seconds % 60);
	}
	
	/**
	 * Both ends are inclusive: 3 and 5 give nextInt(3) + 3, so one of 3, 4 or 5. If maxValue is
	 * below minValue, the bound is zero or negative and nextInt throws IllegalArgumentException.
	 */
	public static int randomBetween(int minValue, int maxValue) {
		Random random = new Random();
		return random.nextInt(maxValue - minValue + 1) + minValue;
	}

	public static String formatTime(int millis) {
		// A length, not a clock time: whole minutes and seconds, so 3,725,000 ms prints as "62:05".
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public static String getFileDuration(String path) {
		// A missing file and any setDataSource or prepare failure return the same empty-duration
		// string, so callers cannot tell them apart. recordSettingRow supplies the Resources on
		// both of those paths, so it must be non-null there.
		if (!fileExists(path)) {
			return recordSettingRow
					.getResources()
					.getString(
							R.string.recording_sound_record_time_duration_empty);
		} else {
			// The player is created for each call and released on both paths.
			MediaPlayer mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				// A reported duration of -1 truncates to 0 seconds and prints "00:00".
				return formatTime(mediaPlayer.getDuration());
			} catch (Exception e) {
				e.printStackTrace();
				return recordSettingRow
						.getResources()
						.getString(
								R.string.recording_sound_record_time_duration_empty);
			} finally {
				mediaPlayer.release();
			}
		}
	}


	
	/**
	 * The label is chosen first, whatever hasDelay is: current index 999 shows the bomb-counter
	 * string and any other index shows the idle-time name. Then true restores normal colours, the
	 * right arrow and enabled; false greys the name and value, shows the forbidden image and
	 * disables the row.
	 */
	public static void updateIdleTimeRow(boolean hasDelay) {
		if(MyApplication.idleTimeSettingRow != null) {
			ImageView idleTimeSettingArrow = (ImageView)MyApplication.idleTimeSettingRow.findViewById(R.id.imageview_setting_idle_time_arrow);
			TextView idleTimeSettingName = (TextView)MyApplication.idleTimeSettingRow.findViewById(R.id.textView_setting_idle_time_name);
			TextView idleTimeSettingValue = (TextView)MyApplication.idleTimeSettingRow.findViewById(R.id.textview_setting_idle_time_value);
			if(MyApplication.dbHelper.currentIndex == 999){//特效为炸弹音
				idleTimeSettingName.setText(MyApplication.idleTimeSettingRow.getResources().getString(R.string.drawer_textview_setting_special_sound_bomb_counter));
			}else {
				idleTimeSettingName.setText(MyApplication.idleTimeSettingRow.getResources().getString(R.string.drawer_textview_setting_idle_time_name));
			}
			
			
			if(hasDelay) {
				int normal = MyApplication.idleTimeSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name);
				idleTimeSettingName.setTextColor(normal);
				normal = MyApplication.idleTimeSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_value);
				idleTimeSettingValue.setTextColor(normal);
				idleTimeSettingArrow.setImageResource(R.drawable.image_drawer_volume_arrow_right2);
				MyApplication.idleTimeSettingRow.setEnabled(true);
			}else {
				int grey = MyApplication.idleTimeSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name_grey);
				idleTimeSettingName.setTextColor(grey);
				grey = MyApplication.idleTimeSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_value_grey);
				idleTimeSettingValue.setTextColor(grey);
				idleTimeSettingArrow.setImageResource(R.drawable.image_drawer_forbidden);
				MyApplication.idleTimeSettingRow.setEnabled(false);
			}
		}
	}
	
	/**
	 * Whether the playing sound is one of the special sounds; always false while the bomb ticks.
	 */
	public static boolean isSpecialSoundPlaying() {
		boolean result = false;
		if(isBombTicking) {
			return result;
		}
		
		// Linear scan of specialSoundIds. playingSoundIndex -1 never matches, so "nothing selected"
		// returns false.
		for(int i = 0;i < specialSoundIds.length;i++) {
			if(playingSoundIndex == specialSoundIds[i]) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
    /**
     * Returns true when the current index is one of customSoundIds, that is 3 to 6.
     */
    public static boolean isCustomSound() {
    	boolean result = false;
    	for(int i = 0;i < customSoundIds.length;i++) {
    		if(MyApplication.dbHelper.currentIndex == customSoundIds[i]) {
    			result = true;
    			break;
    		}
    	}
    	return result;
    }
    
    /**
     * Returns true when the current index is one of specialSoundIds, that is 0 to 8.
     */
    public static boolean isSpecialSound() {
    	boolean result = false;
    	for(int i = 0;i < specialSoundIds.length;i++) {
    		if(MyApplication.dbHelper.currentIndex == specialSoundIds[i]) {
    			result = true;
    			break;
    		}
    	}
    	return result;
    }
    
	/**
	 * Only checks that something exists at the path, so an existing directory also counts as
	 * present.
	 */
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	


	
	/**
	 * Shows the whole path, not just the name. setSelected(true) is what lets a TextView set up
	 * for marquee start scrolling. The 200 ms pulse has fillAfter false, so the text returns to
	 * normal scale afterwards.
	 */
	public static void showSelectedFile(String path) {
		if(MyApplication.selectFileRow != null) {
			TextView selectFileSettingValue = (TextView)MyApplication.selectFileRow.findViewById(R.id.textview_setting_select_file_value);
			selectFileSettingValue.setText(path);
			selectFileSettingValue.setSelected(true);//start marquee
			MyApplication.pulseAnimation.setDuration(200);
			MyApplication.pulseAnimation.setFillAfter(false);
			selectFileSettingValue.setAnimation(MyApplication.pulseAnimation);
			selectFileSettingValue.startAnimation(MyApplication.pulseAnimation);
		}
	}
	
	/**
	 * The row is enabled only when hasDelay is true and the current index is not 999. Index 999
	 * greys the row even when setDrawerEnabled(true) asks for enabled.
	 */
	public static void updateRepeatRow(boolean hasDelay) {
		if(MyApplication.repeatSettingRow != null) {
			ImageView repeatSettingArrow = (ImageView)MyApplication.repeatSettingRow.findViewById(R.id.imageview_setting_repeat_arrow);
			TextView repeatSettingName = (TextView)MyApplication.repeatSettingRow.findViewById(R.id.textview_setting_repeat_name);
			TextView repeatSettingValue = (TextView)MyApplication.repeatSettingRow.findViewById(R.id.textview_setting_repeat_value);
			
			if(hasDelay && MyApplication.dbHelper.currentIndex != 999) {
				int normal = MyApplication.repeatSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name);
				repeatSettingName.setTextColor(normal);
				normal = MyApplication.repeatSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_value);
				repeatSettingValue.setTextColor(normal);
				repeatSettingArrow.setImageResource(R.drawable.image_drawer_volume_arrow_right2);
				MyApplication.repeatSettingRow.setEnabled(true);
			}else {
				int grey = MyApplication.repeatSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name_grey);
				repeatSettingName.setTextColor(grey);
				grey = MyApplication.repeatSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_value_grey);
				repeatSettingValue.setTextColor(grey);
				repeatSettingArrow.setImageResource(R.drawable.image_drawer_forbidden);
				MyApplication.repeatSettingRow.setEnabled(false);
			}
		}
	}
	

	/**
	 * Returns the last path segment: "/a/b/song.mp3" gives "song.mp3".
	 */
	public static String getFileName(String path) {
		File file = new File(path);
		return file.getName();
	}
	
	public static void updateIdleTimeState() {
		// The row is enabled only while nothing plays and either the repeat count in currentRepeat
		// is above 0 or the index is 999. With nothing playing, "2" enables it; "0" greys it
		// unless the index is 999. The && stops before parseInt when something is playing;
		// otherwise currentRepeat must parse as an integer even for index 999, or
		// NumberFormatException is thrown.
		if((MyApplication.playingSoundIndex == -1)&&((Integer.parseInt(MyApplication.dbHelper.currentRepeat) > 0)||MyApplication.dbHelper.currentIndex == 999)) {
			updateIdleTimeRow(true);
		}else {
			updateIdleTimeRow(false);
		}
	}
	
	/**
	 * true restores the normal colour, the right arrow and enabled; false greys and disables the
	 * row. Only the name is recoloured, since this row has no value text.
	 */
	public static void updateDefaultRow(boolean disabled) {
		if(MyApplication.defaultSettingRow != null) {
			ImageView defaultSettingArrow = (ImageView)MyApplication.defaultSettingRow.findViewById(R.id.imageview_setting_default_arrow);
			TextView defaultSettingName = (TextView)MyApplication.defaultSettingRow.findViewById(R.id.textview_setting_default_name);
			
			if(disabled) {
				int normal = MyApplication.defaultSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name);
				defaultSettingName.setTextColor(normal);
				defaultSettingArrow.setImageResource(R.drawable.image_drawer_volume_arrow_right2);
				MyApplication.defaultSettingRow.setEnabled(true);
			}else {
				int grey = MyApplication.defaultSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name_grey);
				defaultSettingName.setTextColor(grey);
				defaultSettingArrow.setImageResource(R.drawable.image_drawer_forbidden);
				MyApplication.defaultSettingRow.setEnabled(false);
			}
		}
	}
	
	/**
	 * Hides the row for the special sounds and shows it otherwise.
	 */
	public static void updateSaveAsRow() {
		if(MyApplication.saveAsSettingRow != null) {
			// Custom ids 3 to 6 also fall in this set, so the row is hidden for them too.
			if(isSpecialSound()) {
				MyApplication.saveAsSettingRow.setVisibility(View.GONE);
			}else {
				MyApplication.saveAsSettingRow.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The two ifs are exclusive, so exactly one batch runs when drawerLayout is set and none runs
	 * otherwise. Each row method still applies its own null check and extra conditions. The
	 * record, ringtone, notification and alarm rows are not touched here.
	 */
	public static void setDrawerEnabled(boolean enabled) {
		if(MyApplication.drawerLayout != null && !enabled) {
			updateTimeRow(false);
			updateRepeatRow(false);
			updateIdleTimeRow(false);
			updateDefaultRow(false);
		}
		if(MyApplication.drawerLayout != null && enabled) {
			updateTimeRow(true);
			updateRepeatRow(true);
			updateIdleTimeRow(true);
			updateDefaultRow(true);
		}
	}
	
	public static void updateDrawerState() {
		if(MyApplication.drawerLayout != null) {
			// When the drawer's sound is the one playing, the settings rows are
			// greyed; with no selection (-1) they stay enabled.
			if(MyApplication.playingSoundIndex != -1 && (MyApplication.playingSoundIndex == MyApplication.dbHelper.currentIndex)) {
				setDrawerEnabled(false);
			}else {
				// setDrawerEnabled(true) enables the idle-time row without the rule in
				// updateIdleTimeState, so that rule applies again only when updateIdleTimeState is
				// called after this.
				setDrawerEnabled(true);
			}
		}
	}
	
	/**
	 * true gives normal name and value colours, the right arrow and an enabled row; false greys
	 * both texts, shows the forbidden image and disables the row.
	 */
	public static void updateRecordRow(boolean disabled) {
		if(MyApplication.recordSettingRow != null) {
			ImageView recordSettingArrow = (ImageView)MyApplication.recordSettingRow.findViewById(R.id.imageview_setting_record_arrow);
			TextView recordSettingName = (TextView)MyApplication.recordSettingRow.findViewById(R.id.textview_setting_record_name);
			TextView recordSettingValue = (TextView)MyApplication.recordSettingRow.findViewById(R.id.textview_setting_record_value);
			
			if(disabled) {
				int normal = MyApplication.recordSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name);
				recordSettingName.setTextColor(normal);
				normal = MyApplication.recordSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_value);
				recordSettingValue.setTextColor(normal);
				recordSettingArrow.setImageResource(R.drawable.image_drawer_volume_arrow_right2);
				MyApplication.recordSettingRow.setEnabled(true);
			}else {
				int grey = MyApplication.recordSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name_grey);
				recordSettingName.setTextColor(grey);
				grey = MyApplication.recordSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_value_grey);
				recordSettingValue.setTextColor(grey);
				recordSettingArrow.setImageResource(R.drawable.image_drawer_forbidden);
				MyApplication.recordSettingRow.setEnabled(false);
			}
		}
	}
	
	/**
	 * Updates the record icon and the record row from the current recording state.
	 */
	public static void updateRecordIcon() {
		if(MyApplication.recordIcon != null) {
			if(isRecording) {
				// While recording, only the item that owns the recording (recordingSoundIndex) keeps
				// the record row active. Every other item shows the disabled icon.
				if(recordingSoundIndex == MyApplication.dbHelper.currentIndex) {
					updateRecordRow(true);
					MyApplication.recordIcon.setBackgroundResource(R.drawable.image_drawer_record_off_icon);
				}else {
					updateRecordRow(false);
					MyApplication.recordIcon.setBackgroundResource(R.drawable.image_drawer_record_disable_icon);
				}
			}else {
				// When not recording, the row is enabled with the "on" icon for every current
				// index.
				updateRecordRow(true);
				MyApplication.recordIcon.setBackgroundResource(R.drawable.image_drawer_record_on_icon);
			}
		}
	}
	
	/**
	 * true enables the row with the normal name colour; false greys and disables it. It follows
	 * the same pattern as the notification and alarm rows.
	 */
	public static void updateRingtoneRow(boolean disabled) {
		if(MyApplication.ringtoneSettingRow != null) {
			ImageView ringtoneSettingArrow = (ImageView)MyApplication.ringtoneSettingRow.findViewById(R.id.imageview_setting_set_as_ringtone_arrow);
			TextView ringtoneSettingName = (TextView)MyApplication.ringtoneSettingRow.findViewById(R.id.textview_setting_set_as_ringtone_name);
			
			if(disabled) {
				int normal = MyApplication.ringtoneSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name);
				ringtoneSettingName.setTextColor(normal);
				ringtoneSettingArrow.setImageResource(R.drawable.image_drawer_volume_arrow_right2);
				MyApplication.ringtoneSettingRow.setEnabled(true);
			}else {
				int grey = MyApplication.ringtoneSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name_grey);
				ringtoneSettingName.setTextColor(grey);
				ringtoneSettingArrow.setImageResource(R.drawable.image_drawer_forbidden);
				MyApplication.ringtoneSettingRow.setEnabled(false);
			}
		}
	}

	/**
	 * For the item being recorded, shows the running elapsed time in red. For any other item,
	 * shows the saved recording's length from getRecordPath, or the empty-duration text. The
	 * result is also kept in recordTimeText.
	 */
	public static void updateRecordTime() {
		if(MyApplication.recordSettingRow != null) {
			TextView recordSettingName = (TextView)MyApplication.recordSettingRow.findViewById(R.id.textview_setting_record_name);
			TextView recordSettingValue = (TextView)MyApplication.recordSettingRow.findViewById(R.id.textview_setting_record_value);
			// The row-name colour is used for both texts on the non-recording branch;
			// updateRecordRow uses the separate value colour for the value text.
			int normal = recordSettingValue.getResources().getColor(R.color.drawer_textview_setting_row_name);
			
			if(MyApplication.dbHelper.currentIndex == recordingSoundIndex) {
				// recordingTimeMs holds milliseconds (TimerTickRunnable adds 1000 a tick), which is
				// what the formatter reads.
				recordTimeText = formatTime(recordingTimeMs);
				recordSettingName.setTextColor(Color.RED);
				recordSettingValue.setTextColor(Color.RED);
			}else {
				recordTimeText = getFileDuration(getRecordPath());
				recordSettingName.setTextColor(normal);
				recordSettingValue.setTextColor(normal);
			}
			recordSettingValue.setText(recordTimeText);
			MyApplication.pulseAnimation.setDuration(200);
			MyApplication.pulseAnimation.setFillAfter(false);
			recordSettingValue.setAnimation(MyApplication.pulseAnimation);
			recordSettingValue.startAnimation(MyApplication.pulseAnimation);
		}
	}
	
	public static void updateNotificationRow(boolean disabled) {
		if(MyApplication.notificationSettingRow != null) {
			ImageView notificationSettingArrow = (ImageView)MyApplication.notificationSettingRow.findViewById(R.id.imageview_setting_set_as_notification_arrow);
			TextView notificationSettingName = (TextView)MyApplication.notificationSettingRow.findViewById(R.id.textview_setting_set_as_notification_name);
			
			if(disabled) {
				int normal = MyApplication.notificationSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name);
				notificationSettingName.setTextColor(normal);
				notificationSettingArrow.setImageResource(R.drawable.image_drawer_volume_arrow_right2);
				MyApplication.notificationSettingRow.setEnabled(true);
			}else {
				int grey = MyApplication.notificationSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name_grey);
				notificationSettingName.setTextColor(grey);
				notificationSettingArrow.setImageResource(R.drawable.image_drawer_forbidden);
				MyApplication.notificationSettingRow.setEnabled(false);
			}
		}
	}
	
	/**
	 * Indices 3 and 4 map to two fixed .3gp files under the external-storage root. Any other index
	 * returns the root directory itself, which exists, so getFileDuration goes on to prepare,
	 * fails and shows the empty-duration text.
	 */
	public static String getRecordPath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(MyApplication.dbHelper.currentIndex == 3) {
			path += "/media/audio/com.lantebex.guzhengmusic/MyRecord1.3gp";
		}
		if(MyApplication.dbHelper.currentIndex == 4) {
			path += "/media/audio/com.lantebex.guzhengmusic/MyRecord2.3gp";
		}
		return path;
	}
	
	public static void updateAlarmRow(boolean disabled) {
		if(MyApplication.alarmSettingRow != null) {
			ImageView alarmSettingArrow = (ImageView)MyApplication.alarmSettingRow.findViewById(R.id.imageview_setting_set_as_alarm_arrow);
			TextView alarmSettingName = (TextView)MyApplication.alarmSettingRow.findViewById(R.id.textview_setting_set_as_alarm_name);
			
			if(disabled) {
				int normal = MyApplication.alarmSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name);
				alarmSettingName.setTextColor(normal);
				alarmSettingArrow.setImageResource(R.drawable.image_drawer_volume_arrow_right2);
				MyApplication.alarmSettingRow.setEnabled(true);
			}else {
				int grey = MyApplication.alarmSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name_grey);
				alarmSettingName.setTextColor(grey);
				alarmSettingArrow.setImageResource(R.drawable.image_drawer_forbidden);
				MyApplication.alarmSettingRow.setEnabled(false);
			}
		}
	}
	
	public static String getPlayingRecordPath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// This differs from getRecordPath: it uses playingSoundIndex and returns "" for any sound
		// other than 3 or 4.
		if(playingSoundIndex == 3) {
			path += "/media/audio/com.lantebex.guzhengmusic/MyRecord1.3gp";
			return path;
		}
		if(playingSoundIndex == 4) {
			path += "/media/audio/com.lantebex.guzhengmusic/MyRecord2.3gp";
			return path;
		}
		return "";
	}

	/**
	 * Same normal/grey switch as the idle-time row, but with no index-999 check and no label
	 * change.
	 */
	public static void updateTimeRow(boolean hasDelay) {
		if(MyApplication.timeSettingRow != null) {
			ImageView timeSettingArrow = (ImageView)MyApplication.timeSettingRow.findViewById(R.id.imageview_setting_time_arrow);
			TextView timeSettingName = (TextView)MyApplication.timeSettingRow.findViewById(R.id.textview_setting_time_name);
			TextView timeSettingValue = (TextView)MyApplication.timeSettingRow.findViewById(R.id.textview_setting_time_value);
			
			if(hasDelay) {
				int normal = MyApplication.timeSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name);
				timeSettingName.setTextColor(normal);
				normal = MyApplication.timeSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_value);
				timeSettingValue.setTextColor(normal);
				timeSettingArrow.setImageResource(R.drawable.image_drawer_volume_arrow_right2);
				MyApplication.timeSettingRow.setEnabled(true);
			}else {
				int grey = MyApplication.timeSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_name_grey);
				timeSettingName.setTextColor(grey);
				grey = MyApplication.timeSettingRow.getResources().getColor(R.color.drawer_textview_setting_row_value_grey);
				timeSettingValue.setTextColor(grey);
				timeSettingArrow.setImageResource(R.drawable.image_drawer_forbidden);
				MyApplication.timeSettingRow.setEnabled(false);
			}
		}
	}
	
	/**
	 * A counterpart to setDrawerEnabled for the ringtone, notification and alarm rows; exactly one
	 * batch runs when drawerLayout is set.
	 */
	public static void setRowsEnabled(boolean rowsEnabled) {
		if((MyApplication.drawerLayout != null) && !rowsEnabled) {
			updateRingtoneRow(false);
			updateNotificationRow(false);
			updateAlarmRow(false);
		}
		if((MyApplication.drawerLayout != null) && rowsEnabled) {
			updateRingtoneRow(true);
			updateNotificationRow(true);
			updateAlarmRow(true);
		}
	}
	
	/**
	 * Maps the playing index 5 or 6 to the matching picked-file path in SoundDbHelper; any other
	 * index gives "". Unlike getCurrentFilePath, it does not read dbHelper.
	 */
	public static String getPlayingFilePath() {
		String path = "";
		if(playingSoundIndex == 5) {
			path  = SoundDbHelper.selectFile1Path;
		}else if(playingSoundIndex == 6){
			path  = SoundDbHelper.selectFile2Path;
		}
		return path;
	}
	
	/**
	 * Same mapping as getPlayingFilePath but keyed on dbHelper.currentIndex, so dbHelper must
	 * already be set.
	 */
	public static String getCurrentFilePath() {
		String path = "";
		if(dbHelper.currentIndex == 5) {
			path  = SoundDbHelper.selectFile1Path;
		}else if(dbHelper.currentIndex == 6){
			path  = SoundDbHelper.selectFile2Path;
		}
		return path;
	}
}
