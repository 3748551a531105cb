/*
 * The paint is set up once in the constructor, and onDraw() draws one 1 dp line at half the width
 * from top to bottom.
 */
package net.bribevo.chizi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.bribevo.chizi.Utils;

/**
 * A thin vertical line down the middle of the view.
 */
public class LineView extends View {

	private Paint mPaint = new Paint();

	public LineView(Context context) {
		super(context);
		mPaint.setColor(Utils.COLOR_FRONT);
		mPaint.setStrokeWidth(Utils.dp(1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Float division keeps the half pixel: width 5 gives x 2.5, not 2.
		float x = getWidth() / 2f;
		canvas.drawLine(x, 0, x, getHeight(), mPaint);
	}
}
