/*
 * Launches main with native graphics, draws its whole window into an ARGB bitmap the size of the
 * window after layout, and writes that as a PNG.
 */
package net.bribevo.chizi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: MainActivity through its launch in Robolectric, its host here, and saves what
 * the main screen shows to target/main-screen.png. Run with -Dtest=Start; the test run leaves it
 * out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		View screen = launch().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path resolves against the working directory; if target is missing there,
		// FileOutputStream throws.
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 changes nothing.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The main screen: " + file.getAbsolutePath());
	}
}
