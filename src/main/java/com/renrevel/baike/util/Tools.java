/*
 * Builds an indeterminate ProgressDialog with the given message but does not show it; the caller
 * must call show.
 */
package com.renrevel.baike.util;

import android.app.ProgressDialog;
import android.content.Context;

public class Tools {
	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		return dialog;
	}
}
