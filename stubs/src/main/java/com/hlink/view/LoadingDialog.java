/* Stand-in for the NAS SDK's loading dialog, which nothing here shows. */
package com.hlink.view;

import android.content.Context;

public class LoadingDialog {

	private static LoadingDialog instance;
	private boolean showing;

	public static LoadingDialog getInstance(Context context) {
		if (instance == null) {
			instance = new LoadingDialog();
		}
		return instance;
	}

	public boolean isShowing() {
		return showing;
	}

	public static void stop() {
		if (instance != null) {
			instance.showing = false;
		}
	}
}
