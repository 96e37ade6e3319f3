/*
 * Checks start-up under Robolectric: the launcher opens the splash activity, MainActivity opens on
 * the favorites tab with ten rows, and the tab labels switch the list between favorites and all
 * sounds. listedIds is also used by ListTest, so its order-preserving output is what every list
 * assertion there compares.
 */
package com.lantebex.myapp;

import static com.lantebex.myapp.AppHost.app;
import static com.lantebex.myapp.AppHost.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;

import com.lantebex.guzhengmusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/**
	 * Walks the adapter in display order and reads each row's _id column, assuming every item is a
	 * Cursor.
	 */
	static List<Integer> listedIds(MainActivity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor cursor = (Cursor) adapter.getItem(i);
			ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
		}
		return ids;
	}

	@Test
	public void launcherSplashOpensFavoritesTab() {
		// Reads which class the package's launch intent targets.
		assertEquals(LogoSplashActivity.class.getName(), app().getPackageManager()
				.getLaunchIntentForPackage(app().getPackageName()).getComponent().getClassName());
		MainActivity activity = host.start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview_favorites_background).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageview_all_sounds_background).getVisibility());
		assertEquals(Arrays.asList(0, 3, 5, 7, 9, 10, 11, 12, 20, 30), listedIds(activity));
		View rain = AppHost.row(activity, 9);
		assertEquals("Rain", AppHost.text(rain, R.id.textview_listview_item_name));
		assertEquals("Nature", AppHost.text(rain, R.id.textview_listview_item_category));
		assertEquals("10:00", AppHost.rowTime(activity, 9));
		assertNotNull(rain.findViewById(R.id.drag_handle));
	}

	@Test
	public void tabsSwitchBetweenFavoritesAndAllSounds() {
		MainActivity activity = host.start();
		host.showTab(activity, R.id.textview_all_sounds_tab);
		// currentTabIndex is 1 for all sounds and 0 for favorites.
		assertEquals(1, MyApplication.currentTabIndex);
		List<Integer> ids = listedIds(activity);
		// All sounds lists 44 rows whose first ten ids are 0 to 9 in order, and row 1 carries a
		// help control.
		assertEquals(44, ids.size());
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), ids.subList(0, 10));
		assertNotNull(AppHost.control(activity, 1, R.id.click_help));
		host.showTab(activity, R.id.textview_favorites_tab);
		assertEquals(0, MyApplication.currentTabIndex);
		assertEquals(10, listedIds(activity).size());
	}
}
