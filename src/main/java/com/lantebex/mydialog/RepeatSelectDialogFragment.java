/*
 * Dialog fragment listing repeat options for the current sound, with a check icon on the row whose
 * index matches the stored current repeat. Picking a row shows a toast with its name, turns the
 * idle-time row on for any option after the first, moves the check icon among the visible rows,
 * saves the index in the static current value and in the database row for the current sound,
 * refreshes the repeat text, and dismisses. List rows and saved values share one index.
 */
package com.lantebex.mydialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lantebex.guzhengmusic.R;
import com.lantebex.myapp.MyApplication;
import com.lantebex.myapp.SoundDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepeatSelectDialogFragment extends DialogFragment {
	
	private Dialog dialog;
	private ListView listView;
	/**
	 * Labels shown in the list; a row's position is the repeat value that gets saved.
	 */
	private String[] repeatNames;
	private String[] repeatValues;
	
	public static RepeatSelectDialogFragment newInstance() {
		return new RepeatSelectDialogFragment();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		dialog = new Dialog(getActivity(), R.style.MyDrawerRepeatSelectDialog);
		dialog.setContentView(R.layout.dialog_drawer_repeat_select);
		dialog.setCancelable(true);
		
		listView = (ListView)dialog.findViewById(R.id.listview_drawer_repeat_dialog);
		listView.setOnItemClickListener(new RepeatItemClickListener());
		
		repeatNames = SoundDbHelper.repeatShowValues;
		repeatValues = SoundDbHelper.repeatRealValues;
		
		//construct data array.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(int i=0;i<repeatNames.length;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", repeatNames[i]);
			// currentRepeat holds the index as a string, so the match is on string form; for
			// example, row 2 is checked when currentRepeat is "2".
			if(String.valueOf(i).equals(SoundDbHelper.currentRepeat)) {
				map.put("icon", R.drawable.image_drawer_repeat_dialog_item_checked);
			}else{
				map.put("icon", R.drawable.image_drawer_repeat_dialog_item_empty);
			}
			list.add(map);
		}
		
		//adapter.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), list,
				R.layout.list_item_drawer_repeat_select,
				new String[] { "name", "icon" },
				new int[] { R.id.textview_drawer_repeat_select_list_text,
							R.id.image_drawer_repeat_select_list_ischecked_icon });
		listView.setAdapter(adapter);
		
		//set full screen.
		dialog.getWindow().setLayout(
				WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		return dialog;
	}
	
	//list item click listener.
	class RepeatItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			
			Toast.makeText(
					getActivity(), 
					getResources().getString(R.string.drawer_textview_setting_dialog_toast_repeat_name) + repeatNames[position], 
					Toast.LENGTH_SHORT).show();
			
			// The first option turns the idle-time row off, and any later option turns it on.
			if(position > 0) {
				MyApplication.updateIdleTimeRow(true);
			}else {
				MyApplication.updateIdleTimeRow(false);
			}
			
			// getChildAt only covers rows on screen, counted from the first visible one.
			for(int i=0;i<listView.getChildCount();i++) {
				ImageView image = (ImageView) listView.getChildAt(i).findViewById(R.id.image_drawer_repeat_select_list_ischecked_icon);
				// Turns the on-screen child index into an adapter position; for example, with the
				// first visible position at 3, child 1 is position 4.
				if(listView.getFirstVisiblePosition() + i == position) {
					image.setImageResource(R.drawable.image_drawer_repeat_dialog_item_checked);
				}else{
					image.setImageResource(R.drawable.image_drawer_repeat_dialog_item_empty);
				}
			}
			// Stored as the string of the position, the same form onCreateDialog compares when it
			// picks the checked row.
			SoundDbHelper.currentRepeat = String.valueOf(position);
			// Writes the position into the repeat column of the row whose _id equals the current
			// sound index.
			MyApplication.dbHelper.updateSoundField(
					"_id", 
					String.valueOf(SoundDbHelper.currentIndex), 
					"repeat", 
					String.valueOf(position));
			
			MyApplication.dbHelper.setRepeatText(position);
			// Dismissed last, after the static value, the database and the repeat text have all
			// been updated.
			dialog.dismiss();
		}
	}

}
