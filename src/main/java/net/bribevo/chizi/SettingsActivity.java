/*
 * Builds the settings screen in code. It has a tappable caption bar at the top, and below it a row
 * split into a unit column (cm and inch squares joined by a line) and a calibration area. Unit
 * taps write the choice to Settings and close the screen; the fix link opens CalibrateActivity.
 * The reset link is built only when the stored dpi differs from the device default, and tapping it
 * restores that default. Utils must be initialised before any view is built, because every size
 * and font is scaled from its density and screen class. Fixed view ids tie the layout rules and
 * click handlers together.
 */
package net.bribevo.chizi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bribevo.chizi.data.Settings;
import net.bribevo.chizi.ui.BarView;
import net.bribevo.chizi.ui.LineView;
import net.bribevo.chizi.ui.UnitView;

public class SettingsActivity extends Activity {
	
	/**
	 * Fixed view ids: the content is placed below ID_BAR, and the unit handler finds both unit
	 * views through ID_INCH and ID_CM.
	 */
	private static final int ID_BAR = 0x106b94e0;
	private static final int ID_INCH = 0x106b94e1;
	private static final int ID_CM = 0x106b94e2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before createView, since dp, font and asset loading read the density, resources
		// and context stored here.
		Utils.Init(this);
		
		setContentView(createView());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Utils keeps only the last context passed to it, so it is pointed back at this activity
		// each time the activity becomes visible again.
		Utils.Init(this);
		Tracker.start(this);
	}
	
	@Override
	protected void onStop() {
		Tracker.stop(this);
		super.onStop();
	}

	private View createView() {
		RelativeLayout root = new RelativeLayout(this);
		
		createBar(root);
		createContent(root);
		
		return root;
	}

	@SuppressLint("InlinedApi")
	private void createBar(RelativeLayout root) {
		BarView bar = new BarView(this);
		bar.setId(ID_BAR);
		bar.setText(getCaption());
		bar.setOnClickListener(mBarClickHandler);
		
		// Full width, fixed 40dp height, pinned to the top; the content's BELOW rule depends on
		// this view carrying ID_BAR.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dp(40));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root.addView(bar, params);
	}
	
	/**
	 * Subclasses may override this to show a different caption string on the bar.
	 */
	protected int getCaption() {
		return R.string.settings_caption;
	}

	@SuppressLint("InlinedApi")
	private void createContent(RelativeLayout root) {
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		
		createUnits(content);
		createCalibrate(content);		

		// Fills all the space under the bar. Both children have width 0, so weights 1 and 2 give
		// the unit column one third of the row and the calibration area two thirds.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_BAR);
		root.addView(content, params);
	}

	private void createUnits(LinearLayout content) {
		LinearLayout units = new LinearLayout(this);
		units.setOrientation(LinearLayout.VERTICAL);
		units.setGravity(Gravity.CENTER);		
		// Height is fixed at 204dp, so two 80dp unit squares leave 44dp (before scaling) for the
		// connecting line.
		LayoutParams params = new LayoutParams(0, Utils.dp(204));
		params.weight = 1f;
		content.addView(units, params);
		
		Settings settings = new Settings(this);
		boolean isImperial = settings.isImperial();
		
		// Exactly one unit starts selected, matching the stored imperial flag; when nothing is
		// stored, metric is selected.
		createUnit(units, ID_CM, "cm", !isImperial);
		createLine(units);
		createUnit(units, ID_INCH, "inch", isImperial);	
	}
	
	private void createUnit(LinearLayout units, int id, String value, boolean selected) {
		UnitView result = new UnitView(this);
		result.setId(id);
		result.setText(value);
		result.setTextSize(Utils.font(22));
		result.setPadding(0, 0, 0, Utils.dp(2));
		result.setSelected(selected);
		// One shared handler serves both units and tells them apart by id.
		result.setOnClickListener(mUnitClickHandler);
		
		int size = Utils.dp(80);
		LayoutParams params = new LayoutParams(size, size);
		units.addView(result, params);		
	}
	
	private void createLine(LinearLayout units) {
		LineView line = new LineView(this);
		// Zero height plus weight 1 makes the line stretch over whatever vertical space the two
		// squares leave in the column.
		LayoutParams params = new LayoutParams(Utils.dp(10), 0);
		params.weight = 1;
		units.addView(line, params);
	}

	/**
	 * Fills the two thirds of the row beside the unit column.
	 */
	protected void createCalibrate(LinearLayout content) {
		LinearLayout result = new LinearLayout(this);
		result.setOrientation(LinearLayout.VERTICAL);
		result.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 2f;
		content.addView(result, params);
		
		createCalibrateTop(result);
		createCalibrateBottom(result);
	}
	
	private void createCalibrateTop(LinearLayout result) {
		View fig = new View(this);
		// The image comes from the assets folder. If it fails to load, the background is null and
		// the view stays blank at its fixed size.
		fig.setBackgroundDrawable(Utils.loadBitmap("img_calibrate"));
		LayoutParams params = new LayoutParams(Utils.dp(242), Utils.dp(118));
		result.addView(fig, params);	
	}	

	private void createCalibrateBottom(LinearLayout result) {
		int top = Utils.dp(12);
		
		TextView info = new TextView(this);
		info.setText(R.string.settings_info);
		info.setTypeface(Utils.loadRegularFont());
		info.setTextColor(Utils.COLOR_FRONT);
		info.setTextSize(Utils.font(11));
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams params = new LayoutParams(Utils.dp(180), LayoutParams.WRAP_CONTENT);
		params.topMargin = top;
		result.addView(info, params);
		
		TextView fix = new TextView(this);
		fix.setOnClickListener(mFixClickHandler);
		fix.setText(R.string.settings_fix);
		fix.setTypeface(Utils.loadItalicFont());
		fix.setTextColor(Utils.COLOR_ACCENT);
		fix.setTextSize(Utils.font(20));
		fix.setBackgroundDrawable(createButtonBackground());
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = top;
		result.addView(fix, params);
		
		Settings settings = new Settings(this);
		// The reset link is built only when the stored dpi is not exactly equal to the device
		// default. A screen built after a reset therefore has no reset link.
		if(settings.getDpi() != settings.getDefaultDpi()){
			TextView reset = new TextView(this);
			reset.setOnClickListener(mResetClickHandler);
			reset.setText(R.string.settings_reset);
			reset.setTypeface(Utils.loadItalicFont());
			reset.setTextColor(Utils.COLOR_FRONT);
			reset.setTextSize(Utils.font(16));
			reset.setBackgroundDrawable(createButtonBackground());
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = top;
			result.addView(reset, params);			
		}
	}
	
	/**
	 * Only the pressed state is given a drawable (the hover colour), so the button has no
	 * background otherwise. A new instance is made for each button.
	 */
	private Drawable createButtonBackground() {
		StateListDrawable result = new StateListDrawable();
		result.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Utils.COLOR_HOVER));
		return result;
	}
	
	/**
	 * Tapping the caption bar closes the screen.
	 */
	private OnClickListener mBarClickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};	
	
	private OnClickListener mUnitClickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			View inch = findViewById(ID_INCH);
			View cm = findViewById(ID_CM);
			Settings settings = new Settings(SettingsActivity.this);

			// Saves the choice first, then updates both selection states. Any other id changes
			// nothing, but the screen still finishes.
			switch (v.getId()) {
			case ID_INCH:
				settings.setImperial(true);
				inch.setSelected(true);
				cm.setSelected(false);
				break;
			case ID_CM:
				settings.setImperial(false);
				inch.setSelected(false);
				cm.setSelected(true);
				break;
			}
			
			// The screen closes right after a unit is picked.
			finish();
		}
	};
	
	private OnClickListener mFixClickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens calibration on top of this activity.
			Intent intent = new Intent(SettingsActivity.this, CalibrateActivity.class);
			startActivity(intent);
		}
	};	
	
	private OnClickListener mResetClickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Settings settings = new Settings(SettingsActivity.this);
			settings.setDpi(settings.getDefaultDpi());
			// INVISIBLE rather than GONE keeps the link's space, so the centred column does not
			// shift after a reset.
			v.setVisibility(View.INVISIBLE);
		}
	};
}
