/*
 * Dialog button listener that cancels the dialog; it serves as the full-version offer's decline
 * button.
 */
package com.melrilor.livephotowallpaperfree;

import android.content.DialogInterface;

class NoThanksClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
