/*
 * Checks how a start sets up the sounds database. A first start copies the database for the
 * device's locale. A lower stored db_version makes the next start copy again: the earlier copy is
 * kept as oldSounds.db, renames are undone and favourites survive. setUp gives each test a fresh
 * AppHost, and tearDown restores the default locale because the first test changes it for the
 * whole JVM.
 */
package com.lantebex.myapp;

import static com.lantebex.myapp.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantebex.guzhengmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private AppHost host;
	private Locale locale;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		locale = Locale.getDefault();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void firstStartCopiesTheDatabaseOfTheDeviceLanguage() {
		Locale.setDefault(Locale.TAIWAN);
		assertFalse(app().getDatabasePath("sounds.db").exists());
		MainActivity activity = host.start();
		assertTrue(app().getDatabasePath("sounds.db").exists());
		// Sound 9 is titled Rain under the default locale, so this name shows that the Taiwan
		// database was the one copied.
		assertEquals("雨聲", AppHost.text(AppHost.row(activity, 9), R.id.textview_listview_item_name));
		assertEquals(46, SoundDbHelper.allSounds.size());
	}

	@Test
	public void newerDatabaseVersionCopiesAgainAndKeepsFavorites() throws Exception {
		MainActivity activity = host.start();
		host.showTab(activity, R.id.textview_all_sounds_tab);
		// This tap leaves sound 1 a favourite; the last asserts expect that to survive the second
		// copy.
		host.tap(activity, 1, R.id.click_remove);
		MyApplication.dbHelper.updateSoundField("_id", "2", "name", "Renamed");
		// An update brings a bundled database newer than the one copied before.
		app().getSharedPreferences("app_setting", 0).edit().putString("db_version", "0").commit();
		activity.finish();
		// A new AppHost puts the statics back to their first-load values, as a new process would,
		// while the files and preferences already written stay.
		host = new AppHost();
		host.start();
		assertTrue(app().getDatabasePath("oldSounds.db").exists());
		// The rename is gone: names now come from the newly copied database.
		assertEquals("Default alarm", MyApplication.dbHelper.getSoundName(2));
		assertTrue(MyApplication.dbHelper.isFavorite(1));
		assertTrue(MyApplication.dbHelper.isFavorite(0));
	}
}
