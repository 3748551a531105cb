/*
 * All styling is set once in the constructor; the view sets no text or listener itself, so the
 * screen gives it both its caption and its tap action.
 */
package net.bribevo.chizi.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.bribevo.chizi.Utils;

/**
 * A screen's title bar: its caption on a light band. The screen sets what a tap on it does.
 */
public class BarView extends TextView {

	public BarView(Context context) {
		super(context);
		setBackgroundColor(Utils.COLOR_BACK);
		setTextColor(Utils.COLOR_FRONT);
		setTypeface(Utils.loadItalicFont());
		setTextSize(Utils.font(20));
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(Utils.dp(16), 0, Utils.dp(16), 0);
	}
}
