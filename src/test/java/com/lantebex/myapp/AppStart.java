/*
 * Starts the app through AppHost and reads the selected tab from whether the favourites background
 * image is visible. It then prints one line per row: the name, the category in brackets and the
 * time text. Last, it draws the window into a bitmap the size of the decor view and writes it as a
 * PNG. Native graphics mode is what lets the drawing hold real pixels.
 */
package com.lantebex.myapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.guzhengmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app on its host as Android starts it, prints what the main screen shows and
 * saves a picture of the window to target/screen.png. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		MainActivity activity = new AppHost().start();
		TextView favorites = (TextView) activity.findViewById(R.id.textview_favorites_tab);
		TextView allSounds = (TextView) activity.findViewById(R.id.textview_all_sounds_tab);
		boolean favoritesSelected = activity.findViewById(R.id.imageview_favorites_background).getVisibility() == View.VISIBLE;
		System.out.println("Tab: " + (favoritesSelected ? favorites : allSounds).getText());
		ListView list = AppHost.list(activity);
		// getChildCount counts only the rows laid out in the list, not every row the adapter
		// holds.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("  " + AppHost.text(row, R.id.textview_listview_item_name) + "  ["
					+ AppHost.text(row, R.id.textview_listview_item_category) + "]  "
					+ AppHost.text(row, R.id.textview_listview_item_counter_time));
		}
		View window = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this relies on the activity having
		// been set up and laid out.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target directory must already exist; try-with-resources closes the stream even if
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}
}
