/*
 * Handles the exit dialog's button. While a countdown runs or a sound plays, it only sends the
 * user to the home screen and leaves the app alive. Otherwise it stops the player service, clears
 * the recording notification, closes the database and ends the process.
 */
package com.lantebex.myapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.lantebex.myservice.Mp3PlayerService;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
	
	ExitDialogListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	
	@Override
	public void onClick(DialogInterface actionDialog, int whichButton) {
		if ((MyApplication.isCountingDown || MyApplication.isSoundPlaying)) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(homeIntent);
		} else {
			Intent stopIntent = new Intent(activity, Mp3PlayerService.class);
			stopIntent.putExtra("action", 3);
			activity.startService(stopIntent);
			activity.cancelRecordingNotification();
			activity.finish();
            // Cursors are closed before killProcess, because nothing after that call runs.
            if(MyApplication.dbHelper != null)   MyApplication.dbHelper.closeCursors();
			Process.killProcess(Process.myPid());
		}
	}
}
