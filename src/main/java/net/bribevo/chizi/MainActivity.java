/*
 * Hosts the ruler screen, building its whole view tree in code and switching between an idle state
 * (logo centered, slogan label showing) and a measuring state (logo shrunk to one side, copy and
 * done controls showing, ruler measuring). A click on the root layout starts the logo
 * in-animation, and its end listener turns measuring on. Done or back starts the out-animation,
 * whose end listener restores the label and, after a save, plays a dot animation on the history
 * button. History rows are loaded into mDb and the history view by a background task. In the idle
 * state, back may show a rate reminder, and each of its buttons, and cancelling it, finishes the
 * activity.
 */
package net.bribevo.chizi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.myadgame.adinterface;

import java.util.Locale;

import net.bribevo.chizi.data.HistoryRepository;
import net.bribevo.chizi.data.Settings;
import net.bribevo.chizi.ui.HistoryView;
import net.bribevo.chizi.ui.RulerView;

public class MainActivity extends Activity {
	private static final String TAG = "Ruler Main";

	/**
	 * Guards launch counting so that returning from the background (onStop then onStart) does not
	 * count again; onDestroy clears it, so the next created instance counts once more.
	 */
	private static boolean mLoaded = false;

	/**
	 * Request codes for startActivityForResult; onActivityResult refreshes the ruler for either
	 * one.
	 */
	private static final int REQUEST_INTRO = 1;
	private static final int REQUEST_SETTINGS = 2;

	/**
	 * View ids that let RelativeLayout rules place the slogan, control row, history button and dot
	 * relative to the logo and buttons.
	 */
	private static final int ID_CONFIG = 0x1893014F;
	private static final int ID_LOGO = 0x1893014E;
	private static final int ID_HISTORY = 0x18930150;

	private Handler mHandler = new Handler();
	private RulerView mRuler;
	private LinearLayout mControl;
	private View mLogo;
	private View mDot;
	private TextView mTap;
	private HistoryView mHistory;

	private HistoryRepository mDb;
	private Animation mLogoIn, mLogoOut, mHistoryAdd;
	/**
	 * Set by the done handler just before endMeasuring so the out-animation's end listener knows
	 * to play the history dot; that listener resets it.
	 */
	private boolean mIsDoneClicked;

	private static final int DIALOG_RATE_REMINDER = 1;
	
