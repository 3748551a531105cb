/*
 * Static helpers shared across the app. Init stores a context, its resources and the display
 * density, which the sizing, orientation and asset-loading methods then read. Sizes are scaled by
 * density and, on tablets, by an extra factor chosen from the smallest screen width: 1.4 from 600
 * to 719dp and 1.8 from 720dp. Init must be called before any other method; until then density is
 * 0 and the stored resources and context are null.
 */
package net.bribevo.chizi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public final class Utils {
	
	public static final int COLOR_FRONT = 0xFF858585;
	public static final int COLOR_BACK = 0xFFE6E6E6;
	public static final int COLOR_ACCENT = 0xFF33B5E5;
	public static final int COLOR_HOVER = 0xFFEEEEEE;	
	
	private static float mDensity;
	private static Resources mResources;
	private static Context mContext;
	
	public static void Init(Context context){
		mContext = context;
		mResources = context.getResources();
		DisplayMetrics dm = mResources.getDisplayMetrics();	
		mDensity = dm.density;
	}
	
	/**
	 * Example: density 2.0 and value 40 give 80px on a phone, 112px on a 7-inch class tablet and
	 * 144px on a 10-inch class one. The product is truncated toward zero.
	 */
	public static int dp(int value) {
		int result;
		
		if(isTablet7()) {
			result = (int) (value * mDensity * 1.4f);	
		} else if(isTablet10()) {
			result = (int) (value * mDensity * 1.8f);
		} else {
			result = (int) (value * mDensity);
		}
		
		return result;
	}
	
	/**
	 * Uses the same tablet factors as dp but without density, because the result goes to
	 * setTextSize, which already treats it as scaled pixels.
	 */
	public static float font(float value) {
		float result;
		
		if(isTablet7()) {
			result = value * 1.4f;
		} else if(isTablet10()) {
			result = value * 1.8f;
		} else {
			result = value;
		}

		return result;
	}
	
	public static float getDensity() {
		return mDensity;
	}
	
	public static boolean isPhone() {
		return getSmallestWidth() < 600;
	}
	
	public static boolean isTablet7() {
		int l = getSmallestWidth();
		return  l >= 600 && l < 720;
	}
	
	public static boolean isTablet10() {
		return getSmallestWidth() >= 720;	
	}
	
	public static boolean isLandscape() {
		return mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Reads smallestScreenWidthDp by reflection. If the field is missing or unreadable, the result
	 * stays 0, which counts as a phone and disables tablet scaling.
	 */
	private static int getSmallestWidth() {
		int result = 0;
		Configuration cc = mResources.getConfiguration();
		
		Field field;
		try {
			field = cc.getClass().getField("smallestScreenWidthDp");
			result = (Integer) field.get(cc);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) { ; }
		
		return result;
	}
	
	public static Typeface loadRegularFont() {
		return Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
	}
	
	public static Typeface loadItalicFont() {
		return Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Italic.ttf");
	}

	/**
	 * Loads assets/bitmaps/<key>.png. On an I/O failure it logs the error and returns null, so
	 * callers must accept a null drawable.
	 */
	public static Drawable loadBitmap(String key) {
		Drawable result = null;
		
		try {
			InputStream im = mContext.getAssets().open("bitmaps/" + key + ".png");
			result = new BitmapDrawable(im);
			im.close();
		} catch (IOException e) {
			Log.e("Ruler Utils", "Cannot load bitmap " + key);
		}
		
		return result;
	}
	
	public static int getCanvasPadding() {
		return Utils.dp(8);
	}
	
	public static int getHandleRadius() {
		return Utils.dp(25);
	}

	/**
	 * Example: height 800 with dp(48) = 96 gives (400 - 96) / 2 = 152, using integer division.
	 */
	public static int getHandleHeight(int height) {
		return (height / 2 - Utils.dp(48)) / 2;
	}
	
	public static float clamp(float val, float minVal, float maxVal) {
		float result;
		
		if (val < minVal) {
			result = minVal;
		} else if(val > maxVal) {
			result = maxVal;
		} else {
			result = val;
		}		
		
		return result;
	}
}
