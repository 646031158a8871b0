/*
 * Handles a dialog button by opening the store's details page for this app's package name with a
 * trailing "free" removed.
 */
package com.melrilor.livephotowallpaperfree;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class GetFullVersionListener implements DialogInterface.OnClickListener {

	private final Context context;

	GetFullVersionListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The full version's package is this one without the "free" suffix.
		String packageName = context.getPackageName().replaceFirst("free$", "");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		context.startActivity(intent);
	}
}
