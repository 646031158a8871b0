package com.melrilor.livephotowallpaperfree;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The OK button just cancels the dialog.
		dialog.cancel();
	}
}