	/**
	 * The ad object is held only in a local; this activity is passed to both of its setters.
	 */
	private void startAds() {
		adinterface ads = new adinterface();
		ads.setinterface_ts(this);
		ads.setinterface_qsopen(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Utils must be initialised before createView, which relies on its sizes, fonts and
		// bitmaps.
		Utils.Init(this);
		// Starting the history load before the views exist works because onPostExecute runs on
		// this UI thread after onCreate returns, when mHistory is already set.
		initDb();
		initAnimations();
		View v = createView();
		setContentView(v);
		startAds();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.Init(this);
		if (!mLoaded) {
			mLoaded = true;
			Settings settings = new Settings(this);
			// The count is incremented before it is read, so the very first launch sees 1 and gets
			// the intro; showRateReminder later reads the same count.
			settings.incrementLaunchCount();
			if (settings.getLaunchCount() == 1) {
				showIntroActivity();
			}
		}
		// Paired with Tracker.stop in onStop.
		Tracker.start(this);
	}

	@Override
	protected void onStop() {
		Tracker.stop(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		mLoaded = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in priority order: an open history panel is hidden first, then an
		// active measurement is ended, then the rate reminder may take over; only when none
		// applies does the default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mHistory.getVisibility() == View.VISIBLE) {
				mHistory.hide();
				return true;
			} else if (mTap.getVisibility() == View.GONE) {
				endMeasuring();
				return true;
			} else if (showRateReminder()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean showRateReminder() {
		// When offline no reminder is shown and back falls through to the default handling.
		if (!isInternetConnected()) return false;

		Settings settings = new Settings(this);
		int launchCount = settings.getLaunchCount();
		boolean isRated = settings.isRated();
		
		// The reminder appears only on even launch counts for an unrated app: count 4 shows it,
		// count 5 lets back close normally.
		if (!isRated && launchCount % 2 == 0) {
			// The platform calls onCreateDialog with this id to build the dialog the first time.
			showDialog(DIALOG_RATE_REMINDER);
			return true;
		}

		return false;
	}

	private boolean isInternetConnected() {
		ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// No active network gives null here, which counts as not connected.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than the rate reminder yields null.
		Dialog result = null;

		switch (id) {
		case DIALOG_RATE_REMINDER:
			result = createRateReminderDialog();
			break;
		}

		return result;
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Both returns are handled the same way and resultCode is ignored, so the ruler reloads
		// units and gauge even if the user backed out.
		if (requestCode == REQUEST_SETTINGS ||
				requestCode == REQUEST_INTRO) {
			mRuler.initUnits();
			mRuler.updateGauge();
			mRuler.invalidate();
		}
	}

	private View createView() {
		// Child order sets drawing order: the history view is added last so it covers everything
		// when shown.
		RelativeLayout result = new RelativeLayout(this);

		// Clicks that reach the root layout start a measurement.
		result.setOnClickListener(mRulerClickHandler);
		createRuler(result);
		// The control row is added before the logo yet refers to ID_LOGO; RelativeLayout resolves
		// such rules by id at layout time, so add order does not affect placement.
		createControlButtons(result);
		createLogo(result);
		createTap(result);
		createLeftButtons(result);
		createHistory(result);

		return result;
	}

	private void createRuler(RelativeLayout parent) {
		mRuler = new RulerView(this);
		parent.addView(mRuler, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Any change to the measurement marks the copy label as not yet copied
		mRuler.setListener(new RulerView.RulerListener() {
			@Override
			public void onChange() {
				// Child 0 of mControl is the copy button, because createControlButtons adds it
				// first.
				setCopyColor(mControl.getChildAt(0), false);
			}
		});
	}

	private void createLogo(RelativeLayout parent) {
		mLogo = new View(this);
		mLogo.setId(ID_LOGO);
		mLogo.setBackgroundDrawable(Utils.loadBitmap("img_logo"));

		// The in-animation offsets are fractions of this 168 by 38 dp size.
		int width = Utils.dp(168);
		int height = Utils.dp(38);

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		parent.addView(mLogo, params);
	}

	private void createTap(RelativeLayout parent) {
		mTap = new TextView(this);
		// Lowercasing with Locale.US keeps the result independent of the device locale.
		mTap.setText(getString(R.string.general_slogan).toLowerCase(Locale.US));
		mTap.setTextColor(Utils.COLOR_ACCENT);
		mTap.setTypeface(Utils.loadItalicFont());
		mTap.setTextSize(Utils.font(15));

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// The control row uses this same anchor with a 40 dp top margin and takes this label's
		// place while measuring.
		params.addRule(RelativeLayout.BELOW, ID_LOGO);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		parent.addView(mTap, params);
	}

	private void createLeftButtons(RelativeLayout parent) {
		int size = Utils.dp(50);
		// Only the settings button gets this left margin; the history button follows it directly
		// with RIGHT_OF.
		int margins = Utils.getCanvasPadding();

		ImageView config = new ImageView(this);
		config.setId(ID_CONFIG);
		config.setBackgroundDrawable(createButtonBackground());
		config.setImageDrawable(Utils.loadBitmap("ic_settings"));
		config.setOnClickListener(mSettingsClickHandler);

		RelativeLayout.LayoutParams configParams =
				new RelativeLayout.LayoutParams(size, size);
		configParams.leftMargin = margins;
		configParams.addRule(RelativeLayout.CENTER_VERTICAL);
		configParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		parent.addView(config, configParams);

		ImageView history = new ImageView(this);
		history.setId(ID_HISTORY);
		history.setBackgroundDrawable(createButtonBackground());
		history.setImageDrawable(Utils.loadBitmap("ic_history"));
		history.setOnClickListener(mHistoryClickHandler);

		RelativeLayout.LayoutParams historyParams =
				new RelativeLayout.LayoutParams(size, size);
		historyParams.addRule(RelativeLayout.CENTER_VERTICAL);
		historyParams.addRule(RelativeLayout.RIGHT_OF, ID_CONFIG);

		parent.addView(history, historyParams);

		mDot = new View(this);
		mDot.setVisibility(View.INVISIBLE);

		// Accent-colored oval, hidden until a saved measurement triggers the dot animation.
		ShapeDrawable bkg = new ShapeDrawable(new OvalShape());
		bkg.getPaint().setColor(Utils.COLOR_ACCENT);
		mDot.setBackgroundDrawable(bkg);

		// Aligning the dot's bottom-left to the history button and adding a third of the size as
		// left and bottom margin centers it: if size were 150 px, the 50 px dot would span 50 to
		// 100 px on both axes of the button.
		RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(size / 3, size / 3);
		dotParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_HISTORY);
		dotParams.addRule(RelativeLayout.ALIGN_LEFT, ID_HISTORY);
		dotParams.leftMargin = size / 3;
		dotParams.bottomMargin = size / 3;

		parent.addView(mDot, dotParams);
	}

	private void createControlButtons(RelativeLayout parent) {
		mControl = new LinearLayout(this);
		// Starts hidden; the in-animation's end listener makes it visible.
		mControl.setVisibility(View.GONE);
		mControl.setOrientation(LinearLayout.HORIZONTAL);
		mControl.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, ID_LOGO);
		params.topMargin = Utils.dp(40);

		parent.addView(mControl, params);

		int checkSize = Utils.dp(25);
		int otherSize = Utils.dp(18);

		// Order matters: copy is child 0 (setCopyColor and the ruler listener rely on this), the
		// separator child 1, done child 2; the copy icon is 18 by 18 dp and the done check 25 by
		// 18 dp.
		createControlButton("ic_copy", otherSize, otherSize, android.R.string.copy, mCopyClickHandler);
		createSeparator();
		createControlButton("ic_done", checkSize, otherSize, R.string.general_done, mDoneClickHandler);
	}

	/**
	 * Builds one clickable row with the icon View as child 0 and the lowercase label as child 1,
	 * which setCopyColor reads by index; width and height size only the icon.
	 */
	private void createControlButton(String bitmap, int width, int height, int label,
			View.OnClickListener clickHandler) {
		LinearLayout result = new LinearLayout(this);
		result.setOrientation(LinearLayout.HORIZONTAL);
		result.setGravity(Gravity.CENTER_VERTICAL);
		result.setOnClickListener(clickHandler);
		result.setBackgroundDrawable(createButtonBackground());

		int padding = Utils.dp(5);
		// Horizontal padding is twice the vertical, 10 dp against 5 dp.
		result.setPadding(padding * 2, padding, padding * 2, padding);

		LinearLayout.LayoutParams resultParams =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		mControl.addView(result, resultParams);

		View check = new View(this);
		check.setBackgroundDrawable(Utils.loadBitmap(bitmap));

		LinearLayout.LayoutParams checkParams =
				new LinearLayout.LayoutParams(width, height);
		result.addView(check, checkParams);

		TextView text = new TextView(this);
		text.setText(getString(label).toLowerCase(Locale.US));
		text.setTextColor(Utils.COLOR_ACCENT);
		text.setTypeface(Utils.loadItalicFont());
		text.setTextSize(Utils.font(18));

		LinearLayout.LayoutParams textParams =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = Utils.dp(8);
		result.addView(text, textParams);
	}

	private void createSeparator() {
		View result = new View(this);
		// The same grey that setCopyColor uses for the copied state.
		result.setBackgroundColor(0xffB0B0B0);

		int width = Utils.dp(1);
		int height = Utils.dp(25);
		int margins = Utils.dp(3);

		LinearLayout.LayoutParams resultParams =
				new LinearLayout.LayoutParams(width, height);
		resultParams.leftMargin = margins;
		resultParams.rightMargin = margins;
		mControl.addView(result, resultParams);
	}

	private Drawable createButtonBackground() {
		// Only the pressed state has a drawable, so buttons show no background until touched; each
		// caller gets its own new drawable.
		StateListDrawable result = new StateListDrawable();
		result.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Utils.COLOR_HOVER));
		return result;
	}

