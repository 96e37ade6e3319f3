/*
 * Lets a cursor-backed list be filtered through four callbacks it supplies. performFiltering asks
 * the source for a cursor that matches the constraint on the filter's worker thread, and
 * publishResults later hands that cursor back to the source on the UI thread. The filter keeps no
 * cursor of its own between the two calls.
 */
package com.lantebex.adapter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a cursor-backed adapter: the query runs through the source, and a new cursor replaces
 * the one the source shows.
 */
class CursorFilter extends Filter {
	
	interface FilterCursorSource {
		CharSequence convertToString(Cursor cursor);
		Cursor runFilterQuery(CharSequence constraint);
		Cursor getCursor();
		void changeCursor(Cursor cursor);
	}
	
	final FilterCursorSource source;
	
	CursorFilter(FilterCursorSource source) {
		this.source = source;
	}
	
	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return source.convertToString((Cursor) resultValue);
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		Cursor cursor = source.runFilterQuery(constraint);
		FilterResults results = new FilterResults();
		results.values = cursor;
		// A null cursor counts as zero matches.
		results.count = cursor != null ? cursor.getCount() : 0;
		return results;
	}
	
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Skips a null result and the cursor already shown, so the source is never asked to swap a
		// cursor for itself.
		if (results.values != null && results.values != source.getCursor()) {
			source.changeCursor((Cursor) results.values);
		}
	}
}
