/*
 * Every settings test reaches the screen as a user does, through main's config button and a start
 * for result. measureAfter() then hands main the closing result and measures a span of px, so a
 * stored change shows up in the ruler's reading.
 */
package net.bribevo.chizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import net.bribevo.chizi.data.Settings;

import org.junit.Test;

public class SettingsActivityTest extends AppTest {

	private MainActivity mMain;
	/**
	 * Set by openSettings(); measureAfter() needs both.
	 */
	private Intent mSettingsIntent;

	private SettingsActivity openSettings() {
		mMain = launchAgain();
		mMain.findViewById(ID_CONFIG).performClick();
		mSettingsIntent = shadowOf(mMain).getNextStartedActivityForResult().intent;
		return open(SettingsActivity.class, mSettingsIntent);
	}

	private CalibrateActivity openCalibrate(SettingsActivity settings) {
		click(settings, "fix");
		// Calibration is started with a plain start, not for a result, so it is read with
		// getNextStartedActivity().
		return open(CalibrateActivity.class, shadowOf(settings).getNextStartedActivity());
	}

	/** The screen started for a result has closed: main gets it, then measures a span of px. */
	private String measureAfter(Activity closed, Intent intent, float px) {
		assertTrue(closed.isFinishing());
		// Main always gets RESULT_CANCELED and no data here, whatever the closed screen did.
		shadowOf(mMain).receiveResult(intent, Activity.RESULT_CANCELED, null);
		tapRuler(mMain);
		// The second handle's x in ticks equals the span, since the first sits at 0; dragging it
		// to tickX(0) + px makes the span exactly px.
		drag(root(mMain), tickX(ruler(mMain).getMeasuredDistance()), tickX(0) + px);
		return ruler(mMain).getMeasuredUnits();
	}

	@Test
	public void pickingInchStoresItAndTheRulerMeasuresInInch() {
		SettingsActivity settings = openSettings();
		assertTrue(settings.findViewById(ID_CM).isSelected());
		assertFalse(settings.findViewById(ID_INCH).isSelected());
		settings.findViewById(ID_INCH).performClick();
		assertTrue(new Settings(app).isImperial());
		// 160 px at 160 dpi: the span that measured 2.5 cm.
		assertEquals("1.00 inch", measureAfter(settings, mSettingsIntent, 160));
	}

	@Test
	public void resetShowsOnlyForAnotherDpiAndStoresTheDevicesAgain() {
		// At the device's default dpi, no reset is shown.
		assertTrue(shown(openSettings(), "reset").isEmpty());

		// 100 differs from the default, so reset appears; its click stores the default again and
		// hides itself.
		new Settings(app).setDpi(100);
		SettingsActivity settings = openSettings();
		View reset = shown(settings, "reset").get(0);
		reset.performClick();
		Settings stored = new Settings(app);
		assertEquals(stored.getDefaultDpi(), stored.getDpi(), 0);
		assertFalse(reset.isShown());

		// A tap on the bar closes the settings.
		settings.findViewById(ID_BAR).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void firstLaunchIntroPicksInch() {
		mMain = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent intent = shadowOf(mMain).getNextStartedActivityForResult().intent;
		IntroActivity intro = open(IntroActivity.class, intent);
		assertEquals(1, shown(intro, app.getString(R.string.intro_info)).size());
		intro.findViewById(ID_INCH).performClick();
		assertTrue(new Settings(app).isImperial());
		assertEquals("1.00 inch", measureAfter(intro, intent, 160));
	}

	@Test
	public void calibrateStoresTheDpiTheHandlesGive() {
		SettingsActivity settings = openSettings();
		CalibrateActivity calibrate = openCalibrate(settings);
		assertEquals(1, shown(calibrate, app.getString(R.string.calibrate_info_cm)).size());
		// The real ruler's 0 and 5 cm marks lie 250 px apart: 250 px in 5 / 2.54 inch is 127 dpi.
		drag(root(calibrate), tickX(50), tickX(0) + 250);
		click(calibrate, "done");
		// Done scales the stored dpi by the ticks that 250 px cover, over the 50 of the start
		// span.
		assertEquals(127, new Settings(app).getDpi(), 0.01);
		assertTrue(calibrate.isFinishing());

		settings.findViewById(ID_BAR).performClick();
		// One inch at 127 dpi.
		assertEquals("2.5 cm", measureAfter(settings, mSettingsIntent, 127));
	}

	@Test
	public void calibrateCancelKeepsTheDpi() {
		// Read before anything changes, to compare after cancel.
		float dpi = new Settings(app).getDpi();
		CalibrateActivity calibrate = openCalibrate(openSettings());
		drag(root(calibrate), tickX(50), tickX(0) + 250);
		// Cancel comes after a drag that, with done, would have changed the dpi.
		click(calibrate, "cancel");
		assertEquals(dpi, new Settings(app).getDpi(), 0);
		assertTrue(calibrate.isFinishing());
	}
}
