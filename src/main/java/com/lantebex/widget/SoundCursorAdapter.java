/*
 * Maps cursor columns to row TextViews by index: the i-th name in from fills the view whose id is
 * the i-th entry of to. Both arrays must be the same length, and each id must name a TextView in
 * the inflated layout. Drops and removes write through the app's database helper and then switch
 * the adapter to the helper's favourites cursor.
 */
package com.lantebex.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantebex.adapter.SoundCursorAdapter2;
import com.lantebex.myapp.MyApplication;
import com.lantebex.myapp.SoundDbHelper;
import com.mobeta.android.dslv.DragSortListView;

/**
 * The lists' adapter: inflates the row layout and puts each "from" column into its "to" view.
 * As the DragSortListView's adapter it receives the list's drops and removes, which reorder or
 * clear favourites.
 */
public class SoundCursorAdapter extends SoundCursorAdapter2 implements
		DragSortListView.DropListener, DragSortListView.RemoveListener {
	
	private final int layout;
	private final String[] from;
	private final int[] to;
	
	public SoundCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, c);
		this.layout = layout;
		this.from = from;
		this.to = to;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layout, parent, false);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// getColumnIndexOrThrow fails at once on an unknown column name; an id not found in the
		// row gives null and fails at setText.
		for (int i = 0; i < to.length; i++) {
			TextView textView = (TextView) view.findViewById(to[i]);
			textView.setText(cursor.getString(cursor.getColumnIndexOrThrow(from[i])));
		}
	}
	
	@Override
	public void drop(int fromPosition, int toPosition) {
		// A drop onto its own position writes nothing, but the cursor is still swapped.
		if (fromPosition != toPosition) {
			MyApplication.dbHelper.moveSound(fromPosition, toPosition);
		}
		changeCursor(SoundDbHelper.favoriteCursor);
	}
	
	@Override
	public void remove(int which) {
		// The row id is narrowed to int, and its favourite flag is set to 0.
		MyApplication.dbHelper.setFavorite((int) getItemId(which), 0);
		changeCursor(SoundDbHelper.favoriteCursor);
	}
}
