/*
 * Runs the main screen, which has two tabs of sounds shown in one fragment container and a
 * right-side settings drawer whose rows open dialogs, time pickers, a file chooser and outside
 * intents. Most shared state lives in static fields of MyApplication and SoundDbHelper, such as
 * currentIndex, allSounds and dbHelper, and this activity also publishes its drawer views there so
 * other classes can update or disable them. Confirming a "set as" dialog leads to setSystemSound,
 * which registers a sound in MediaStore and makes it the default ringtone, notification or alarm.
 * Recording pairs startRecording with stopRecording around a MediaRecorder, a one-second timer and
 * a status-bar notification. An interstitial ad loads in onCreate, and closing it loads the banner
 * ad.
 */
package com.lantebex.myapp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lantebex.guzhengmusic.R;
import com.lantebex.mydialog.FiveStarDialogFragment;
import com.lantebex.mydialog.RepeatSelectDialogFragment;
import com.lantebex.myservice.Mp3PlayerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MainActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Non-null only between a startRecording call and the stopRecording that releases it;
	 * onDestroy checks it to decide whether a recording must still be stopped.
	 */
	private MediaRecorder recorder;
	/**
	 * Set in onCreate. The notification methods check it for null before they notify or cancel.
	 */
	private NotificationManager nm;
	private FavoritesFragment favoritesFragment;
	private AllSoundsFragment allSoundsFragment;
	private FragmentManager fragmentManager;
	private TextView favoritesTextView;
	private TextView allSoundsTextView;
	private ImageView favoritesUnderline;
	private ImageView allSoundsUnderline;
	private DrawerLayout settingDrawer;
	private TextView settingTitle;
	private LinearLayout settingRecordLayout;
	private LinearLayout settingSelectFileLayout;
	private LinearLayout settingTimeLayout;
	private LinearLayout settingRepeatLayout;
	private LinearLayout settingIdleTimeLayout;
	private LinearLayout settingResetDefaultLayout;
	private LinearLayout settingSetAsRingtoneLayout;
	private LinearLayout settingSetAsNotificationLayout;
	private LinearLayout settingSetAsAlarmLayout;
	private LinearLayout settingFiveStarsLayout;
	private LinearLayout settingContactUsLayout;
	private LinearLayout settingMoreAppsLayout;
	private LinearLayout settingQuitAppLayout;
	private LinearLayout settingSaveAsLayout;
	private ImageView settingRecordIcon;
	private TextView settingRepeatValue;
	private TextView settingTimeValue;
	private TextView settingVolumeValue;
	private TextView settingIdleTimeValue;
	private ImageView settingReturnIcon;
	private SeekBar volumeSeekBar;
	private static ConnectivityManager connectivityManager;
	/**
	 * Created by loadInterstitialAd in onCreate and read by showInterstitialAndSetVolume, which
	 * shows it only after it has loaded.
	 */
	public static InterstitialAd interstitialAd;
	/**
	 * Created lazily, the first time the drawer opens while it is null or after the interstitial
	 * closes. onDestroy destroys it and sets it back to null.
	 */
	public static AdView bannerAd;
	private LinearLayout bannerAdContainer;
	// Handler and Runnable for recording timer
	Handler handler = new Handler();
	/**
	 * First posted one second after recording starts and removed in stopRecording; it receives
	 * this activity so it can work with it while ticking.
	 */
	Runnable recordingTimer = new TimerTickRunnable(this);

	/**
	 * 取得檔案的path而用URI
	 * 
	 * @param context
	 *            : 要取得資訊的context, 通常傳入this
	 * @param uri
	 *            : URI
	 * @return 檔案的path, 失敗時為空字串
	 */
	private String getPathFromUri(Context context, Uri uri) {
		// Asks only for the DATA column of the picked media row. A null cursor, a missing column
		// or an empty result all throw inside the try, and the catch turns each of them into an
		// empty string.
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Audio.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null,
					null);
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(columnIndex);
		} catch (Exception e) {
			return "";
		} finally {
			// Runs after the return value has been computed, so the cursor is closed on both the
			// success path and the error path.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * 將res/raw的檔案讀取後寫入file, 注意這個method會同步執行直到複製完成
	 * 
	 * @param resId
	 *            : res/raw id
	 * @param targetFile
	 *            : 將要被寫入的file
	 */
	private boolean copyRawResourceToFile(int resId, File targetFile) {
		// Creates any missing parent folders first, because FileOutputStream cannot create a file
		// in a directory that does not exist.
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			int count;
			// Copies in 1 KB chunks until read reports the end of the stream. For example, a
			// 2500-byte resource is written as 1024, 1024 and then 452 bytes.
			byte buffer[] = new byte[1024];
			inputStream = getResources().openRawResource(resId);
			outputStream = new FileOutputStream(targetFile);
			while ((count = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, count);
			}
			// True tells applyMediaStoreSound that the target file is complete and can be
			// registered.
			return true;
		} catch (Exception e) {
			// 如果沒有將res/raw Resource的檔案copy到SDcard, 則儲存格式會錯誤
			// 可能的錯誤有: 讀取不到raw檔案
			// 或是建立副本檔時出現io exception
			Toast.makeText(
					this,
					getResources().getString(
							R.string.setAsRingingCopyRawFileToSDcardFailed),
					Toast.LENGTH_LONG).show();
			// False makes the caller stop before it registers a file that may be missing or
			// incomplete.
			return false;
		} finally {
			// The streams are closed whether the copy worked or not.
			try {
				if (outputStream != null) outputStream.close();
				if (inputStream != null) inputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 根據index載入相對應的tab
	 * 
	 * @param index
	 *            : tab的index
	 */
	private void showTabFragment(int index) {
		// Each call builds a new fragment and replaces whatever the container held. For an index
		// other than 0 or 1 the transaction is never committed and currentTabIndex stays as it
		// was.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (index) {
		case 0:
			favoritesFragment = new FavoritesFragment();
			fragmentTransaction.replace(R.id.fragment_container, favoritesFragment)
					.commit();
			// Records the shown tab in shared state so other classes can tell which list is
			// visible.
			MyApplication.currentTabIndex = 0;
			break;
		case 1:
			allSoundsFragment = new AllSoundsFragment();
			fragmentTransaction.replace(R.id.fragment_container, allSoundsFragment)
					.commit();
			MyApplication.currentTabIndex = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * 將res/raw的檔案讀取後寫入file, 注意這個method會同步執行直到複製完成
	 * 
	 * @param resId
	 *            : res/raw id
	 * @param file
	 *            : 將要被寫入的file
	 */
	final void copyRawResourceWithToast(int resId, File file) {
		// Does the same chunked copy as copyRawResourceToFile, but returns nothing and reports the
		// result only through a short success or failure toast.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		InputStream inStream = null;
		FileOutputStream fout = null;
		try {
			int count;
			byte buffer[] = new byte[1024];
			inStream = getResources().openRawResource(resId);
			fout = new FileOutputStream(file);
			while ((count = inStream.read(buffer)) > 0) {
				fout.write(buffer, 0, count);
			}
			Toast.makeText(
					this,
					getResources().getString(
							R.string.drawer_textview_setting_save_as_success),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.drawer_textview_setting_save_as_failed),
					Toast.LENGTH_SHORT).show();
		} finally {
			try {
				if (fout != null) fout.close();
				if (inStream != null) inStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 由String建立file, 然後確認其parent folders是否已存在, 若不存在則建立之,
	 * 並刪除已存在的檔案
	 * 
	 * @param filename
	 *            : 由filename建立file物件
	 */
	private void prepareFile(String filename) {
		// Makes sure the parent folder exists and deletes any old file, so the recorder writes a
		// new file instead of adding to an earlier recording.
		File file = new File(filename);
		File folder = file.getParentFile();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * soundType 0 means ringtone, 1 means notification and 2 means alarm, as the switches below
	 * show. MyApplication.isCustomSound() decides whether the current recorded or selected file is
	 * registered where it is, or whether a bundled sound is copied out first.
	 */
	final void setSystemSound(int soundType) {
		if (MyApplication.isCustomSound()) {
			applyCustomSound(soundType);
		} else {
			applyMediaStoreSound(soundType);
		}
	}

	/**
	 * 設定MediaStore中的聲音為方案檔的聲音檔
	 * 
	 * @param soundType
	 *            : 設定為ringtone, notification或是alarm
	 */
	final private void applyMediaStoreSound(int soundType) {
		// soundType picks a fixed target file name under the external storage directory, together
		// with the matching IS_RINGTONE, IS_NOTIFICATION and IS_ALARM flags and title. Each call
		// for the same type overwrites that same file.
		ContentValues values = new ContentValues();
		File destinationFile = null;
		// 設定不同的sound type之後, 所要使用的目的原始資料夾
		switch (soundType) {
		case 0:
			destinationFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(),
					"/media/audio/com.lantebex.guzhengmusic/MyRingtone.mp3");
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.MediaColumns.TITLE, "MyRingtone");
			break;
		case 1:
			destinationFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(),
					"/media/audio/com.lantebex.guzhengmusic/MyNotification.mp3");
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.MediaColumns.TITLE, "MyNotification");
			break;
		case 2:
			destinationFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(),
					"/media/audio/com.lantebex.guzhengmusic/MyAlarm.mp3");
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.MediaColumns.TITLE, "MyAlarm");
			break;
		default:
			break;
		}
		// Indices 0, 1 and 2 copy nothing, because the switch further down reuses the current
		// system default for them. Any other index copies its raw resource to the target file. For
		// example, index 7 with soundType 2 writes MyAlarm.mp3.
		if (SoundDbHelper.currentIndex != 0
				&& SoundDbHelper.currentIndex != 1
				&& SoundDbHelper.currentIndex != 2) {
			// A failed copy has shown its toast; nothing is entered or set.
			if (!copyRawResourceToFile(
					MyApplication.dbHelper
							.getRawResourceId(SoundDbHelper.currentIndex),
					destinationFile)) {
				return;
			}
		}
		// Built for every index, but values is only inserted in the default branch of the next
		// switch.
		values.put(MediaStore.Audio.AudioColumns.DATA,
				destinationFile.getAbsolutePath());
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
		// The size is read after the copy, so it matches the written file.
		values.put(MediaStore.Audio.AudioColumns.SIZE,
				destinationFile.length());
		values.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.app_name));
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		Uri newUri;
		ContentResolver resolver = getContentResolver();
		Uri fileUri = MediaStore.Audio.Media.getContentUriForPath(destinationFile
				.getAbsolutePath());
		// For indices 0 to 2 the URI comes from the current system default of the matching type.
		// For example, currentIndex 1 with soundType 0 makes the current default notification
		// sound the ringtone.
		switch (SoundDbHelper.currentIndex) {
		case 0:
			newUri = RingtoneManager.getActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE);
			System.out.println("newUri=SPECIAL_SOUND_MY_RINGTONE");
			break;
		case 1:
			newUri = RingtoneManager.getActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_NOTIFICATION);
			System.out.println("newUri=SPECIAL_SOUND_MY_NOTIFICATION");
			break;
		case 2:
			newUri = RingtoneManager.getActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_ALARM);
			System.out.println("newUri=SPECIAL_SOUND_MY_ALARM");
			break;
		// Deletes any existing MediaStore row with the same file path before inserting, so setting
		// the same type again does not leave duplicate rows for one file.
		default:
			// 找出sound file的Uri, 如果有的話刪除
			Cursor soundFileCursor = resolver.query(fileUri, null,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { destinationFile.getAbsolutePath() }, null);
			if (soundFileCursor.getCount() > 0) {
				resolver.delete(fileUri, MediaStore.MediaColumns.DATA + "=?",
						new String[] { destinationFile.getAbsolutePath() });
			}
			soundFileCursor.close();
			// The URI of the new row is what gets set as the system default below.
			newUri = resolver.insert(fileUri, values);
			break;
		}
		// A separate switch on soundType, so the source URI chosen from currentIndex and the
		// target default type are picked independently.
		switch (soundType) {
		case 0:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE, newUri);
			break;
		case 1:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_NOTIFICATION, newUri);
			break;
		case 2:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_ALARM, newUri);
			break;
		default:
			break;
		}
		showSetSuccessMessage(soundType);
	}

	/**
	 * 使用錄音檔或選擇的聲音檔路徑
	 * 
	 * @param soundType
	 *            : 設定為ringtone, notification或是alarm
	 */
	final private void applyCustomSound(int soundType) {
		// Unlike applyMediaStoreSound, this copies nothing and registers the file where it is.
		// Indices 3 and 4 use the recording path as 3GPP audio that is not music, and indices 5
		// and 6 use the chosen file path as generic audio that is marked as music.
		ContentValues values = new ContentValues();
		String path = "";
		switch (SoundDbHelper.currentIndex) {
		case 3:
			path = MyApplication.getRecordPath();
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/3gpp");
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			break;
		case 4:
			path = MyApplication.getRecordPath();
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/3gpp");
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			break;
		case 5:
			path = MyApplication.getCurrentFilePath();
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
			break;
		case 6:
			path = MyApplication.getCurrentFilePath();
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
			break;
		default:
			break;
		}
		// The path comes from the currentIndex switch above, and the flags and title come from the
		// soundType switch below.
		File destinationFile = new File(path);
		switch (soundType) {
		case 0:
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.MediaColumns.TITLE, "MyRingtone");
			break;
		case 1:
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.MediaColumns.TITLE, "MyNotification");
			break;
		case 2:
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.MediaColumns.TITLE, "MyAlarm");
			break;
		default:
			break;
		}
		values.put(MediaStore.MediaColumns.DATA,
				destinationFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.SIZE, destinationFile.length());
		values.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.app_name));
		ContentResolver resolver = getContentResolver();
		Uri fileUri = MediaStore.Audio.Media.getContentUriForPath(destinationFile
				.getAbsolutePath());
		// Same delete-then-insert step as the bundled path: any row whose DATA equals this path is
		// removed first, so a file is never listed twice.
		Cursor soundFileCursor = resolver.query(fileUri, null,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { destinationFile.getAbsolutePath() }, null);
		if (soundFileCursor.getCount() > 0) {
			resolver.delete(fileUri, MediaStore.MediaColumns.DATA + "=?",
					new String[] { destinationFile.getAbsolutePath() });
		}
		soundFileCursor.close();
		// The returned row URI becomes the default for the chosen type in the switch that follows.
		Uri uri = resolver.insert(fileUri, values);
		switch (soundType) {
		case 0:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_RINGTONE, uri);
			break;
		case 1:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_NOTIFICATION, uri);
			break;
		case 2:
			RingtoneManager.setActualDefaultRingtoneUri(this,
					RingtoneManager.TYPE_ALARM, uri);
			break;
		default:
			break;
		}
		showSetSuccessMessage(soundType);
	}

	private void showSetSuccessMessage(int soundType) {
		// Builds "name already-text type already-text1" from string resources. For example, an
		// alarm gives the sound name, a space, the "already" phrase, the alarm label and the
		// closing phrase.
		String currentDisplayName = SoundDbHelper.allSounds
				.get(SoundDbHelper.currentIndex).get("name");
		String alreadyText = getString(R.string.drawer_textview_setting_set_as_already);
		String alreadyText1 = getString(R.string.drawer_textview_setting_set_as_already1);
		String type = "";
		switch (soundType) {
		case 0:
			type = getString(R.string.drawer_textview_setting_set_as_ringtone_name);
			break;
		case 1:
			type = getString(R.string.drawer_textview_setting_set_as_notification_name);
			break;
		case 2:
			type = getString(R.string.drawer_textview_setting_set_as_alarm_name);
			break;
		default:
			break;
		}
		String message = currentDisplayName + " " + alreadyText + " " + type
				+ " " + alreadyText1;
		new BottomToast(this).show(message, R.drawable.icon_smile4);
	}

	/**
	 * 在DrawerLayout中設定View的OnClickListener 主要有Record, Select Sound File,
	 * Timer, Reset Default按鈕
	 */
	private void bindSettingViews() {
		// The drawer starts locked closed, so a swipe cannot open it. SettingDrawerListener
		// unlocks it after it opens and locks it again when it closes.
		settingDrawer = (DrawerLayout) findViewById(R.id.drawer_layout_setting);
		settingDrawer.setDrawerListener(new SettingDrawerListener());
		settingDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// 設定Record, Timer, Reset Default等按鈕的OnClickListener
		settingRecordLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_record);
		settingRecordLayout.setOnClickListener(new RecordClickListener());
		settingSelectFileLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_select_file);
		settingSelectFileLayout.setOnClickListener(new SelectFileClickListener());
		settingTimeLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_time);
		settingTimeLayout.setOnClickListener(new TimeClickListener());
		settingRepeatLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_repeat);
		settingRepeatLayout.setOnClickListener(new RepeatClickListener());
		settingIdleTimeLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_idle_time);
		settingIdleTimeLayout.setOnClickListener(new IdleTimeClickListener());
		settingSetAsRingtoneLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_set_as_ringtone);
		settingSetAsRingtoneLayout.setOnClickListener(new SetRingtoneClickListener());
		settingSetAsNotificationLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_set_as_notification);
		settingSetAsNotificationLayout.setOnClickListener(new SetNotificationClickListener());
		settingSetAsAlarmLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_set_as_alarm);
		settingSetAsAlarmLayout.setOnClickListener(new SetAlarmClickListener());
		settingResetDefaultLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_default);
		settingResetDefaultLayout
				.setOnClickListener(new ResetDefaultClickListener());
		settingFiveStarsLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_five_stars);
		settingFiveStarsLayout.setOnClickListener(new FiveStarsClickListener());
		settingContactUsLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_contact_us);
		settingContactUsLayout.setOnClickListener(new ContactUsClickListener());
		settingMoreAppsLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_more_apps);
		settingMoreAppsLayout.setOnClickListener(new MoreAppsClickListener());
		settingQuitAppLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_quit_app);
		settingQuitAppLayout.setOnClickListener(new QuitClickListener());
		settingSaveAsLayout = (LinearLayout) findViewById(R.id.LinearLayout_setting_save_as);
		settingSaveAsLayout.setOnClickListener(new SaveAsClickListener());
		// 保存settingRecordLayout等的Reference到MyApplication
		MyApplication.recordSettingRow = settingRecordLayout;
		MyApplication.selectFileRow = settingSelectFileLayout;
		MyApplication.timeSettingRow = settingTimeLayout;
		MyApplication.repeatSettingRow = settingRepeatLayout;
		MyApplication.idleTimeSettingRow = settingIdleTimeLayout;
		MyApplication.defaultSettingRow = settingResetDefaultLayout;
		MyApplication.ringtoneSettingRow = settingSetAsRingtoneLayout;
		MyApplication.notificationSettingRow = settingSetAsNotificationLayout;
		MyApplication.alarmSettingRow = settingSetAsAlarmLayout;
		MyApplication.saveAsSettingRow = settingSaveAsLayout;
		// 保存settingTitle, settingRecordIcon, settingIdleTimeValue
		// , settingRepeatValue, settingTimeValue, settingVolumeValue,
		// settingReturnIcon, volumeSeekBar的Reference到MyApplication
		settingTitle = (TextView) findViewById(R.id.textview_setting_title);
		settingRecordIcon = (ImageView) findViewById(R.id.imageview_setting_record_icon);
		settingRepeatValue = (TextView) findViewById(R.id.textview_setting_repeat_value);
		settingTimeValue = (TextView) findViewById(R.id.textview_setting_time_value);
		settingVolumeValue = (TextView) findViewById(R.id.textview_setting_volume_value);
		settingIdleTimeValue = (TextView) findViewById(R.id.textview_setting_idle_time_value);
		settingReturnIcon = (ImageView) findViewById(R.id.imageview_setting_return);
		// The return icon toggles the drawer; it does more than close it.
		settingReturnIcon.setOnClickListener(new CloseDrawerClickListener());
		volumeSeekBar = (SeekBar) findViewById(R.id.seekbar_setting_volume);
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener());
		// The touch listener keeps the drawer from taking horizontal drags while the user moves
		// the volume slider.
		volumeSeekBar.setOnTouchListener(new VolumeTouchListener());
		// The drawer and its value views are shared through MyApplication so the database helper
		// and other classes can write current values, such as the volume text, straight into them.
		MyApplication.drawerLayout = settingDrawer;
		MyApplication.settingTitle = settingTitle;
		MyApplication.recordIcon = settingRecordIcon;
		MyApplication.settingRepeatValue = settingRepeatValue;
		MyApplication.settingTimeValue = settingTimeValue;
		MyApplication.settingVolumeValue = settingVolumeValue;
		MyApplication.settingIdleTimeValue = settingIdleTimeValue;
		MyApplication.settingReturnIcon = settingReturnIcon;
		MyApplication.volumeSeekBar = volumeSeekBar;
		// bind views for favorites and all sounds tabs
		favoritesTextView = (TextView) findViewById(R.id.textview_favorites_tab);
		// Both tab labels use this activity's onClick, which maps each view id to a tab index.
		favoritesTextView.setOnClickListener(this);
		allSoundsTextView = (TextView) findViewById(R.id.textview_all_sounds_tab);
		allSoundsTextView.setOnClickListener(this);
		favoritesUnderline = (ImageView) findViewById(R.id.imageview_favorites_background);
		allSoundsUnderline = (ImageView) findViewById(R.id.imageview_all_sounds_background);
	}

	/**
	 * 將所有tab的字設為unselected的顏色且隱藏底線。
	 */
	private void resetTabColors() {
		// Clears both tabs first so that selectTab can highlight exactly one of them.
		favoritesTextView.setTextColor(getResources().getColor(
				R.color.text_tab_unselected));
		allSoundsTextView.setTextColor(getResources().getColor(
				R.color.text_tab_unselected));
		favoritesUnderline.setVisibility(View.INVISIBLE);
		allSoundsUnderline.setVisibility(View.INVISIBLE);
	}

	private void showTimePicker() {
		// The stored minutes and seconds fill the picker's hour and minute fields, and
		// TimeSetListener receives the picked pair back.
		int hour = MyApplication.dbHelper.getTimeMinutes();
		int minute = MyApplication.dbHelper.getTimeSeconds();
		RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog
				.newInstance(new TimeSetListener(this), hour, minute, false);
		timePickerDialog.show(getSupportFragmentManager(), "FRAG_TAG_TIME_PICKER");
	}

	private void showExitDialog() {
		// Yes hands the exit to ExitDialogListener. No has a null listener, so it only closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.titleExitMessageTitle))
				.setIcon(R.drawable.icon_ready2)
				.setMessage(
						getResources().getString(R.string.titleExitMessage))
				.setPositiveButton(
						getResources().getString(R.string.dialog_confirm_yes),
						new ExitDialogListener(this))
				.setNegativeButton(
						getResources().getString(R.string.dialog_confirm_no),
						null).show();
	}

	private void showRepeatDialog() {
		// The repeat choice is handled inside RepeatSelectDialogFragment; this only shows it under
		// a fixed tag.
		RepeatSelectDialogFragment repeatSelectDialogFragment = RepeatSelectDialogFragment
				.newInstance();
		repeatSelectDialogFragment.show(getSupportFragmentManager(),
				"drawer_repeat_select_dialog");
	}

	private void showIdleTimePicker() {
		// The same picker pattern as showTimePicker, using the idle minutes and seconds and
		// IdleTimeSetListener, under its own tag.
		int hour = MyApplication.dbHelper.getIdleMinutes();
		int minute = MyApplication.dbHelper.getIdleSeconds();
		RadialTimePickerDialog radialTimePickerDialog = RadialTimePickerDialog
				.newInstance(new IdleTimeSetListener(this), hour, minute, false);
		radialTimePickerDialog.show(getSupportFragmentManager(),
				"FRAG_TAG_IDLE_TIME_PICKER");
	}

	private void showFiveStarsDialog() {
		// The rating dialog is shown as a support-library fragment under a fixed tag.
		FiveStarDialogFragment fragment = FiveStarDialogFragment.newInstance();
		fragment.show(getSupportFragmentManager(), "five_stars_dialog");
	}

	/**
	 * 通知使用者要選擇setting的ringtone聲音, <br>
	 * 設定一個AlertDialog, 並且有兩個predefined的動作
	 */
	private void showRingtoneConfirmDialog() {
		// The question reads "sound name + ringtone label + ?". RingtoneConfirmListener gets this
		// activity so that it can act on the confirmation.
		String message = SoundDbHelper.allSounds
				.get(SoundDbHelper.currentIndex).get("name");
		String type = message
				+ " "
				+ getResources().getString(
						R.string.drawer_textview_setting_set_as_ringtone_name);
		new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(
										R.string.drawer_textview_setting_set_as_ringtone_name))
				.setIcon(R.drawable.icon_ready3).setMessage(type + " ?")
				.setPositiveButton(
						getResources().getString(R.string.dialog_confirm_yes),
						new RingtoneConfirmListener(this))
				.setNegativeButton(
						getResources().getString(R.string.dialog_confirm_no),
						null).show();
	}

	/**
	 * 通知使用者要選擇setting的notification聲音, <br>
	 * 設定一個AlertDialog
	 */
	private void showNotificationConfirmDialog() {
		// The same confirm pattern as the ringtone dialog, with the notification label and
		// NotificationConfirmListener.
		String message = SoundDbHelper.allSounds
				.get(SoundDbHelper.currentIndex).get("name");
		String type = message
				+ " "
				+ getResources()
						.getString(
								R.string.drawer_textview_setting_set_as_notification_name);
		new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(
										R.string.drawer_textview_setting_set_as_notification_name))
				.setIcon(R.drawable.icon_ready8).setMessage(type + " ?")
				.setPositiveButton(
						getResources().getString(R.string.dialog_confirm_yes),
						new NotificationConfirmListener(this))
				.setNegativeButton(
						getResources().getString(R.string.dialog_confirm_no),
						null).show();
	}

	/**
	 * 儲存目前setting的sound到手機底下
	 */
	private void showSaveAsDialog() {
		// The target is the external storage directory, then /everybodys_sound/, then the current
		// sound's name with .mp3 appended.
		String file = "/everybodys_sound/"
				+ SoundDbHelper.allSounds
						.get(SoundDbHelper.currentIndex).get("name")
				+ ".mp3";
		File soundFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), file);
		// The resource id and file are fixed now and given to SaveAsConfirmListener, so the save
		// uses the sound that was current when the dialog opened, even if currentIndex changes
		// before the user answers.
		int soundResId = MyApplication.dbHelper
				.getRawResourceId(SoundDbHelper.currentIndex);
		String message = getResources().getString(
				R.string.drawer_textview_setting_save_as_message)
				+ "\n"
				+ "/everybodys_sound/" + " ?";
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.drawer_textview_setting_save_as_name))
				.setIcon(R.drawable.icon_ready4).setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.dialog_confirm_yes),
						new SaveAsConfirmListener(this, soundResId, soundFile))
				.setNegativeButton(
						getResources().getString(R.string.dialog_confirm_no),
						null).show();
	}

	/**
	 * 通知使用者要選擇setting的alarm聲音, <br>
	 * 設定一個AlertDialog, 並且有兩個predefined的動作
	 */
	private void showAlarmConfirmDialog() {
		// The same confirm pattern again, with the alarm label and AlarmConfirmListener.
		String message = SoundDbHelper.allSounds
				.get(SoundDbHelper.currentIndex).get("name");
		message += " "
				+ getResources().getString(
						R.string.drawer_textview_setting_set_as_alarm_name);
		new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(
										R.string.drawer_textview_setting_set_as_alarm_name))
				.setIcon(R.drawable.icon_ready4)
				.setMessage(message + " ?")
				.setPositiveButton(
						getResources().getString(R.string.dialog_confirm_yes),
						new AlarmConfirmListener(this))
				.setNegativeButton(
						getResources().getString(R.string.dialog_confirm_no),
						null).show();
	}

	private void initSoundSettings() {
		// The database copy runs before both loads, so they read the prepared database. onCreate
		// runs this before views are bound and before the first tab is shown.
		MyApplication.dbHelper = new SoundDbHelper(this,
				SoundDbHelper.dbName);
		MyApplication.dbHelper.copyDatabaseIfNeeded();
		MyApplication.dbHelper.loadAllSounds();
		MyApplication.dbHelper.loadSelectedFiles();
	}

	private void showRecordDialog() {
		// The recording starts only after the user confirms, through RecordConfirmListener.
		// Stopping in RecordClickListener needs no dialog.
		String title = getResources().getString(
				R.string.recording_sound_dialog_title);
		String message = getResources().getString(
				R.string.recording_sound_dialog_message);
		new AlertDialog.Builder(this).setTitle(title)
				.setIcon(R.drawable.icon_ready2).setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.dialog_confirm_yes),
						new RecordConfirmListener(this))
				.setNegativeButton(
						getResources().getString(R.string.dialog_confirm_no),
						null).show();
	}

	/**
	 * 開始錄音
	 */
	final void startRecording() {
		// MediaRecorder must get its source and output format before the output file and the
		// encoder, which is why the setters come in this order.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// 錄音檔的路徑
		String recordingPath = MyApplication.getRecordPath();
		prepareFile(recordingPath);
		recorder.setOutputFile(recordingPath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioSamplingRate(44100);
		recorder.setAudioEncodingBitRate(320000);
		// A value of zero for the maximum duration and for the maximum file size turns both limits
		// off, so only the user or an error ends the recording.
		recorder.setMaxDuration(0);
		recorder.setMaxFileSize(0);
		recorder.setOnErrorListener(new RecorderErrorListener());
		// If prepare or start throws, stopRecording releases the recorder and resets the shared
		// recording state.
		try {
			recorder.prepare();
			recorder.start();
			// 將錄音狀態設定為true
			MyApplication.isRecording = true;
			// Remembers which sound slot the recording belongs to. stopRecording resets it to -1.
			MyApplication.recordingSoundIndex = SoundDbHelper.currentIndex;
			MyApplication.updateRecordIcon();
			// 將錄音時間設定為0秒及其影響的物件
			MyApplication.recordingTimeMs = 0;
			MyApplication.updateRecordTime();
			// 一秒後開始recording timer
			handler.postDelayed(recordingTimer, 1000L);
			Toast.makeText(
					this,
					getResources().getString(
							R.string.recording_sound_dialog_start_recording),
					Toast.LENGTH_LONG).show();
			// Disables the drawer rows so that no other setting can change while the microphone is
			// in use.
			MyApplication.setRowsEnabled(false);
			showRecordingNotification();
		} catch (Exception e) {
			stopRecording();
		}
	}

	/**
	 * 結束錄音
	 */
	private void stopRecording() {
		// recorder is null when no recording was ever started, and then only the shared state and
		// the UI are reset.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 錄音未成功開始時, stop()會丟出例外
			}
			// Release runs even when stop failed, and setting the field to null keeps onDestroy
			// from stopping the same recorder twice.
			recorder.release();
			recorder = null;
		}
		MyApplication.isRecording = false;
		MyApplication.recordingSoundIndex = -1;
		MyApplication.updateRecordIcon();
		MyApplication.updateRecordTime();
		// remove timer callback for recording
		handler.removeCallbacks(recordingTimer);
		Toast.makeText(
				this,
				getResources().getString(
						R.string.recording_sound_dialog_stop_recording),
				Toast.LENGTH_LONG).show();
		// Turns the rows back on, reversing the setRowsEnabled(false) in startRecording.
		MyApplication.setRowsEnabled(true);
		cancelRecordingNotification();
	}

	/**
	 * 當錄音狀態時, 將app狀態放到notification bar上
	 */
	private void showRecordingNotification() {
		// Uses the older Notification fields and setLatestEventInfo. Tapping the notification
		// opens MainActivity, and FLAG_AUTO_CANCEL removes it after the tap.
		Notification recordingNotification = new Notification();
		// Intent for recording notification
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		recordingNotification.icon = R.drawable.image_app_icon;
		recordingNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		recordingNotification
				.setLatestEventInfo(
						this,
						getString(R.string.app_name),
						getString(R.string.drawer_textview_setting_record_value_recording),
						pendingIntent);
		if (nm != null) {
			// cancelRecordingNotification removes the notification by this same id, so both calls
			// must keep it.
			nm.notify(7777, recordingNotification);
		}
	}

	/**
	 * Package-private and safe to call when nothing is showing; onDestroy calls it in addition to
	 * stopRecording.
	 */
	final void cancelRecordingNotification() {
		if (nm != null) {
			nm.cancel(7777);
		}
	}

	private void loadBannerAd() {
		// A new AdView is made on every call. Clearing the container first keeps only one banner
		// in the layout.
		bannerAd = new AdView(this);
		bannerAd.setAdSize(AdSize.SMART_BANNER);
		bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		bannerAd.setAdListener(new BannerAdListener());
		bannerAdContainer = (LinearLayout) findViewById(R.id.linearlayout_banner_ad);
		bannerAdContainer.removeAllViews();
		bannerAdContainer.addView(bannerAd);
		AdRequest adRequest = buildAdRequest();
		bannerAd.loadAd(adRequest);
	}

	private void loadInterstitialAd() {
		// Its listener shows the ad as soon as it loads, through onAdLoaded and
		// showInterstitialAndSetVolume.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new InterstitialAdListener());
		AdRequest adRequest = buildAdRequest();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * 選顯示favorites tab或是all sounds tab
	 * 
	 * @param index
	 *            : tab的index
	 */
	public void selectTab(int index) {
		// Clears both tabs, then colours and underlines the chosen one and swaps in its fragment.
		// An index other than 0 or 1 leaves both tabs plain.
		resetTabColors();
		switch (index) {
		case 0:
			// highlight text color and underline
			favoritesTextView.setTextColor(getResources().getColor(
					R.color.text_tab_selected));
			favoritesUnderline.setVisibility(View.VISIBLE);
			// show fragment
			showTabFragment(0);
			break;
		case 1:
			// highlight text color and underline
			allSoundsTextView.setTextColor(getResources().getColor(
					R.color.text_tab_selected));
			allSoundsUnderline.setVisibility(View.VISIBLE);
			// show fragment
			showTabFragment(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 儲存選擇的資訊, 若interstitial ad已載入則顯示
	 */
	public void showInterstitialAndSetVolume(int selectedIndex, int volumeLevel) {
		// The selection is stored before anything else, so it is kept even when the ad is not
		// ready. The ad is shown only when it exists and has finished loading.
		MyApplication.setPendingSelection(selectedIndex, volumeLevel);
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * 建立廣告請求
	 * 
	 * @return 新的AdRequest
	 */
	public AdRequest buildAdRequest() {
		// A plain request with no targeting or test-device settings, shared by both ad types.
		return new AdRequest.Builder().build();
	}

	/**
	 * Each callback only calls the base class. A banner that fails to load just leaves the
	 * container showing no ad.
	 */
	class BannerAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			// The switch lists the error codes, but no branch acts on any of them.
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				break;
			default:
				break;
			}
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
		}
	}

	class InterstitialAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			// Closing the interstitial is one of the two places, along with the first opening of
			// the drawer, where the banner gets loaded.
			loadBannerAd();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				break;
			default:
				break;
			}
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			// Because loading starts in onCreate, the interstitial shows as soon as it arrives,
			// and it passes the stored pending index and volume back through setPendingSelection
			// unchanged.
			showInterstitialAndSetVolume(MyApplication.pendingSoundIndex,
					MyApplication.pendingVolume);
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result of the file chooser is handled, and only when the user actually picked
		// something.
		if (requestCode == MyApplication.SETTING_SELECT_FILE_INDEX
				&& resultCode == RESULT_OK) {
			Uri uri = data.getData();
			String soundPath = getPathFromUri(this, uri);
			// 根據目前選擇的聲音儲存檔案路徑
			int mediaDuration = MyApplication.getMediaDuration(soundPath);
			// The duration is stored for any current index. The path itself goes only into slot 5
			// or slot 6; with any other index the saved paths stay the same but the display is
			// still updated.
			MyApplication.setMediaDuration(mediaDuration);
			if (SoundDbHelper.currentIndex == 5) {
				SoundDbHelper.selectFile1Path = soundPath;
			} else if (SoundDbHelper.currentIndex == 6) {
				SoundDbHelper.selectFile2Path = soundPath;
			}
			MyApplication.dbHelper.saveSelectedFiles();
			MyApplication.showSelectedFile(MyApplication.getFileName(soundPath));
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first. The exit question appears only when the drawer is
		// already closed.
		if (MyApplication.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			MyApplication.drawerLayout
					.closeDrawers();
		} else {
			showExitDialog();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the two tab labels register this activity as their click listener.
		switch (view.getId()) {
		case R.id.textview_favorites_tab:
			selectTab(0);
			break;
		case R.id.textview_all_sounds_tab:
			selectTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database helper must exist before bindSettingViews and selectTab, since the drawer
		// listeners and the fragments read MyApplication.dbHelper.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initSoundSettings();
		fragmentManager = getSupportFragmentManager();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		bindSettingViews();
		selectTab(0);
		// create a connectivity manager
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// load interstitial ad
		loadInterstitialAd();
	}

	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (bannerAd != null) {
			// The AdView is destroyed and the static field set to null, so no later callback
			// reaches an ad from this activity.
			bannerAd.destroy();
			bannerAd = null;
		}
		// A recording in progress is stopped and its recorder released.
		if (recorder != null) {
			stopRecording();
		}
		super.onDestroy();
		cancelRecordingNotification();
	}

	@Override
	protected void onPause() {
		// pause the AdView.
		if (bannerAd != null) {
			// Pausing the banner before super.onPause stops ad refresh while the activity is not
			// in the foreground.
			bannerAd.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// raise the thread priority
		android.os.Process.setThreadPriority(-15);
		// Resume the AdView.
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Listeners
	/**
	 * 當settings drawer開啟時，解除locking <br>
	 * 當settings drawer關閉時，重新lock起來 <br>
	 * 
	 */
	class SettingDrawerListener implements DrawerListener {

		@Override
		public void onDrawerSlide(View arg0, float arg1) {
		}

		@Override
		public void onDrawerOpened(View arg0) {
			// Unlocking lets the user swipe the open drawer closed. The banner is loaded only if
			// none exists yet.
			MyApplication.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			if (bannerAd == null) {
				loadBannerAd();
			}
		}

		@Override
		public void onDrawerClosed(View arg0) {
			// Closing the drawer saves the current sound settings, then locks the drawer again so
			// it cannot be swiped open.
			MyApplication.dbHelper.saveCurrentSound();
			MyApplication.drawerLayout
					.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		@Override
		public void onDrawerStateChanged(int arg0) {
		}
	}

	/**
	 * 切換Drawer的開關
	 * 
	 */
	class CloseDrawerClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Closes the drawer if it is open on the right edge, and opens it there otherwise.
			if (MyApplication.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				MyApplication.drawerLayout
						.closeDrawers();
			} else {
				MyApplication.drawerLayout
						.openDrawer(Gravity.RIGHT);
			}
		}
	}

	class ResetDefaultClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The reset is done entirely by the database helper for the current sound.
			MyApplication.dbHelper.resetCurrentSound();
		}
	}

	class SetRingtoneClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Each set-as click only asks for confirmation; nothing changes until the user says
			// yes.
			showRingtoneConfirmDialog();
		}
	}

	class SetNotificationClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			showNotificationConfirmDialog();
		}
	}

	class SaveAsClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			showSaveAsDialog();
		}
	}

	/**
	 * 詢問是否將目前的聲音設定為alarm聲音
	 * 
	 */
	class SetAlarmClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			showAlarmConfirmDialog();
		}
	}

	/**
	 * 顯示五顆星評分的dialog
	 * 
	 */
	class FiveStarsClickListener implements OnClickListener {
		public void onClick(View view) {
			// Shows the rating dialog.
			showFiveStarsDialog();
		}
	}

	/**
	 * 使用email聯絡開發者, 通知其意見
	 * 
	 */
	class ContactUsClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// The message/rfc822 type offers the send action to email apps. The subject is the
			// "about" string followed by the app name in single quotes.
			Intent intent = new Intent(Intent.ACTION_SEND);
			String subject = getResources().getString(
					R.string.email_subjcet_about)
					+ "'"
					+ getResources().getString(R.string.app_name)
					+ "'";
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@example.com" });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.setType("message/rfc822");
			try {
				// With no app able to handle the intent, startActivity throws, and the catch shows
				// a failure message instead of crashing.
				startActivity(intent);
			} catch (Exception e) {
				new BottomToast(MainActivity.this)
						.show(getString(R.string.link_failed),
								R.drawable.icon_cry1);
			}
		}
	}

	class MoreAppsClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Opens a store page with ACTION_VIEW and shows the same failure message when no app
			// can open the link.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("https://play.google.com/store/apps/developer?id=Example%20Developer"));
			try {
				startActivity(intent);
			} catch (Exception e) {
				new BottomToast(MainActivity.this)
						.show(getString(R.string.link_failed),
								R.drawable.icon_cry1);
			}
		}
	}

	class QuitClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Uses the same confirmation as the back button, so quitting always asks first.
			showExitDialog();
		}
	}

	class RepeatClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			showRepeatDialog();
		}
	}

	class IdleTimeClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			showIdleTimePicker();
		}
	}

	class TimeClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			showTimePicker();
		}
	}

	/**
	 * 開啟選擇音訊檔案的畫面
	 * 
	 */
	class SelectFileClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The chooser lists apps that can pick from external audio. The picked item returns in
			// onActivityResult under SETTING_SELECT_FILE_INDEX.
			Intent intent = Intent.createChooser(
					new Intent(Intent.ACTION_PICK,
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI),
					getText(R.string.drawer_setting_select_file_chooser_title));
			startActivityForResult(intent,
					MyApplication.SETTING_SELECT_FILE_INDEX);
		}
	}

	/**
	 * 按下record時，開始或結束錄音
	 * 
	 */
	class RecordClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// start or stop recording
			if (MyApplication.isRecording) {
				stopRecording();
			} else {
				showRecordDialog();
			}
		}
	}

	/**
	 * 當錯誤產生時，將錄音結束
	 * 
	 */
	class RecorderErrorListener implements OnErrorListener {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			// simply stop recording without doing save
			stopRecording();
		}
	}

	/**
	 * 當音量SeekBar改變時, 改變播放中聲音的音量
	 * 
	 */
	class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int volume,
				boolean fromUser) {
			// A position of 0 is raised to 1 so the stored volume is never silent. For example, 0
			// becomes 1, which is 0.01 for the player, and 75 gives 0.75.
			if (volume == 0) {
				volume = 1;
			}
			MyApplication.dbHelper.setVolumeText(volume);
			if (MyApplication.isCountingDown || MyApplication.isSoundPlaying) {
				// The live volume changes only when the sound in the drawer is the one playing or
				// counting down; otherwise only the text is updated.
				if (MyApplication.playingSoundIndex == SoundDbHelper.currentIndex) {
					float playerVolume = (float) volume / 100;
					if (Mp3PlayerService.player != null &&
							MyApplication.isSoundPlaying) {
						// Applied at once only when a player exists and sound is actually playing.
						Mp3PlayerService.setVolumeLevel(playerVolume);
					}
					// The stored volume is updated even when nothing is playing yet, so playback
					// that starts after a countdown uses the new level.
					Mp3PlayerService.volume = playerVolume;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}
	}

	class VolumeTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On press, the parent, such as the drawer, stops taking the touch stream so a
				// horizontal drag moves the slider. On release, the parent may take touches again.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			// Passes the event on to the SeekBar itself and consumes it, so the slider still moves
			// while the parent cannot take the drag.
			v.onTouchEvent(event);
			return true;
		}

	}
}
