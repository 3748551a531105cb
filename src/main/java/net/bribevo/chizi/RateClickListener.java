/*
 * Positive-button handler for the rate reminder: opens the store details link through
 * MainActivity.startUrl, marks the app rated so the reminder stops, logs a tracker event, then
 * finishes the activity.
 */
package net.bribevo.chizi;

import android.content.DialogInterface;

import net.bribevo.chizi.data.Settings;

class RateClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	final MainActivity owner;

	RateClickListener(MainActivity owner, MainActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		MainActivity.startUrl(activity, "market://details?id=net.bribevo.chizi");
		new Settings(activity).setRated(true);
		Tracker.trackEvent(owner, "rate");
		owner.finish();
	}
}
