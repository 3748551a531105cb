/*
 * Each check reads through a new HistoryRepository, so what it sees comes from the stored file,
 * not from the instance that wrote it.
 */
package net.bribevo.chizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.util.List;

import net.bribevo.chizi.data.HistoryItem;
import net.bribevo.chizi.data.HistoryRepository;

import org.junit.Test;

public class HistoryRepositoryTest extends AppTest {

	@Test
	public void keepsTheNewestFiftyAndDeletesForGood() {
		HistoryRepository db = new HistoryRepository(app);
		for (int i = 0; i < 51; i++) {
			// Items 0 to 50 go in; fifty remain and the first has created 1, so the item added
			// first was dropped.
			db.addItem(i, i, i + " mm");
		}
		List<HistoryItem> items = new HistoryRepository(app).listItems();
		assertEquals(50, items.size());
		assertEquals(1, items.get(0).getCreated());

		db.deleteItem(0);
		items = new HistoryRepository(app).listItems();
		assertEquals(49, items.size());
		assertEquals("2 mm", items.get(0).getValue());
	}

	@Test
	public void missingEmptyOrBrokenFileGivesAnEmptyList() throws Exception {
		assertTrue(new HistoryRepository(app).listItems().isEmpty());
		FileOutputStream out = app.openFileOutput("history", 0);
		out.close();
		Thread load = new Thread(() -> new HistoryRepository(app));
		// A daemon thread with a 10 s join, so a load that hangs on the empty file fails the test
		// instead of blocking the run.
		load.setDaemon(true);
		load.start();
		load.join(10000);
		assertFalse("an empty file hangs the load", load.isAlive());
		assertTrue(new HistoryRepository(app).listItems().isEmpty());
		out = app.openFileOutput("history", 0);
		// A JSON text cut off after its first key.
		out.write("{\"items\":".getBytes("UTF-8"));
		out.close();
		assertTrue(new HistoryRepository(app).listItems().isEmpty());
	}
}
