package com.melrilor.livephotowallpaperfree;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both buttons just cancel the dialog.
		dialog.cancel();
	}
}
