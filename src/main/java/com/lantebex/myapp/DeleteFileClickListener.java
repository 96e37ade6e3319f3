package com.lantebex.myapp;

import android.content.DialogInterface;

import java.io.File;

/**
 * Binds a raw resource index and target file at construction, so each dialog button copies one
 * fixed pair.
 */
class DeleteFileClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	private final int index;
	private final File file;
	DeleteFileClickListener(MainActivity activity,int index,File file) {
		this.activity = activity;
		this.index = index;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and which button was pressed are ignored; only the bound index and file
		// matter.
		activity.copyRawResourceWithToast(index,file);
	}

}
