/*
 * Drives the settings drawer through AppHost as a user would. Each test opens the drawer from a
 * row's setting button, taps its rows and answers dialogs and pickers. It then reads both the
 * drawer's views and the stored sound fields. setUp starts a fresh app for every test, and the
 * helpers advance the clock 100 ms after each tap so that posted work has run before the asserts.
 */
package com.lantebex.myapp;

import static com.lantebex.myapp.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.doomonafireball.betterpickers.radialtimepicker.RadialPickerLayout;
import com.google.android.gms.ads.AdView;
import com.lantebex.guzhengmusic.R;
import com.lantebex.myservice.Mp3PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	private AppHost host;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		activity = host.start();
	}

	private String shown(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean visible(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void tapRow(int id) {
		activity.findViewById(id).performClick();
		host.advance(100);
	}

	/**
	 * Needs an AlertDialog to have just been shown; with none, the latest dialog is null and this
	 * throws.
	 */
	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.advance(100);
	}

	private String stored(int id, String column) {
		// Reloads first, so the value read is what the database holds now, not the list from the
		// last load.
		MyApplication.dbHelper.loadAllSounds();
		return SoundDbHelper.allSounds.get(id).get(column);
	}

	/** Turns the radial picker of the dialog with this tag to h:m and taps Done. */
	private void pick(String tag, int h, int m) {
		// The picker fragment is found by the tag it was shown with. Its dialog's decor view holds
		// the library's radial picker and Done button.
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		View view = picker.getDialog().getWindow().getDecorView();
		((RadialPickerLayout) view.findViewById(com.doomonafireball.betterpickers.R.id.time_picker)).setTime(h, m);
		view.findViewById(com.doomonafireball.betterpickers.R.id.done_button).performClick();
		host.advance(100);
	}

	@Test
	public void drawerShowsTheSoundsSettingsAndTheRowsOfItsKind() {
		// Rain is a bundled sound, so the drawer offers save-as but neither recording nor file
		// selection.
		host.openDrawer(activity, 9);
		assertTrue(MyApplication.drawerLayout.isDrawerOpen(Gravity.RIGHT));
		assertEquals("Rain", shown(R.id.textview_setting_title));
		assertEquals("10:00", shown(R.id.textview_setting_time_value));
		assertEquals("No repeat", shown(R.id.textview_setting_repeat_value));
		assertEquals("00:00", shown(R.id.textview_setting_idle_time_value));
		assertEquals("80", shown(R.id.textview_setting_volume_value));
		assertFalse(visible(R.id.LinearLayout_setting_record));
		assertFalse(visible(R.id.LinearLayout_setting_select_file));
		assertTrue(visible(R.id.LinearLayout_setting_save_as));
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.linearlayout_banner_ad)).getChildAt(0) instanceof AdView);
		// The return button and the back press in the next block are two ways to close the drawer;
		// both are checked.
		activity.findViewById(R.id.imageview_setting_return).performClick();
		host.slide(false);
		assertFalse(MyApplication.drawerLayout.isDrawerOpen(Gravity.RIGHT));

		// Sound 3 is the one that records, and sound 5, below, takes a picked file.
		host.openDrawer(activity, 3);
		assertTrue(visible(R.id.LinearLayout_setting_record));
		assertFalse(visible(R.id.LinearLayout_setting_select_file));
		assertFalse(visible(R.id.LinearLayout_setting_save_as));
		activity.onBackPressed();
		host.slide(false);
		assertFalse(MyApplication.drawerLayout.isDrawerOpen(Gravity.RIGHT));

		host.openDrawer(activity, 5);
		assertFalse(visible(R.id.LinearLayout_setting_record));
		assertTrue(visible(R.id.LinearLayout_setting_select_file));
		assertEquals("Tap to select a file", shown(R.id.textview_setting_select_file_value));
	}

	@Test
	public void pickersSetTimeAndIdleAndClosingTheDrawerSavesThem() {
		// Forest repeats once, so its idle gap can be set.
		host.openDrawer(activity, 12);
		// The picker's hour field is taken as minutes and its minute field as seconds.
		tapRow(R.id.LinearLayout_setting_time);
		pick("FRAG_TAG_TIME_PICKER", 2, 30);
		assertEquals("02:30", shown(R.id.textview_setting_time_value));
		assertEquals("02:30", AppHost.rowTime(activity, 12));
		tapRow(R.id.LinearLayout_setting_idle_time);
		pick("FRAG_TAG_IDLE_TIME_PICKER", 0, 7);
		assertEquals("00:07", shown(R.id.textview_setting_idle_time_value));
		((SeekBar) activity.findViewById(R.id.seekbar_setting_volume)).setProgress(40);
		assertEquals("40", shown(R.id.textview_setting_volume_value));
		// Until the drawer closes, the database still holds the default 5 s. Closing saves 02:30
		// as 2 × 60 + 30 = 150, and the idle pick of 0:07 as 7.
		assertEquals("5", stored(12, "time"));
		activity.onBackPressed();
		host.slide(false);
		assertEquals("150", stored(12, "time"));
		assertEquals("7", stored(12, "idle"));
		assertEquals("40", stored(12, "volume"));
	}

	@Test
	public void repeatDialogChecksTheCurrentChoiceAndStoresThePick() {
		host.openDrawer(activity, 9);
		tapRow(R.id.LinearLayout_setting_repeat);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.listview_drawer_repeat_dialog);
		// The seven choices are indexed by repeat count; index 0 is checked because Rain's value
		// is No repeat.
		assertEquals(7, choices.getCount());
		assertEquals(R.drawable.image_drawer_repeat_dialog_item_checked, shadowOf(((android.widget.ImageView) choices.getChildAt(0)
				.findViewById(R.id.image_drawer_repeat_select_list_ischecked_icon)).getDrawable()).getCreatedFromResId());
		// Tapping index 2 closes the dialog and stores 2, shown as 2 times.
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		host.advance(100);
		assertFalse(dialog.isShowing());
		assertEquals("2 times", shown(R.id.textview_setting_repeat_value));
		assertEquals("2", stored(9, "repeat"));
	}

	@Test
	@Config(qualifiers = "h300dp")
	public void repeatDialogMarksTheTappedChoiceWhenTheListScrolls() {
		host.openDrawer(activity, 0);
		tapRow(R.id.LinearLayout_setting_repeat);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_drawer_repeat_dialog);
		choices.setSelection(6);
		host.advance(100);
		View last = choices.getChildAt(choices.getChildCount() - 1);
		choices.performItemClick(last, 6, 6);
		assertEquals(R.drawable.image_drawer_repeat_dialog_item_checked, shadowOf(((android.widget.ImageView) last
				.findViewById(R.id.image_drawer_repeat_select_list_ischecked_icon)).getDrawable()).getCreatedFromResId());
		assertEquals("6", stored(0, "repeat"));
	}

	@Test
	public void volumeFollowsTheSoundWhileItPlays() {
		// A 60 s length keeps the sound from ending while the test runs.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		host.tap(activity, 12, R.id.click_play);
		// 6.5 s takes the clock past Forest's stored 5 s time before the check that the player is
		// still running.
		host.advance(6500);
		assertTrue(Mp3PlayerService.player.isPlaying());
		host.openDrawer(activity, 12);
		((SeekBar) activity.findViewById(R.id.seekbar_setting_volume)).setProgress(50);
		AudioManager audio = (AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
		// Progress is a share of the music stream's maximum: 50 sets half of it, rounded down, and
		// the service's volume to 0.5.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0.5f, Mp3PlayerService.volume, 0.001f);
	}

	@Test
	public void resetDefaultRestoresTheSoundsDefaults() {
		host.openDrawer(activity, 12);
		tapRow(R.id.LinearLayout_setting_time);
		pick("FRAG_TAG_TIME_PICKER", 3, 0);
		((SeekBar) activity.findViewById(R.id.seekbar_setting_volume)).setProgress(20);
		// Reset default restores Forest's defaults: 5 s time, 3 s idle, Once and volume 80, both
		// in the text and on the seek bar.
		tapRow(R.id.LinearLayout_setting_default);
		assertEquals("00:05", shown(R.id.textview_setting_time_value));
		assertEquals("00:03", shown(R.id.textview_setting_idle_time_value));
		assertEquals("Once", shown(R.id.textview_setting_repeat_value));
		assertEquals("80", shown(R.id.textview_setting_volume_value));
		assertEquals(80, ((SeekBar) activity.findViewById(R.id.seekbar_setting_volume)).getProgress());
	}

	@Test
	public void setAsRingtoneNotificationAndAlarmMakesTheSoundTheDefault() {
		host.openDrawer(activity, 9);
		int[] rows = { R.id.LinearLayout_setting_set_as_ringtone, R.id.LinearLayout_setting_set_as_notification,
				R.id.LinearLayout_setting_set_as_alarm };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] names = { "Ringtone", "Notification", "Alarm" };
		// For each type, confirming writes the sound to external storage and makes it that type's
		// default. The default uri is then resolved through the media store's _data column back to
		// the file.
		for (int i = 0; i < 3; i++) {
			tapRow(rows[i]);
			confirm();
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]);
			Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			assertTrue(cursor.moveToFirst());
			File file = new File(cursor.getString(0));
			cursor.close();
			assertTrue(file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
			assertTrue(file.length() > 0);
			assertEquals("Rain set as " + names[i] + " now", AppHost.toast());
		}
	}

	@Test
	public void saveAsCopiesTheSoundToExternalStorage() {
		host.openDrawer(activity, 9);
		tapRow(R.id.LinearLayout_setting_save_as);
		confirm();
		// The saved file takes the sound's title as its name, under everybodys_sound.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "everybodys_sound/Rain.mp3").length() > 0);
		assertEquals("Sound saved", AppHost.toast());
	}

	@Test
	public void recordingCountsInRedThenShowsTheFilesLength() throws Exception {
		host.openDrawer(activity, 3);
		tapRow(R.id.LinearLayout_setting_record);
		// Confirming starts recording sound 3. The icon switches to record-off, and notification
		// 7777 is posted until the recording stops.
		confirm();
		assertTrue(MyApplication.isRecording);
		assertEquals(3, MyApplication.recordingSoundIndex);
		assertEquals(R.drawable.image_drawer_record_off_icon,
				shadowOf(activity.findViewById(R.id.imageview_setting_record_icon).getBackground()).getCreatedFromResId());
		assertNotNull(shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getNotification(7777));
		// The host's recorder writes no file: this stands for what the microphone gave.
		new FileOutputStream(MyApplication.getRecordPath()).close();
		// Two seconds later the value counts 00:02 in red.
		host.advance(2000);
		TextView value = (TextView) activity.findViewById(R.id.textview_setting_record_value);
		assertEquals("00:02", value.getText().toString());
		assertEquals(Color.RED, value.getCurrentTextColor());
		// 3 725 000 ms is 3 725 s, that is 62 min 5 s, so the value reads 62:05; minutes are not
		// folded into hours.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3725000, 0));
		tapRow(R.id.LinearLayout_setting_record);
		assertFalse(MyApplication.isRecording);
		assertEquals(null, shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getNotification(7777));
		assertEquals("62:05", value.getText().toString());
	}

	@Test
	public void selectFileStoresThePickedPathAndShowsItsNameAndLength() throws Exception {
		host.openDrawer(activity, 5);
		tapRow(R.id.LinearLayout_setting_select_file);
		// The chooser's result is answered with a media-store uri whose _data row names the
		// created file, so the app can turn the uri into a path.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
		song.getParentFile().mkdirs();
		new FileOutputStream(song).close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, song.getPath());
		Uri picked = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		host.advance(100);
		assertEquals(song.getPath(), app().getSharedPreferences("app_setting", 0).getString("select_file_1_path", ""));
		assertEquals("song.mp3", shown(R.id.textview_setting_select_file_value));
		// 00:01 comes from the 1 s length that AppHost gives every media source.
		assertEquals("00:01", shown(R.id.textview_setting_time_value));
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3725000, 0));
		// A second answer with a 62:05 length reaches the all-sounds row once the drawer has
		// closed.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		activity.onBackPressed();
		host.slide(false);
		host.showTab(activity, R.id.textview_all_sounds_tab);
		assertEquals("62:05", AppHost.rowTime(activity, 5));
	}

	@Test
	public void fiveStarsOpensTheStorePageOrCloses() {
		host.openDrawer(activity, 9);
		tapRow(R.id.LinearLayout_setting_five_stars);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonFiveStarGo).performClick();
		// Go opens the app's store page and closes the dialog; the Later tap below closes it
		// without starting anything.
		assertEquals(Uri.parse("market://details?id=com.lantebex.guzhengmusic"), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(dialog.isShowing());
		tapRow(R.id.LinearLayout_setting_five_stars);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonFiveStarLater).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// With no store app, the dialog stays open.
		shadowOf(app()).checkActivities(true);
		tapRow(R.id.LinearLayout_setting_five_stars);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonFiveStarGo).performClick();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void contactUsAndMoreAppsSendTheirIntentsOrSayNothingTakesThem() {
		host.openDrawer(activity, 9);
		tapRow(R.id.LinearLayout_setting_contact_us);
		assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
		tapRow(R.id.LinearLayout_setting_more_apps);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, and the app answers with a toast.
		shadowOf(app()).checkActivities(true);
		tapRow(R.id.LinearLayout_setting_more_apps);
		assertEquals("Could not open the link", AppHost.toast());
	}

	@Test
	public void quitEndsTheAppOrGoesHomeWhileASoundPlays() {
		// While a sound plays, back and confirm only send the user to the home screen. Quitting
		// from the drawer finishes the activity, stops the service and kills the process.
		host.tap(activity, 9, R.id.click_play);
		activity.onBackPressed();
		confirm();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
		host.tap(activity, 9, R.id.click_play);
		host.openDrawer(activity, 9);
		tapRow(R.id.LinearLayout_setting_quit_app);
		confirm();
		assertTrue(activity.isFinishing());
		assertTrue(host.serviceStopped());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
