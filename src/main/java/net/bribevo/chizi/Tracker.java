/*
 * Static hooks that SettingsActivity calls from onStart and onStop, plus an event hook taking an
 * activity and an action string.
 */
package net.bribevo.chizi;

import android.app.Activity;
import android.os.Build;

public class Tracker {
		
	public static void start(Activity context) {
	}
    
    public static void stop(Activity context) {
	}
    
    public static void trackEvent(Activity context, String act) {
	}
    
	private static boolean isApiLevel3() {
		return Build.VERSION.RELEASE.startsWith("1.5");
	}
}
