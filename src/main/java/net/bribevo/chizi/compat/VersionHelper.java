/*
 * Exposes the running platform's API level as one static lookup.
 */
package net.bribevo.chizi.compat;

import android.annotation.SuppressLint;
import android.os.Build;

public class VersionHelper {

	@SuppressLint("NewApi")
	public static int getVersion() {
		return Build.VERSION.SDK_INT;		
	}
}