	private void createHistory(RelativeLayout parent) {
		// onKeyDown checks this view's visibility to decide whether back should hide it.
		mHistory = new HistoryView(this);
		parent.addView(mHistory, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}

	private Dialog createRateReminderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.ic_launcher);
		// rate_text is a format string that receives the app name.
		builder.setMessage(String.format(getString(R.string.rate_text),
				getString(R.string.general_name)));
		// Rate and never both mark the app as rated so showRateReminder stops offering the dialog,
		// while no and cancelling leave it unrated for a later even launch.
		builder.setPositiveButton(R.string.rate_caption, new RateClickListener(this, this));
		builder.setNeutralButton(R.string.general_no, new ExitClickListener(this));
		builder.setNegativeButton(R.string.rate_never,
				new DialogInterface.OnClickListener () {
			public void onClick(DialogInterface dialog, int id) {
				new Settings(MainActivity.this).setRated(true);
				Tracker.trackEvent(MainActivity.this, "rate_never");
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		return builder.create();
	}

	private void showIntroActivity() {
		// The intro opens half a second later via mHandler; its result triggers the ruler refresh
		// in onActivityResult.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(MainActivity.this, IntroActivity.class);
				startActivityForResult(intent, REQUEST_INTRO);
			}
		}, 500);
	}

	private void beginMeasuring() {
		// Repeated clicks are ignored while the slogan is GONE, including during the
		// out-animation.
		if (mTap.getVisibility() != View.GONE) {
			mTap.setVisibility(View.GONE);
			// Measuring itself starts only when mLogoIn ends.
			mLogo.startAnimation(mLogoIn);
		}
	}

	private void endMeasuring() {
		// Controls hide and measuring stops at once; only the slogan waits for the out-animation.
		mControl.setVisibility(View.GONE);
		mRuler.setMeasuring(false);
		mLogo.startAnimation(mLogoOut);
	}

	private void setCopyColor(View v, boolean isClicked) {
		// Expects a row built by createControlButton, whose child 1 is the label; it turns grey
		// after copying and back to accent otherwise.
		TextView copyText = (TextView)((ViewGroup)v).getChildAt(1);

		if (isClicked) {
			copyText.setTextColor(0xffB0B0B0);
		} else {
			copyText.setTextColor(Utils.COLOR_ACCENT);
		}
	}

	private void initDb() {
		// The repository is built off the UI thread; mDb stays null until then, and stays null if
		// construction fails.
		LoadHistoryTask task = new LoadHistoryTask();
		task.execute();
	}

	private void initAnimations() {
		initInAnimation();
		initOutAnimation();
		initHistoryAddAnimation();
	}

	private void initInAnimation() {
		AnimationSet animations = new AnimationSet(true);
		// Moves the logo right by 1.8 of its own width while halving it about its left edge and
		// vertical middle; for the 168 dp logo that is roughly 302 dp right and 84 by 19 dp in
		// size.
		animations.addAnimation(new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.8f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f));

		animations.addAnimation(new ScaleAnimation(1, 0.5f, 1, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f));

		animations.setDuration(400);
		animations.setInterpolator(new DecelerateInterpolator());
		// Fill-after holds the shrunk, shifted pose while measuring, since the real layout never
		// changes.
		animations.setFillAfter(true);
		animations.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }

			// Controls appear and the ruler starts measuring only after the 400 ms slide, with the
			// copy label reset to uncopied.
			public void onAnimationEnd(Animation animation) {
				mControl.setVisibility(View.VISIBLE);
				setCopyColor(mControl.getChildAt(0), false);
				mRuler.setMeasuring(true);
			}
		});

		mLogoIn = animations;
	}

	private void initOutAnimation() {
		AnimationSet animations = new AnimationSet(true);
		// The reverse of mLogoIn; fill-before makes it start from the shifted, shrunk pose so the
		// logo does not jump to the center first.
		animations.addAnimation(new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.8f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f));

		animations.addAnimation(new ScaleAnimation(0.5f, 1, 0.5f, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f));

		animations.setDuration(400);
		animations.setInterpolator(new AccelerateInterpolator());
		animations.setFillBefore(true);
		animations.setFillAfter(true);

		animations.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }

			public void onAnimationEnd(Animation animation) {
				mTap.setVisibility(View.VISIBLE);

				// Only a done click, not back, plays the dot animation.
				if (mIsDoneClicked) {
					mDot.setVisibility(View.VISIBLE);
					mDot.startAnimation(mHistoryAdd);
					mIsDoneClicked = false;
				}
			}
		});

		mLogoOut = animations;
	}

	private void initHistoryAddAnimation() {
		AnimationSet animations = new AnimationSet(true);
		// The dot flies in from 2.5 of its sizes right and 2.5 up, fading from opaque to clear
		// while growing from half size; fill-after leaves it transparent though its visibility
		// stays VISIBLE.
		animations.addAnimation(new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 2.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -2.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f));

		animations.addAnimation(new AlphaAnimation(1, 0));
		animations.addAnimation(new ScaleAnimation(0.5f, 1, 0.5f, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f));

		animations.setDuration(600);
		animations.setInterpolator(new DecelerateInterpolator());
		animations.setFillAfter(true);
		animations.setFillBefore(true);

		mHistoryAdd = animations;
	}

	/**
	 * Registered on the root layout in createView.
	 */
	private View.OnClickListener mRulerClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			beginMeasuring();
			Tracker.trackEvent(MainActivity.this, "measure_begin");
		}
	};

	private View.OnClickListener mSettingsClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
			// The result comes back to onActivityResult with REQUEST_SETTINGS.
			startActivityForResult(intent, REQUEST_SETTINGS);
		}
	};

	private View.OnClickListener mHistoryClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			mHistory.show();
			Tracker.trackEvent(MainActivity.this, "show_history");
		}
	};

	private View.OnClickListener mCopyClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			ClipboardManager clipboard = (ClipboardManager)
					getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the ruler's unit text, then greys the label until the ruler's listener
			// reports a change.
			clipboard.setText(mRuler.getMeasuredUnits());
			setCopyColor(v, true);
			Tracker.trackEvent(MainActivity.this, "copy");
		}
	};

	private View.OnClickListener mDoneClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			// mDb is null while the load task is running or after it failed; then nothing is saved
			// but measuring still ends. The int cast narrows the measured distance before it is
			// stored.
			if (mDb != null) {
				mDb.addItem(System.currentTimeMillis(), (int)mRuler.getMeasuredDistance(),
						mRuler.getMeasuredUnits());
				mHistory.refresh();
			}
			// Must be set before endMeasuring so the out-animation's end listener sees it.
			mIsDoneClicked = true;
			endMeasuring();
			Tracker.trackEvent(MainActivity.this, "measure_end");
		}
	};

	/**
	 * mDb is written here on a background thread and read by the done handler on the UI thread.
	 */
	private class LoadHistoryTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				mDb = new HistoryRepository(MainActivity.this);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				// Cancelling marks the task so onPostExecute below returns early instead of
				// reading the repository.
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isCancelled()) return;
			// Runs on the UI thread, so the history view can be updated directly.
			mHistory.setItems(mDb.listItems());
		}
	}

	/**
	 * Static so RateClickListener can call it with any context. NO_HISTORY keeps the opened screen
	 * out of the back stack. Only a missing handler is caught, and it is reported with a toast.
	 */
	public static void startUrl(Context context, String link) {
		try {
			Uri uri = Uri.parse(link);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			Toast.makeText(context, "Cannot open Market application", Toast.LENGTH_SHORT).show();
		}
	}
}
