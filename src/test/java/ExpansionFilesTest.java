/*
 * Checks that ExpansionFiles counts expansion files as delivered only when every registered file
 * exists at its exact size in shared storage. Also checks that starting a download opens
 * DownloaderActivity, which ends unlicensed because its stub's connect reports
 * STATE_FAILED_UNLICENSED.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbevel.downloader.DownloaderActivity;
import com.garbevel.mykingdomfortheprincess4.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFilesTest {

	ExpansionFiles expansion = new ExpansionFiles();
	Main main = Robolectric.buildActivity(Main.class).setup().get();

	/**
	 * Creates a file of the given size at the path Helpers.generateSaveFileName builds for this
	 * package, for example "main", 3 gives Android/obb/<package>/main.3.<package>.obb. It returns
	 * that path so the tests can compare it with what ExpansionFiles reports.
	 */
	static String write(String kind, int version, long size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.garbevel.mykingdomfortheprincess4/" + kind + "." + version + ".com.garbevel.mykingdomfortheprincess4.obb");
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(size);
		}
		return file.getPath();
	}

	@Test
	public void deliveredOnlyWhenEveryRegisteredFileHasItsSize() throws Exception {
		// With nothing registered the check passes, and no main path exists.
		assertTrue(expansion.ExpansionFilesDelivered());
		assertNull(expansion.ExpansionFilesMainPath());
		expansion.ExpansionFilesAddFile(false, 4, 10);
		assertNull(expansion.ExpansionFilesMainPath());
		expansion.ExpansionFilesAddFile(true, 3, 20);
		expansion.ExpansionFilesAddFile(true, 5, 30);
		assertFalse(expansion.ExpansionFilesDelivered());

		write("main", 5, 30);
		// Patch 4 is written at 11 bytes against its registered 10. The size mismatch keeps
		// delivery false even after main 3 exists.
		write("patch", 4, 11);
		// The expected main path is the one for version 3, the first main file registered, not
		// version 5.
		assertEquals(write("main", 3, 20), expansion.ExpansionFilesMainPath());
		assertFalse(expansion.ExpansionFilesDelivered());
		// Rewriting with setLength shrinks the patch to 10 bytes, and with every size matching,
		// delivery becomes true.
		assertEquals(write("patch", 4, 10), expansion.ExpansionFilesPatchPath());
		assertTrue(expansion.ExpansionFilesDelivered());
	}

	@Test
	public void downloadScreenIsStartedAndRefusedAsUnlicensed() {
		expansion.ExpansionFilesStartDownload();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		DownloaderActivity screen = Robolectric.buildActivity(DownloaderActivity.class, started.intent).setup().get();
		// The status TextView is the only child of the content view. The screen has already
		// finished during setup, with result 0, which is RESULT_CANCELED.
		TextView status = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(status.getText().toString().contains("not licensed"));
		assertTrue(screen.isFinishing());
		assertEquals(0, shadowOf(screen).getResultCode());
	}
}
