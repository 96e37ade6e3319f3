/*
 * Drives the sound list of MainActivity under Robolectric: the heart control adding and removing
 * favorites, a touch on the heart in the favorites tab dropping a row, a drag on a row's handle
 * reordering favorites, and the help control opening and closing a dialog. Every test gets a new
 * AppHost from setUp and starts the activity itself. touch feeds one synthetic gesture through the
 * window. restart swaps in a fresh host and activity, so a list checked twice shows the change
 * outlasting the activity.
 */
package com.lantebex.myapp;

import static com.lantebex.myapp.StartTest.listedIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantebex.guzhengmusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/** A finger on the list: down on the view, moved by dy in steps, then up. */
	private void touch(MainActivity activity, View view, int dy) {
		// Events go to the decor view rather than to the target, so normal dispatch must route
		// them to whatever sits under the point.
		View window = activity.getWindow().getDecorView();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Aim at the view's centre in screen coordinates.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves share the same down time, so they form one gesture; move k lands at y +
		// dy*k/10, e.g. dy = -200 gives -20, -40 ... -200, and dy = 0 makes a still press.
		for (int step = 1; step <= 10; step++) {
			host.frames(2);
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
		host.frames(60);
	}

	private MainActivity restart(MainActivity activity) throws Exception {
		activity.finish();
		host = new AppHost();
		return host.start();
	}

	@Test
	public void allSoundsHeartAddsAndRemovesFavorites() {
		MainActivity activity = host.start();
		host.showTab(activity, R.id.textview_all_sounds_tab);
		host.tap(activity, 1, R.id.click_remove);
		assertEquals("Default notification added to favorites", AppHost.toast());
		host.showTab(activity, R.id.textview_favorites_tab);
		// The start list, now with 1 between 0 and 3.
		assertEquals(Arrays.asList(0, 1, 3, 5, 7, 9, 10, 11, 12, 20, 30), listedIds(activity));
		host.showTab(activity, R.id.textview_all_sounds_tab);
		host.tap(activity, 1, R.id.click_remove);
		assertEquals("Default notification removed from favorites", AppHost.toast());
		assertFalse(MyApplication.dbHelper.isFavorite(1));
	}

	@Test
	public void favoritesHeartRemovesTheRowForGood() throws Exception {
		MainActivity activity = host.start();
		touch(activity, AppHost.control(activity, 3, R.id.click_remove), 0);
		assertEquals(Arrays.asList(0, 5, 7, 9, 10, 11, 12, 20, 30), listedIds(activity));
		activity = restart(activity);
		assertEquals(Arrays.asList(0, 5, 7, 9, 10, 11, 12, 20, 30), listedIds(activity));
	}

	@Test
	public void draggingByTheHandleReordersFavoritesForGood() throws Exception {
		MainActivity activity = host.start();
		View row = AppHost.row(activity, 5);
		// Row 5 sits third; moving two row heights up carries it above 3 and 0 into first place.
		touch(activity, row.findViewById(R.id.drag_handle), -2 * row.getHeight());
		assertEquals(Arrays.asList(5, 0, 3, 7, 9, 10, 11, 12, 20, 30), listedIds(activity));
		activity = restart(activity);
		assertEquals(Arrays.asList(5, 0, 3, 7, 9, 10, 11, 12, 20, 30), listedIds(activity));
	}

	@Test
	public void helpButtonShowsTheSoundsHelp() {
		MainActivity activity = host.start();
		host.showTab(activity, R.id.textview_all_sounds_tab);
		host.tap(activity, 2, R.id.click_help);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Default alarm", AppHost.text(dialog.getWindow().getDecorView(), R.id.textview_sound_help_sound_name));
		assertEquals(MyApplication.dbHelper.getHelpText(2).toString(),
				AppHost.text(dialog.getWindow().getDecorView(), R.id.textview_sound_help_content));
		dialog.findViewById(R.id.imageview_sound_help_close_button).performClick();
		assertFalse(dialog.isShowing());
	}
}
