/*
 * Checks the play control of MainActivity under Robolectric against a clock the host advances. It
 * covers a countdown shown in the row and in the service's foreground notification, playback with
 * an idle gap and a repeat, stopping from the same button, switching rows, a missing recording and
 * a favorites playlist. setUp starts a fresh host and activity for each test. The helpers read
 * state back through the play button's background, the row's background colour, the music stream
 * volume and the notification's text.
 */
package com.lantebex.myapp;

import static com.lantebex.myapp.AppHost.app;
import static com.lantebex.myapp.AppHost.rowTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;

import com.lantebex.guzhengmusic.R;
import com.lantebex.myservice.Mp3PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private AppHost host;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		activity = host.start();
	}

	private int playIcon(int id) {
		// Robolectric's shadow reports which drawable resource the background was created from, so
		// the icon is compared by resource id.
		return shadowOf(AppHost.control(activity, id, R.id.click_play).getBackground()).getCreatedFromResId();
	}

	private int rowColor(int id) {
		return ((ColorDrawable) AppHost.row(activity, id).getBackground()).getColor();
	}

	private static AudioManager audio() {
		return (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
	}

	private String notificationText() {
		Notification notification = shadowOf(host.service()).getLastForegroundNotification();
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void playCountsDownPlaysRepeatsAfterTheIdleGapThenStops() {
		// Forest: 5 s, repeat once, 3 s between, volume 80.
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		host.tap(activity, 12, R.id.click_play);
		assertEquals(R.drawable.image_icon_music_stop, playIcon(12));
		assertEquals(app().getResources().getColor(R.color.listveiw_background_color_queue_running), rowColor(12));
		// Timeline: after 1 s the row counts 00:04 (a 5 s wait), at 6.3 s it plays, at 7.3 s it
		// idles showing 00:03, at 11.3 s it plays again, and at 12.3 s it has stopped with the row
		// reset to 00:05.
		host.advance(1000);
		assertEquals("00:04", rowTime(activity, 12));
		assertTrue(notificationText().endsWith("00:04"));
		host.advance(5300);
		assertEquals("Playing", rowTime(activity, 12));
		assertTrue(Mp3PlayerService.player.isPlaying());
		host.advance(1000);
		assertEquals("00:03", rowTime(activity, 12));
		assertFalse(Mp3PlayerService.player.isPlaying());
		host.advance(4000);
		assertTrue(Mp3PlayerService.player.isPlaying());
		host.advance(1000);
		assertEquals("00:05", rowTime(activity, 12));
		assertEquals(R.drawable.image_icon_music_play, playIcon(12));
		assertEquals(app().getResources().getColor(R.color.listveiw_background_color_normal), rowColor(12));
		assertTrue(host.serviceStopped());
		assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void theSameButtonStopsTheSound() {
		host.tap(activity, 9, R.id.click_play);
		host.advance(2000);
		assertEquals("09:58", rowTime(activity, 9));
		host.tap(activity, 9, R.id.click_play);
		// The second tap resets the row to its full 10:00 and clears the playing index.
		assertEquals("10:00", rowTime(activity, 9));
		assertEquals(R.drawable.image_icon_music_play, playIcon(9));
		assertEquals(-1, MyApplication.playingSoundIndex);
		assertTrue(host.serviceStopped());
		// Two more seconds leave 10:00, showing no countdown outlives the stop.
		host.advance(2000);
		assertEquals("10:00", rowTime(activity, 9));
	}

	@Test
	public void anotherRowsButtonSwitchesToThatSound() {
		host.tap(activity, 9, R.id.click_play);
		host.advance(1500);
		host.tap(activity, 10, R.id.click_play);
		// Row 9 is reset while row 10 starts its own countdown, reading 09:59 one second later.
		assertEquals("10:00", rowTime(activity, 9));
		assertEquals(R.drawable.image_icon_music_play, playIcon(9));
		assertEquals(R.drawable.image_icon_music_stop, playIcon(10));
		host.advance(1000);
		assertEquals("09:59", rowTime(activity, 10));
		assertEquals("10:00", rowTime(activity, 9));
		assertEquals(10, Mp3PlayerService.playIndex);
	}

	@Test
	public void aMissingRecordingShowsItsToastAndStops() {
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		host.tap(activity, 3, R.id.click_play);
		host.advance(11500);
		assertEquals(app().getString(R.string.special_sound_record_no_record_file_found), AppHost.toast());
		assertEquals(R.drawable.image_icon_music_play, playIcon(3));
		assertEquals(-1, MyApplication.playingSoundIndex);
		assertTrue(host.serviceStopped());
		assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void playlistPlaysTheFavoriteSoundsInTurn() {
		host.tap(activity, 7, R.id.click_play);
		// The favorites after 7 are 9 then 10, so after the wait the player holds sound_09 and a
		// second later has moved on to sound_10; both are looked up by raw resource name.
		host.advance(11500);
		assertEquals(app().getResources().getIdentifier("sound_09", "raw", app().getPackageName()),
				shadowOf(Mp3PlayerService.player).getSourceResId());
		host.advance(1000);
		assertEquals(app().getResources().getIdentifier("sound_10", "raw", app().getPackageName()),
				shadowOf(Mp3PlayerService.player).getSourceResId());
		assertTrue(Mp3PlayerService.player.isPlaying());
	}
}
