/*
 * Rows are built into one vertical LinearLayout inside the scroll view. setItems() keeps the list
 * it is given and refresh() rebuilds every row from it, so a caller refreshes after the list
 * changes. show() and hide() only toggle visibility, and show() also returns to the top.
 */
package net.bribevo.chizi.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.bribevo.chizi.R;
import net.bribevo.chizi.Utils;
import net.bribevo.chizi.data.HistoryItem;

/**
 * The saved measurements over the whole screen, newest first, one row an item. Hidden until
 * show(); while shown it takes every tap, as a ScrollView does.
 */
public class HistoryView extends ScrollView {

	/**
	 * Empty until setItems(), so a refresh() before it draws no rows.
	 */
	private List<HistoryItem> mItems = Collections.emptyList();
	private LinearLayout mRows;
	// Loaded once: refresh() builds every row again.
	private Typeface mValueFont = Utils.loadItalicFont();
	private Typeface mDateFont = Utils.loadRegularFont();

	public HistoryView(Context context) {
		super(context);
		setBackgroundColor(context.getResources().getColor(R.color.background));
		// GONE takes no space in the layout and gets no touches until show().
		setVisibility(View.GONE);

		mRows = new LinearLayout(context);
		mRows.setOrientation(LinearLayout.VERTICAL);
		// The same inset as the start of RulerView's scale.
		int padding = Utils.getCanvasPadding();
		mRows.setPadding(padding, padding, padding, padding);
		addView(mRows);
	}

	/**
	 * Takes the repository's live list, so refresh() later shows what was added to it.
	 */
	public void setItems(List<HistoryItem> items) {
		mItems = items;
		refresh();
	}

	public void refresh() {
		mRows.removeAllViews();
		// From the last item to the first: with items [2.0 cm, 3.0 cm], the 3.0 cm row is on top.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			HistoryItem item = mItems.get(i);
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(0, Utils.dp(6), 0, Utils.dp(6));

			TextView value = new TextView(getContext());
			value.setText(item.getValue());
			value.setTypeface(mValueFont);
			value.setTextColor(Utils.COLOR_ACCENT);
			value.setTextSize(Utils.font(22));
			// Width 0 and weight 1 give the value all the width the date leaves, pushing the date
			// to the right end.
			row.addView(value, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

			TextView date = new TextView(getContext());
			date.setText(item.getDate());
			date.setTypeface(mDateFont);
			date.setTextColor(Utils.COLOR_FRONT);
			date.setTextSize(Utils.font(14));
			row.addView(date);

			mRows.addView(row);
		}
	}

	public void show() {
		// Each showing starts at the top, where the newest row is.
		scrollTo(0, 0);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
