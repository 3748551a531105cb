/*
 * initUnits() takes the unit and px per tick from Settings and resets the handles; updateGauge(),
 * run on each size change, fits the scale to the width and clamps the handles. mTicks comes from
 * mMinUnit, so updateGauge() must follow initUnits() for a new unit to draw right. Touch moves the
 * handles in scale coordinates, and onDraw() paints from that state.
 */
package net.bribevo.chizi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import net.bribevo.chizi.Utils;
import net.bribevo.chizi.data.Settings;

/**
 * A ruler scale over the whole view, a tick every mm or 1/32 inch from the left padding. While
 * measuring, two handles mark a span that the user drags.
 */
public class RulerView extends View {

	/**
	 * The span the handles start with, in the smallest tick: 5 cm or 2 inch.
	 */
	public static final int START_SPAN_MM = 50;
	public static final int START_SPAN_INCH_32 = 64;

	public interface RulerListener {
		void onChange();
	}

	private RulerListener mListener;
	private boolean mIsImperial;
	/**
	 * Px between two ticks; every tick count here is a px distance divided by it.
	 */
	private float mMinUnit;
	private float mLength;
	/**
	 * Index of the last tick, cut down so it stays within mLength.
	 */
	private int mTicks;
	private boolean mMeasuring;
	// Handle positions in px from the scale's start, and the one being dragged, or -1.
	private float[] mHandles = new float[2];
	private int mDragged = -1;

	private Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mSpanPaint = new Paint();

	public RulerView(Context context) {
		super(context);
		mTickPaint.setColor(Utils.COLOR_FRONT);
		mTickPaint.setTypeface(Utils.loadRegularFont());
		mTickPaint.setTextSize(Utils.dp(14));
		mTickPaint.setTextAlign(Paint.Align.CENTER);
		mHandlePaint.setColor(Utils.COLOR_ACCENT);
		mHandlePaint.setStrokeWidth(Utils.dp(2));
		mValuePaint.setColor(Utils.COLOR_ACCENT);
		mValuePaint.setTypeface(Utils.loadItalicFont());
		mValuePaint.setTextSize(Utils.dp(36));
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mSpanPaint.setColor(Utils.COLOR_BACK);
		initUnits();
	}

	public void setListener(RulerListener listener) {
		mListener = listener;
	}

	/**
	 * Reads the unit and dpi from Settings and puts the handles back to their starting span.
	 */
	public void initUnits() {
		Settings settings = new Settings(getContext());
		mIsImperial = settings.isImperial();
		mMinUnit = settings.getMinUnit();
		mHandles[0] = 0;
		mHandles[1] = (mIsImperial ? START_SPAN_INCH_32 : START_SPAN_MM) * mMinUnit;
	}

	/**
	 * Fits the scale to the view's width and keeps the handles on it.
	 */
	public void updateGauge() {
		// Example: a 640 px wide view with 20 px padding gives 600 px.
		mLength = Math.max(0, getWidth() - 2 * Utils.getCanvasPadding());
		// Example: 600 px at 6.3 px per tick is 95.2, so 95 ticks, the last at 598.5 px.
		mTicks = (int) (mLength / mMinUnit);
		for (int i = 0; i < mHandles.length; i++) {
			mHandles[i] = Utils.clamp(mHandles[i], 0, mLength);
		}
	}

	public void setMeasuring(boolean measuring) {
		mMeasuring = measuring;
		invalidate();
	}

	public float getMeasuredDistance() {
		// In ticks and unsigned, so it is the same whichever way the handles cross: handles at
		// 157.5 and 0 px with 6.3 px per tick give 25.
		return Math.abs(mHandles[1] - mHandles[0]) / mMinUnit;
	}

	public String getMeasuredUnits() {
		float distance = getMeasuredDistance();
		if (mIsImperial) {
			// 32 ticks an inch with two decimals, 10 ticks a cm with one; Locale.US keeps the dot
			// on every device. 80 ticks give "2.50 inch", 25 give "2.5 cm".
			return String.format(Locale.US, "%.2f inch", distance / 32);
		}
		return String.format(Locale.US, "%.1f cm", distance / 10);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateGauge();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not measuring: the tap goes on to the parent.
		if (!mMeasuring) return false;

		// Past either end, the finger puts the handle on that end.
		float x = Utils.clamp(event.getX() - Utils.getCanvasPadding(), 0, mLength);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer handle is taken, when the finger is within reach of it.
			int nearest = Math.abs(x - mHandles[0]) <= Math.abs(x - mHandles[1]) ? 0 : 1;
			// Out of reach, false on ACTION_DOWN tells Android to send this view nothing more of
			// the gesture, so the parent can take the tap.
			if (Math.abs(x - mHandles[nearest]) > 2 * Utils.getHandleRadius()) return false;
			mDragged = nearest;
			return true;
		case MotionEvent.ACTION_MOVE:
			// An x equal to the handle's, as when pinned at an end, calls no listener and draws
			// nothing.
			if (mDragged >= 0 && mHandles[mDragged] != x) {
				mHandles[mDragged] = x;
				if (mListener != null) mListener.onChange();
				invalidate();
			}
			return true;
		default:
			mDragged = -1;
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int padding = Utils.getCanvasPadding();
		int height = getHeight();

		if (mMeasuring) {
			// min and max, since the handles may cross; the band goes down first so ticks and
			// knobs paint over it.
			canvas.drawRect(padding + Math.min(mHandles[0], mHandles[1]), 0,
					padding + Math.max(mHandles[0], mHandles[1]), height, mSpanPaint);
		}

		int perUnit = mIsImperial ? 32 : 10;
		for (int i = 0; i <= mTicks; i++) {
			float x = padding + i * mMinUnit;
			int length = getTickLength(i);
			canvas.drawLine(x, 0, x, length, mTickPaint);
			if (i % perUnit == 0) {
				// The baseline sits one text size below the tick's end, so the label hangs under
				// it.
				canvas.drawText(String.valueOf(i / perUnit), x, length + mTickPaint.getTextSize(), mTickPaint);
			}
		}

		if (mMeasuring) {
			int handleHeight = Utils.getHandleHeight(height);
			for (int i = 0; i < mHandles.length; i++) {
				float x = padding + mHandles[i];
				canvas.drawLine(x, 0, x, height, mHandlePaint);
				// The first knob sits in the upper half, the second in the lower, so they never
				// cover each other.
				canvas.drawCircle(x, i == 0 ? handleHeight : height - handleHeight,
						Utils.getHandleRadius(), mHandlePaint);
			}
			canvas.drawText(getMeasuredUnits(), getWidth() / 2, height / 2, mValuePaint);
		}
	}

	/**
	 * Longest at each cm or inch, then at each half cm, or at each half, quarter, eighth and
	 * sixteenth inch.
	 */
	private int getTickLength(int tick) {
		int result;
		if (mIsImperial) {
			// The tick's trailing zero bits give its rank: tick 16 has four, so 10 + 4 * 4 = 26
			// dp. Odd ticks get 10 dp, and tick 0, with 32, is capped at 5, giving 30 dp like each
			// whole inch.
			result = 10 + 4 * Math.min(Integer.numberOfTrailingZeros(tick), 5);
		} else {
			result = tick % 10 == 0 ? 30 : tick % 5 == 0 ? 22 : 14;
		}
		return Utils.dp(result);
	}
}
