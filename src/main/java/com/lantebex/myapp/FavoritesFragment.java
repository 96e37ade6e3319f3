/*
 * Shows the enabled favorite sounds, ordered by position, in a drag-sortable list. onCreateView
 * inflates a layout whose root view is the DragSortListView. It attaches a DragSortController,
 * built from the public flags, as both the float-view manager and the touch listener.
 * onActivityCreated then takes the list view again and calls loadAdapter. loadAdapter asks the
 * shared database helper to requery everything and binds the static favorites cursor through
 * SoundCursorAdapter.
 */
package com.lantebex.myapp;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortListView;
import com.lantebex.widget.DragSortController;
import com.lantebex.widget.SoundCursorAdapter;
import com.lantebex.guzhengmusic.R;

public class FavoritesFragment extends ListFragment {
    private SoundCursorAdapter soundAdapter;
    private DragSortListView listView;
    private DragSortController dragController;
    /**
     * These public flags are read only in createController, so they take effect only when set
     * before onCreateView runs.
     */
    public int dragStartMode = DragSortController.ON_DOWN;
    public boolean removeEnabled = true;
    public int removeMode = DragSortController.CLICK_REMOVE;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
    
    /**
     * The controller finds the drag handle, remove and setting views inside each row by these ids.
     */
    public DragSortController createController(DragSortListView listView) {
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        controller.setClickSettingId(R.id.click_setting);
        return controller;
    }
    
    protected int getLayoutResId() {
        return R.layout.dslv_fragment_main;
    }
    
    public void loadAdapter(){
        // refreshAll replaces the static cursors, so favoriteCursor must be read after it. If the
        // helper shows its database error, favoriteCursor is left null and the adapter gets no
        // cursor.
        MyApplication.dbHelper.refreshAll();
        Cursor newCursor = SoundDbHelper.favoriteCursor;
        soundAdapter = new SoundCursorAdapter(getActivity(),
                R.layout.listview_item_favorites, newCursor, new String[]{"_id", "position", "name",
                "category_name"}, new int[]{R.id.textview_listview_item_id,
                R.id.textview_listview_item_position, R.id.textview_listview_item_name,
                R.id.textview_listview_item_category});
        listView.setAdapter(soundAdapter);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        listView = (DragSortListView) getListView();
        loadAdapter();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);
        
        // The inflated root itself is the list, so the cast fails if the layout's root becomes
        // another view type.
        listView = (DragSortListView) v;
        
        dragController = createController(listView);
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(dragEnabled);
        return v;
    }
}
