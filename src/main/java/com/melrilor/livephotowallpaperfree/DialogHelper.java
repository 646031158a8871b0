/*
 * Builds and shows cancelable alert dialogs: an offer of the full version, whose buttons hand off
 * to separate listener classes, and a plain message box with one OK button.
 */
package com.melrilor.livephotowallpaperfree;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class DialogHelper {

	public static void showGetFullVersionDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(R.string.full_version_dialog_title);
		builder.setMessage(R.string.full_version_dialog_message);
		builder.setPositiveButton(R.string.get_now_button_title, new GetFullVersionListener(context));
		builder.setNegativeButton(R.string.no_thanks_button_title, new NoThanksClickListener());
		builder.create().show();
	}

	public static void showMessageDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		// A null or empty title leaves the dialog with no title, as SettingsActivity gets when it
		// passes null.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setNeutralButton(android.R.string.ok, new OkClickListener());
		builder.create().show();
	}
}
