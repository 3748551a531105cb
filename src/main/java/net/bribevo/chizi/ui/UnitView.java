/*
 * The caller only toggles setSelected(); the text colour and the disc both follow from state lists
 * built once in the constructor.
 */
package net.bribevo.chizi.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.widget.TextView;

import net.bribevo.chizi.Utils;

/**
 * A unit to pick: dark on a blue disc while selected, grey on a light disc otherwise.
 */
public class UnitView extends TextView {

	private static final int[] SELECTED = { android.R.attr.state_selected };
	private static final int[] OTHER = {};

	public UnitView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTypeface(Utils.loadItalicFont());
		// Here and in the drawable below, the first entry matching the view's state wins, and the
		// empty OTHER set matches every state, so it must stay after SELECTED.
		setTextColor(new ColorStateList(new int[][] { SELECTED, OTHER },
				new int[] { 0xFF202020, Utils.COLOR_FRONT }));

		StateListDrawable background = new StateListDrawable();
		background.addState(SELECTED, createDisc(Utils.COLOR_ACCENT));
		background.addState(OTHER, createDisc(Utils.COLOR_BACK));
		setBackgroundDrawable(background);
	}

	private static ShapeDrawable createDisc(int color) {
		// The oval fills the view's bounds, so it is a round disc only when the caller gives a
		// square size.
		ShapeDrawable result = new ShapeDrawable(new OvalShape());
		result.getPaint().setColor(color);
		return result;
	}
}
