/*
 * Reads and writes user preferences (unit system, calibrated dpi, rated flag, launch count) in a
 * private SharedPreferences file. Each getter reads its key once and caches it in this instance;
 * each setter commits synchronously and updates the cache. A value written through another
 * instance is not seen once this one has cached it, so callers create a fresh Settings when they
 * need current values.
 */
package net.bribevo.chizi.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.DisplayMetrics;

public class Settings {
	private static final String PREFERENCES_FILE = "waterbot_preferences";	
	private static final String KEY_IMPERIAL = "imperial";
	private static final String KEY_DPI = "dpi";
	private static final String KEY_RATED = "rated";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final float INCH_1_32 = 32;
	private static final float INCH_TO_MM = 25.4f;

	private Boolean mIsImperial = null;
	private Float mDpi = null;
	private Boolean mRated = null;
	private Integer mLaunchCount = null;
	private Context mContext;

	public Settings(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Uses the screen's reported horizontal dpi, falling back to 200 when the platform reports 0.
	 */
	public float getDefaultDpi() {
		float result;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		
		if(dm.xdpi != 0) {
			result = dm.xdpi;
		} else {
			result = 200;
		}
		
		return result;
	}

	/**
	 * Returns pixels per smallest ruler step. Example: dpi 320 gives 320 / 32 = 10px per 1/32 inch
	 * in imperial mode, or 320 / 25.4 ≈ 12.6px per millimetre in metric mode.
	 */
	public float getMinUnit() {
		float result;

		if(isImperial()) { // imperial
			result = getDpi() / INCH_1_32;
		} else {
			result = getDpi() / INCH_TO_MM;
		}
		
		return result;
	}
	
	public boolean isImperial() {
		if (mIsImperial == null) {
			mIsImperial = getPreferences().getBoolean(KEY_IMPERIAL, false);
		}
		
		return mIsImperial;
	}
	
	public void setImperial(boolean value) {
		Editor editor = getEditor();
		editor.putBoolean(KEY_IMPERIAL, value);
		editor.commit();
		mIsImperial = value;
	}
	
	public float getDpi() {
		if (mDpi == null) {
			SharedPreferences prefs = getPreferences();
			// With no stored calibration, the device default dpi is used.
			mDpi = prefs.getFloat(KEY_DPI, getDefaultDpi());
		}
		
		return mDpi;
	}
	
	public void setDpi(float value) {
		Editor editor = getEditor();
		editor.putFloat(KEY_DPI, value);
		editor.commit();
		mDpi = value;
	}
	
	public boolean isRated() {
		if (mRated == null) {
			mRated = getPreferences().getBoolean(KEY_RATED, false);
		}
		
		return mRated;		
	}
	
	public void setRated(boolean value) {
		Editor editor = getEditor();
		editor.putBoolean(KEY_RATED, value);
		editor.commit();
		mRated = value;
	}
	
	public int getLaunchCount() {
		if(mLaunchCount == null) {
			mLaunchCount = getPreferences().getInt(KEY_LAUNCH_COUNT, 0);
		}
		
		return mLaunchCount;		
	}
	
	public void incrementLaunchCount() {
		// Loads the cached count first, so the increment never operates on a null Integer.
		getLaunchCount();
		mLaunchCount++;
		
		Editor editor = getEditor();
		editor.putInt(KEY_LAUNCH_COUNT, mLaunchCount);
		editor.commit();
	}	
	
	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}
	
	@SuppressLint("CommitPrefEdits")
	private Editor getEditor() {
		SharedPreferences prefs = getPreferences();
		return prefs.edit();
	}
}
