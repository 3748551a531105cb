/*
 * Builds a full-window RulerView in measuring mode, with an instruction and cancel and done
 * buttons stacked over its right side, and turns the handles' span into a new stored dpi.
 * Utils.Init(this) runs before createView(), which takes every size, font and colour from Utils.
 * Done reads the span in ticks at the current dpi and rescales the dpi by how far that span is
 * from the starting one. Cancel leaves Settings as they are.
 */
package net.bribevo.chizi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bribevo.chizi.data.Settings;
import net.bribevo.chizi.ui.RulerView;

/**
 * Fits the ruler to the screen: the user drags the two handles onto the 0 and 5 cm (or 0 and 2
 * inch) marks of a real ruler held to the screen, the span RulerView's handles start with, and
 * done stores the dpi that follows.
 */
public class CalibrateActivity extends Activity {

	/**
	 * Set in createView() during onCreate, before any click can reach the done handler.
	 */
	private RulerView mRuler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.Init(this);
		setContentView(createView());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.Init(this);
		// Started after super.onStart() and stopped before super.onStop(), so each start has its
		// stop.
		Tracker.start(this);
	}

	@Override
	protected void onStop() {
		Tracker.stop(this);
		super.onStop();
	}

	private View createView() {
		RelativeLayout root = new RelativeLayout(this);

		// Added first, so the column added later draws over it; AppTest.ruler() also finds it as
		// the root's first child.
		mRuler = new RulerView(this);
		mRuler.setMeasuring(true);
		root.addView(mRuler, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView info = new TextView(this);
		// The text follows the unit stored when the screen is built.
		info.setText(new Settings(this).isImperial() ? R.string.calibrate_info_inch : R.string.calibrate_info_cm);
		info.setTypeface(Utils.loadRegularFont());
		info.setTextColor(Utils.COLOR_FRONT);
		info.setTextSize(Utils.font(14));
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		// A fixed 220 dp width makes the text wrap into a narrow column.
		column.addView(info, Utils.dp(220), ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout buttons = new LinearLayout(this);
		// A LinearLayout is horizontal by default, so cancel sits left of done.
		createButton(buttons, R.string.general_cancel, mCancelClickHandler);
		createButton(buttons, R.string.general_done, mDoneClickHandler);
		column.addView(buttons);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Right of the shown span and between the two knobs.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = Utils.dp(16);
		root.addView(column, params);

		return root;
	}

	private void createButton(LinearLayout buttons, int label, OnClickListener clickHandler) {
		TextView result = new TextView(this);
		result.setText(label);
		result.setTypeface(Utils.loadItalicFont());
		result.setTextColor(Utils.COLOR_ACCENT);
		result.setTextSize(Utils.font(20));
		int padding = Utils.dp(12);
		result.setPadding(padding, padding, padding, padding);
		result.setOnClickListener(clickHandler);
		buttons.addView(result);
	}

	private OnClickListener mDoneClickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The handles span the named marks, so the ticks they cover at the old dpi scale it
			// to the true one.
			Settings settings = new Settings(CalibrateActivity.this);
			float ticks = settings.isImperial() ? RulerView.START_SPAN_INCH_32 : RulerView.START_SPAN_MM;
			float measured = mRuler.getMeasuredDistance();
			// A span of nothing would give no dpi at all, so it changes nothing.
			if (measured > 0) {
				// Example: at a stored 160 dpi, handles covering 40 ticks where the start span is
				// 50 give 160 * 40 / 50 = 128 dpi.
				settings.setDpi(settings.getDpi() * measured / ticks);
			}
			// No result is set, so the stored dpi is all that done leaves behind.
			finish();
		}
	};

	private OnClickListener mCancelClickHandler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
