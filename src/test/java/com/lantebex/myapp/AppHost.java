package com.lantebex.myapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantebex.guzhengmusic.R;
import com.lantebex.myservice.Mp3PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The host's part, as Android plays it: starts the app from its launcher activity, hands each
 * started service intent to one service instance, runs the clock, and reads what the screen shows.
 */
public class AppHost {
	/**
	 * Static, so shared by every host in the JVM. The first host records each field's first-load
	 * value, and every later host writes those values back.
	 */
	private static final Map<Field, Object> initialStatics = new HashMap<Field, Object>();
	private ServiceController<Mp3PlayerService> service;
	/**
	 * Where the runs so far should have ended; advance counts on from here, not from the clock,
	 * which may be later.
	 */
	private long clock = SystemClock.uptimeMillis();

	/**
	 * A new process: the app's static state as at first load; every media source lasts 1 s. The
	 * device's clock is in a half-hour zone, so a length shown as a clock time would be 30 min off.
	 */
	public AppHost() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// Only non-final statics are reset; finals keep what the class set when it loaded.
		for (Class<?> c : new Class<?>[] { MyApplication.class, SoundDbHelper.class, Mp3PlayerService.class, MainActivity.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					if (initialStatics.containsKey(f)) f.set(null, initialStatics.get(f));
					else initialStatics.put(f, f.get(null));
				}
			}
		}
		// Registered under the media store's authority, so the app's content resolver reaches this
		// provider.
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * The device's media store as Android keeps it for an app that targets SDK 19: a row names
	 * its file by _data. (Robolectric's own fake store is the one newer apps see, and refuses _data.)
	 */
	public static class LegacyMediaStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path makes an in-memory database, empty for each new provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
					+ " _size INTEGER, artist TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
			return true;
		}

		private static String where(Uri uri, String selection) {
			String id = uri.getLastPathSegment();
			// An item uri such as .../files/5 narrows to that row as _id = 5 AND (selection); any
			// other uri keeps the selection as given.
			if (!id.matches("[0-9]+")) return selection;
			return "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query("files", projection, where(uri, selection), args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row's id is appended to the uri, so a caller can query or update that row by
			// it.
			return ContentUris.withAppendedId(uri, db.insert("files", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("files", where(uri, selection), args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("files", values, where(uri, selection), args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher activity, its delay, then the activity it starts, with that very intent. */
	public MainActivity start() {
		LogoSplashActivity splash = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
		advance(MyApplication.mediumDelayMs);
		Intent main = shadowOf(splash).getNextStartedActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Lets work posted during setup run before the caller looks at the screen.
		advance(100);
		return activity;
	}

	/**
	 * Runs the clock ms milliseconds on from where the last run ended, handing started services
	 * their intents as it goes. The host's animation frames move the clock on by themselves, so a
	 * run may end late; the next run still ends where it would have without that.
	 */
	public void advance(long ms) {
		clock += ms;
		// Steps of at most 100 ms, with service intents delivered between steps, so a service
		// started mid-run is up before its later messages fall due.
		for (long now = SystemClock.uptimeMillis(); now < clock; now = SystemClock.uptimeMillis()) {
			deliverServiceIntents();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, clock - now)));
		}
		// Intents started in the last step are delivered before returning.
		deliverServiceIntents();
	}

	/**
	 * Runs animation frames: the clock moves 16 ms a frame, as on a device, so an animation that
	 * posts itself again at once sees its time pass.
	 */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			// At most 50 tasks a frame, so a task that posts itself again at once cannot hold the
			// loop.
			for (int task = 0; task < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// The frames moved the clock; the next advance counts on from here.
		clock = SystemClock.uptimeMillis();
	}

	private void deliverServiceIntents() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// A service that stopped itself is destroyed, and a fresh one is built for the next
			// intent, as Android would create it again.
			if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
			if (service == null) service = Robolectric.buildService(Mp3PlayerService.class, intent).create();
			// Every command goes with flags 0 and start id 1.
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	public Mp3PlayerService service() {
		return service == null ? null : service.get();
	}

	public boolean serviceStopped() {
		// No service yet counts as stopped.
		return service == null || shadowOf(service.get()).isStoppedBySelf();
	}

	public static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The list row that shows the sound with this id. */
	public static View row(MainActivity activity, int id) {
		// Only rows laid out in the list are found; a sound scrolled out of view gives null.
		return list(activity).findViewWithTag(Integer.valueOf(id));
	}

	public static View control(MainActivity activity, int id, int controlId) {
		return row(activity, id).findViewById(controlId);
	}

	public static String rowTime(MainActivity activity, int id) {
		return text(row(activity, id), R.id.textview_listview_item_counter_time);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public void showTab(MainActivity activity, int tabId) {
		activity.findViewById(tabId).performClick();
		advance(100);
	}

	public void tap(MainActivity activity, int id, int controlId) {
		control(activity, id, controlId).performClick();
		advance(100);
	}

	/** Taps the row's setting button and lets the drawer slide in. */
	public void openDrawer(MainActivity activity, int id) {
		tap(activity, id, R.id.click_setting);
		slide(true);
	}

	/** Runs frames until the drawer has slid open or closed. */
	public void slide(boolean open) {
		DrawerLayout drawer = MyApplication.drawerLayout;
		for (int i = 0; i < 200 && (drawer.isDrawerOpen(Gravity.RIGHT) != open
				|| drawer.isDrawerVisible(Gravity.RIGHT) != open); i++) {
			// Idles 16 ms, then drives the drawer's scroller by hand; 200 frames bound the wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		// The slide moved the clock; advance counts on from here.
		clock = SystemClock.uptimeMillis();
		advance(100);
	}

	/** The text of the latest toast, a bottom toast's or a plain one's. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) return null;
		TextView bottom = toast.getView() == null ? null
				: (TextView) toast.getView().findViewById(R.id.textview_mytoast_bottom_text);
		return bottom != null ? bottom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}
