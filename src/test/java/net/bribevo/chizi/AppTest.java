/*
 * A base for the Robolectric tests: it launches screens with a fresh MainActivity static flag,
 * drives touches and keys through real dispatch, and finds views by their shown text. The main
 * looper is paused, so each helper idles it after acting, and waits that need time use idleFor.
 */
package net.bribevo.chizi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import net.bribevo.chizi.data.Settings;
import net.bribevo.chizi.ui.RulerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app's screens as a user meets them, on a landscape phone at 160 dpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public abstract class AppTest {
	/**
	 * Fixed view ids that the tests look up; they must equal the ids the screens give those views,
	 * or findViewById returns null.
	 */
	static final int ID_CONFIG = 0x1893014F;
	static final int ID_HISTORY = 0x18930150;
	static final int ID_BAR = 0x106b94e0;
	static final int ID_INCH = 0x106b94e1;
	static final int ID_CM = 0x106b94e2;
	/** y of a touch on the ruler, clear of the other views. */
	static final float Y = 100;
	/** How long the logo takes to move. */
	static final Duration ANIMATION = Duration.ofMillis(400);

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void runTasksInline() {
		// Runs before every test, so AsyncTask work finishes inside the call that starts it.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** A launch after the first, which opens no intro. */
	MainActivity launchAgain() {
		// On fresh settings the count goes from 0 to 1 here and to 2 in launch(), an even launch.
		new Settings(app).incrementLaunchCount();
		return launch();
	}

	/** A launch is a new process, where MainActivity's static flag starts false. */
	MainActivity launch() {
		try {
			Field loaded = MainActivity.class.getDeclaredField("mLoaded");
			loaded.setAccessible(true);
			// The field is static, so the target is null; a renamed field fails here as an
			// AssertionError.
			loaded.set(null, false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// setup() takes the activity through create, start and resume to visible; idle() then runs
		// what those posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		T result = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return result;
	}

	static void idle() {
		// Runs only what is due now; delayed tasks wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ViewGroup root(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static RulerView ruler(Activity activity) {
		// Relies on each screen adding its RulerView as its root's first child.
		return (RulerView) root(activity).getChildAt(0);
	}

	/** The scale's x of a span of ticks from its 0, at the stored dpi. */
	float tickX(float ticks) {
		// Example: tickX(50) is the padding plus 50 times the stored px per tick.
		return Utils.getCanvasPadding() + ticks * new Settings(app).getMinUnit();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap on the main screen, and the logo's move aside. */
	static void tapRuler(MainActivity main) {
		touch(root(main), MotionEvent.ACTION_DOWN, 560, Y);
		touch(root(main), MotionEvent.ACTION_UP, 560, Y);
		shadowOf(Looper.getMainLooper()).idleFor(ANIMATION);
	}

	static void drag(View view, float fromX, float toX) {
		// The DOWN must fall within a handle's reach, or RulerView ignores the rest; one MOVE
		// jumps straight to toX.
		touch(view, MotionEvent.ACTION_DOWN, fromX, Y);
		touch(view, MotionEvent.ACTION_MOVE, toX, Y);
		touch(view, MotionEvent.ACTION_UP, toX, Y);
	}

	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both down and up, since Activity acts on the back key when it comes up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The shown views whose text contains the given one, ignoring case. */
	static ArrayList<View> shown(Activity activity, String text) {
		ArrayList<View> result = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(result, text, View.FIND_VIEWS_WITH_TEXT);
		result.removeIf(v -> !v.isShown());
		return result;
	}

	/** Clicks the button built around the shown label, and lets what it animates end. */
	static void click(Activity activity, String label) {
		View view = shown(activity, label).get(0);
		(view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(ANIMATION);
	}
}
