/*
 * Shows a long toast built from a custom layout that pairs an image with a message, placed near
 * the bottom of the screen and centred horizontally.
 */
package com.lantebex.myapp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantebex.guzhengmusic.R;

public class BottomToast {

	private Context context;

	/**
	 * Sets no context, and show needs one to get the inflater, so only the Context constructor
	 * gives a usable instance.
	 */
	public BottomToast() {

	}

	public BottomToast(Context context) {
		this.context = context;
	}

	public void show(String msg,int imgResource) {
		// Inflated with no parent, so the toast window, not a container, decides the layout's
		// final size.
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.my_toast_show_bottom, null);
		
		ImageView imageview = (ImageView)layout.findViewById(R.id.imageview_mytoast_bottom_image);
		imageview.setImageResource(imgResource);

		TextView tv = (TextView) layout
				.findViewById(R.id.textview_mytoast_bottom_text);
		tv.setText(msg);
		// Black is set here in code, so it replaces any text colour the layout declares.
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);

		Toast toast = new Toast(context);
		toast.setView(layout);
		// The y offset is 40 pixels up from the bottom edge.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 40);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

}
