package com.lantebex.myapp;

import android.content.DialogInterface;

import java.io.File;

/**
 * Binds a raw resource id and target file at construction, so each dialog button copies one
 * fixed pair.
 */
class SaveAsConfirmListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	private final int resId;
	private final File file;
	/**
	 * The resource and file are fixed for this listener's life; another sound or target needs a
	 * new listener.
	 */
	SaveAsConfirmListener(MainActivity activity,int resId,File file) {
		this.activity = activity;
		this.resId = resId;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and which button was pressed are ignored; only the bound resource and file
		// matter.
		activity.copyRawResourceWithToast(resId,file);
	}

}
