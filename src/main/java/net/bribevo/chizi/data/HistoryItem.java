/*
 * Holds one saved measurement: a creation time in epoch milliseconds, an integer distance and a
 * display string. Items order by creation time.
 */
package net.bribevo.chizi.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryItem implements Comparable<HistoryItem> {
	private long mCreated;
	private int mDistance;
	private String mValue;
	
	/**
	 * Package-private constructor, so only the data package creates items.
	 */
	HistoryItem() {
	}
	
	public long getCreated() {
		return mCreated;
	}
	
	public String getDate() {
		// Formats the day and abbreviated month in the device locale; a new formatter is built on
		// each call.
		DateFormat format = new SimpleDateFormat("dd MMM", Locale.getDefault());
		return format.format(new Date(mCreated));
	}	
	
	public void setCreated(long created) {
		this.mCreated = created;
	}
	
	public int getDistance() {
		return mDistance;
	}
	
	public void setDistance(int distance) {
		this.mDistance = distance;
	}
	
	public String getValue() {
		return mValue;
	}
	
	public void setValue(String value) {
		this.mValue = value;
	}

	@Override
	public int compareTo(HistoryItem another) {
		// Uses explicit comparisons rather than subtraction, since a long difference cast to int
		// could flip sign.
		return (mCreated > another.mCreated) ? 1 : (mCreated < another.mCreated) ? -1 : 0;
	}
}
