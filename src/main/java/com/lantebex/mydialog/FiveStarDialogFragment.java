/*
 * Dialog fragment asking the user to rate the app. It builds a top-centred dialog from a layout
 * with two image buttons: one opens the app's store page through a market link, the other just
 * closes the dialog. Both inner listeners reach the dialog through a shared field that
 * onCreateDialog sets before it wires them.
 */
package com.lantebex.mydialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lantebex.guzhengmusic.R;

public class FiveStarDialogFragment extends DialogFragment {

	/**
	 * Set in onCreateDialog; the inner listeners dismiss through it, so they rely on that call
	 * having run first.
	 */
	private Dialog dialog;

	public static FiveStarDialogFragment newInstance() {
		return new FiveStarDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialog = new Dialog(getActivity(), R.style.MyFivaStarDialog);
		dialog.setContentView(R.layout.dialog_five_stars);
		dialog.setCancelable(true);

		Window window = dialog.getWindow();
		// The attributes are read and written back unchanged; only the gravity set on the window
		// changes the placement.
		WindowManager.LayoutParams wl = window.getAttributes();

		int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		window.setGravity(gravity);
		window.setAttributes(wl);

		ImageView buttonFiveStarGo = (ImageView) dialog
				.findViewById(R.id.buttonFiveStarGo);
		// The view ids must exist in the layout, or findViewById returns null and setting the
		// listener throws.
		buttonFiveStarGo.setOnClickListener(new GoToMarketClickListener());

		ImageView buttonFiveStarLater = (ImageView) dialog
				.findViewById(R.id.buttonFiveStarLater);
		buttonFiveStarLater.setOnClickListener(new LaterClickListener());

		return dialog;
	}

	private final class GoToMarketClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A market: URI is opened by whichever installed app handles that scheme, not by a web
			// page.
			intent.setData(Uri
					.parse("market://details?id=com.lantebex.guzhengmusic"));
			// If no app handles market: links, the dialog stays open.
			try {
				startActivity(intent);
				dialog.dismiss();
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	private final class LaterClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Closes the dialog and nothing else, so the prompt can be shown again later.
			dialog.dismiss();
		}

	}

}
