/* Stand-in for the NAS SDK's toast helper. */
package com.hlink.utils;

import android.content.Context;
import android.widget.Toast;

public class HLToastUtil {

	public static Toast createToast(Context context, int resId) {
		return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
	}
}
