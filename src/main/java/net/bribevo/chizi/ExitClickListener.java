/*
 * Dialog button handler that finishes the given MainActivity; the rate reminder's neutral button
 * uses it.
 */
package net.bribevo.chizi;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final MainActivity owner;

	ExitClickListener(MainActivity activity) {
		this.owner = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}
}
