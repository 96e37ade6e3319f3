package com.lantebex.widget;

import android.view.MotionEvent;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

/**
 * The library's drag-sort controller; a touch that starts on the row's setting button is left
 * to that button, never taken for a drag or a remove.
 */
public class DragSortController extends com.mobeta.android.dslv.DragSortController {
	
	private int clickSettingId = 0;
	private boolean settingTouched = false;
	
	public DragSortController(DragSortListView listView) {
		super(listView);
	}
	
	public void setClickSettingId(int id) {
		clickSettingId = id;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture, on ACTION_DOWN; later events of that touch follow it. An
			// id of 0 means no setting button, so no touch is held back.
			settingTouched = clickSettingId != 0 && viewIdHitPosition(event, clickSettingId) != MISS;
		}
		// For a setting-button gesture super.onTouch is never called, so the library sees none of
		// it.
		return !settingTouched && super.onTouch(view, event);
	}
}
