/*
 * Drives MainActivity as a user would: the intro opened after a delay on the first launch,
 * measuring and copying, saving to history, and the rating prompt that back raises on even
 * launches unless already rated or offline.
 */
package net.bribevo.chizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import net.bribevo.chizi.data.HistoryItem;
import net.bribevo.chizi.data.HistoryRepository;
import net.bribevo.chizi.data.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

	@Test
	public void firstLaunchCountsOneAndOpensTheIntroLater() {
		MainActivity main = launch();
		assertTrue(ruler(main).isShown());
		assertEquals(1, shown(main, "tap to measure").size());
		assertEquals(1, new Settings(app).getLaunchCount());
		// Nothing starts at once; the intro comes only after 500 ms on the looper's clock.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(IntroActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// launch() without launchAgain() still counts, so this is launch 2 and opens no intro.
		MainActivity next = launch();
		assertEquals(2, new Settings(app).getLaunchCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(next).getNextStartedActivityForResult());
	}

	@Test
	public void measureAndCopy() {
		MainActivity main = launchAgain();
		tapRuler(main);
		assertTrue(shown(main, "tap to measure").isEmpty());
		// The handles start 5 cm apart; one inch of screen is 2.54 cm.
		drag(root(main), tickX(50), tickX(25.4f));
		assertEquals("2.5 cm", ruler(main).getMeasuredUnits());

		click(main, "copy");
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("2.5 cm", clipboard.getText().toString());
		TextView copy = (TextView) shown(main, "copy").get(0);
		// Copying changes the label's colour; the drag that follows moves a handle and gives it
		// another.
		assertEquals(0xffB0B0B0, copy.getCurrentTextColor());
		// The second handle, at 25.4 ticks, is the nearer one, so the span becomes 30.4.
		drag(root(main), tickX(25.4f), tickX(30.4f));
		assertEquals(0xff33B5E5, copy.getCurrentTextColor());

		pressBack(main);
		assertTrue(shown(main, "copy").isEmpty());
		// Back while measuring ends the measuring, not the activity.
		assertFalse(main.isFinishing());
	}

	@Test
	public void doneSavesAndHistoryShowsItWithEarlierOnes() {
		// Stored before launch, so the item saved by done comes second, at index 1.
		new HistoryRepository(app).addItem(0, 20, "2.0 cm");
		MainActivity main = launchAgain();
		tapRuler(main);
		// 30.4 ticks from the first handle at 0, shown as "3.0 cm".
		drag(root(main), tickX(50), tickX(30.4f));
		click(main, "done");
		List<HistoryItem> items = new HistoryRepository(app).listItems();
		assertEquals(2, items.size());
		assertEquals(30, items.get(1).getDistance());
		assertEquals("3.0 cm", items.get(1).getValue());
		assertTrue(shown(main, "copy").isEmpty());

		main.findViewById(ID_HISTORY).performClick();
		idle();
		assertEquals(1, shown(main, "2.0 cm").size());
		assertEquals(1, shown(main, "3.0 cm").size());
		assertFalse(shown(main, items.get(0).getDate()).isEmpty());
		// While shown, history takes the taps: none starts measuring beneath it.
		tapRuler(main);
		pressBack(main);
		assertTrue(shown(main, "3.0 cm").isEmpty());
		// Back hides history and shows the start hint again while the activity stays.
		assertEquals(1, shown(main, "tap to measure").size());
		assertFalse(main.isFinishing());
	}

	/** Back on an even launch, online. */
	private MainActivity backOnEvenLaunch() {
		MainActivity main = launchAgain();
		pressBack(main);
		return main;
	}

	private static void press(int button) {
		// The latest dialog is the prompt that back just raised.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void rateOpensTheStore() {
		MainActivity main = backOnEvenLaunch();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=net.bribevo.chizi",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(new Settings(app).isRated());
		assertTrue(main.isFinishing());
	}

	@Test
	public void laterStoresNothingAndNeverStoresRated() {
		MainActivity main = backOnEvenLaunch();
		// Neutral stores nothing, so the next even launch, count 4 after 2, asks again.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(new Settings(app).isRated());
		assertTrue(main.isFinishing());

		main = backOnEvenLaunch();
		// Negative stores rated too but, unlike positive, opens no store.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new Settings(app).isRated());
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noReminderOnceRatedOrOffline() {
		new Settings(app).setRated(true);
		// Once rated, back finishes at once with no dialog made.
		assertTrue(backOnEvenLaunch().isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		new Settings(app).setRated(false);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives no dialog either, even though unrated.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(backOnEvenLaunch().isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
