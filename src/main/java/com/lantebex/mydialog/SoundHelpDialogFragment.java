/*
 * Both texts come from the shared database helper, looked up by the static help index, so that
 * index has to be set before the dialog is created. The content view scrolls within its own
 * bounds, and the window is sized to its content with the fullscreen flag set. A close button and
 * the back key both dismiss it.
 */
package com.lantebex.mydialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.guzhengmusic.R;
import com.lantebex.myapp.MyApplication;
import com.lantebex.myapp.SoundDbHelper;

/**
 * Shows the name and help text of the sound at helpSoundIndex, with a close button.
 */
public class SoundHelpDialogFragment extends DialogFragment {

	/**
	 * Kept in a field so the close listener can dismiss the dialog it belongs to.
	 */
	private Dialog dialog;

	public static SoundHelpDialogFragment newInstance() {
		return new SoundHelpDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialog = new Dialog(getActivity(), R.style.MySoundHelpDialog);
		dialog.setContentView(R.layout.dialog_sound_help);
		dialog.setCancelable(true);

		ImageView imageviewCloseButton = (ImageView) dialog.findViewById(R.id.imageview_sound_help_close_button);
		imageviewCloseButton.setOnClickListener(new CloseClickListener());

		TextView soundName = (TextView) dialog.findViewById(R.id.textview_sound_help_sound_name);
		// Name and help text are read once, on creation, so they do not follow later changes to
		// helpSoundIndex.
		soundName.setText(MyApplication.dbHelper
				.getSoundName(SoundDbHelper.helpSoundIndex));

		TextView soundContent = (TextView) dialog
				.findViewById(R.id.textview_sound_help_content);
		soundContent.setText(MyApplication.dbHelper
				.getHelpText(SoundDbHelper.helpSoundIndex));

		// 可滚动
		soundContent.setMovementMethod(new ScrollingMovementMethod());

		// set full screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// FLAG_FULLSCREEN hides the status bar while the dialog shows; the window stays
		// wrap-content as set just above.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		return dialog;
	}

	private final class CloseClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only dismisses the dialog; nothing read from the database is changed.
			dialog.dismiss();
		}
	}

}
