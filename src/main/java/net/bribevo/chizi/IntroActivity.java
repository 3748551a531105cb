/*
 * Reuses SettingsActivity's screen through two hooks: getCaption() names the bar, and
 * createCalibrate() here adds a centred intro text to the content layout.
 */
package net.bribevo.chizi;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

/**
 * First-launch screen: the settings screen's bar and unit column, with the intro text beside it.
 * Picking a unit stores it and closes, as in the settings.
 */
public class IntroActivity extends SettingsActivity {

	@Override
	protected int getCaption() {
		return R.string.intro_caption;
	}

	@Override
	protected void createCalibrate(LinearLayout content) {
		TextView info = new TextView(this);
		info.setText(R.string.intro_info);
		info.setTypeface(Utils.loadRegularFont());
		info.setTextColor(Utils.COLOR_FRONT);
		info.setTextSize(Utils.font(16));
		info.setGravity(Gravity.CENTER);
		info.setPadding(Utils.dp(24), 0, Utils.dp(24), 0);
		// Width 0 with weight 2 makes the layout share its leftover width by weight rather than by
		// text length.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 2f;
		content.addView(info, params);
	}
}
