/*
 * Keeps measurement history in memory and mirrors it to a private app file as JSON of the form
 * {"items":[{created, distance, value}]}. The constructor loads the file once; after that, every
 * add or delete rewrites the whole file from the list. The list holds at most 50 items, dropping
 * the oldest-added first.
 */
package net.bribevo.chizi.data;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRepository {
	
	private static final String TAG = "Ruler Data";
	private static final String DATA_FILE = "history";
	
	private static final String KEY_ITEMS = "items";
	private static final String KEY_DISTANCE = "distance";
	private static final String KEY_VALUE = "value";
	private static final String KEY_CREATED = "created";
	private static final int MAX_CAPACITY = 50;
	
	private ArrayList<HistoryItem> mItems = new ArrayList<HistoryItem>();
	private Context mContext;

	public HistoryRepository(Context context) {
		mContext = context;
		load();
	}
	
	/**
	 * A missing file or malformed JSON is only logged. The list then keeps whatever items were
	 * parsed before the failure, which is an empty list when the file does not exist.
	 */
	private synchronized void load() {		
		try {
			FileInputStream fis = mContext.openFileInput(DATA_FILE);
			byte buffer[] = new byte[fis.available()];
			while(fis.read(buffer) > 0) {;}
			fis.close();
			
			JSONObject jo = new JSONObject(new String(buffer, "UTF-8"));

			JSONArray ja = jo.getJSONArray(KEY_ITEMS);
			
			for(int i = 0; i < ja.length(); i++) {
				JSONObject j = ja.getJSONObject(i);
				
				HistoryItem item = new HistoryItem();
				item.setCreated(j.getLong(KEY_CREATED));
				item.setDistance(j.getInt(KEY_DISTANCE));
				item.setValue(j.getString(KEY_VALUE));
				
				mItems.add(item);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		
		Log.d(TAG, "History loaded");
	}
	
	/**
	 * JSON and I/O failures are rethrown unchecked. The in-memory list has already changed by
	 * then, so a failed write leaves memory and the file out of step.
	 */
	private synchronized void save() {
		JSONObject jo = new JSONObject();
		
		try {
			JSONArray ja = new JSONArray();
			for(int i = 0; i < mItems.size(); i++) {
				HistoryItem item = mItems.get(i);
				JSONObject j = new JSONObject();
				j.put(KEY_CREATED, item.getCreated());
				j.put(KEY_DISTANCE, item.getDistance());
				j.put(KEY_VALUE, item.getValue());
				ja.put(j);
			}
			
			jo.put(KEY_ITEMS, ja);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		try {
			FileOutputStream fos = mContext.openFileOutput(DATA_FILE, Context.MODE_PRIVATE);
		    OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
		    out.write(jo.toString());
		    out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		Log.d(TAG, "History saved");
	}
	
	/**
	 * Returns the live list. Changes made through it are written out on the next add or delete.
	 */
	public List<HistoryItem> listItems() {
		return mItems;
	}
	
	public HistoryItem addItem(long created, int distance, String value) {
		HistoryItem item = new HistoryItem();
		item.setCreated(created);
		item.setDistance(distance);
		item.setValue(value);
		mItems.add(item);
		
		// Example: with 50 items stored, adding one gives 51, and index 0, the earliest added, is
		// removed to return to 50.
		if(mItems.size() > MAX_CAPACITY) {
			mItems.remove(0);
		}
		
		save();
		
		return item;
	}	
	
	public void deleteItem(int index) {
		// An out-of-range index throws here, before anything is saved.
		mItems.remove(index);
		save();
	}
}
