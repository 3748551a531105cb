/*
 * Stand-in for the ad SDK that MainActivity.startAds() calls. Ad services are not rebuilt
 * here: both calls only accept the activity and show no ad, so the app runs without the SDK.
 */
package com.myadgame;

import android.app.Activity;

public class adinterface {

	public void setinterface_ts(Activity activity) {
	}

	public void setinterface_qsopen(Activity activity) {
	}
}
