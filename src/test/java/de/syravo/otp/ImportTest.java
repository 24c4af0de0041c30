/*
 * Runs FileBrowser both when a collection starts it for an import and when it is started on its
 * own. setUp reads FileBrowser's private static SD_ROOT by reflection, calls deleteTree on
 * downloads beneath it, then rebuilds that tree with a keys directory, x.list, x.otpw and
 * readme.txt. Every browser screen starts with a "/" row and a ".." row, so the first entry is row
 * 2; tapping row 0 returns to SD_ROOT and row 1 goes up one level.
 */
package de.syravo.otp;

import static de.syravo.otp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Importing a list from the SD card through FileBrowser.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	private File root, sdRoot, downloads;

	@Before
	public void setUp() throws Exception {
		root = mountedSdCard();
		// FileBrowser's root is computed once, when the class is first loaded in this run.
		Field field = FileBrowser.class.getDeclaredField("SD_ROOT");
		field.setAccessible(true);
		// Reading the field keeps the fixtures in the directory the browser will actually show.
		sdRoot = new File((String) field.get(null));
		downloads = new File(sdRoot, "downloads");
		deleteTree(downloads);
		new File(downloads, "keys").mkdirs();
		for (String name : Arrays.asList("x.list", "x.otpw", "readme.txt")) {
			new File(downloads, name).createNewFile();
		}
	}

	private static FileBrowser startBrowser() {
		return start(FileBrowser.class, new Intent(RuntimeEnvironment.getApplication(), FileBrowser.class));
	}

	@Test
	public void importsAListWithItsOtpwFileIntoTheCollectionShown() {
		new File(root, "work").mkdir();
		OtpManager top = launch();
		tap(top, 0);
		OtpManager work = next(top, OtpManager.class);
		choose(work, R.id.importOtpListFromSD);
		FileBrowser browser = next(work, FileBrowser.class);
		assertEquals(sdRoot.getAbsolutePath(), breadcrumb(browser));
		// Only the first three rows are fixed: "/", "..", then downloads.
		assertEquals(Arrays.asList("/", "..", "downloads"), rows(browser).subList(0, 3));
		tap(browser, 2);
		// Inside downloads, the default filter hides x.otpw. The keys directory comes first, and
		// x.list is row 4.
		assertEquals(Arrays.asList("/", "..", "keys", "readme.txt", "x.list"), rows(browser));
		tap(browser, 4);
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		// Picking a list finishes the browser with RESULT_OK and the list's absolute path in the
		// selectedFile extra.
		assertEquals(new File(downloads, "x.list").getAbsolutePath(),
				shadowOf(browser).getResultIntent().getStringExtra("selectedFile"));
		returnResult(work, browser);
		// The import moves the pair into the shown collection: both files appear in work and both
		// are gone from downloads.
		assertTrue(new File(root, "work/x.list").isFile() && new File(root, "work/x.otpw").isFile());
		assertFalse(new File(downloads, "x.list").exists() || new File(downloads, "x.otpw").exists());
		assertEquals(Arrays.asList("list x.list"), rows(work));
	}

	@Test
	public void entersADirectoryGoesUpAndBackToTheRoot() {
		FileBrowser browser = startBrowser();
		tap(browser, 2);
		// Row 2 is downloads at SD_ROOT, then keys inside downloads.
		tap(browser, 2);
		assertEquals(new File(downloads, "keys").getAbsolutePath(), breadcrumb(browser));
		tap(browser, 1);
		assertEquals(downloads.getAbsolutePath(), breadcrumb(browser));
		tap(browser, 0);
		assertEquals(sdRoot.getAbsolutePath(), breadcrumb(browser));
	}

	@Test
	public void sortsAndFilters() {
		FileBrowser browser = startBrowser();
		tap(browser, 2);
		choose(browser, R.id.sortByNameDesc);
		// Descending by name puts the keys directory last, after the files.
		assertEquals(Arrays.asList("/", "..", "x.list", "readme.txt", "keys"), rows(browser));
		assertFalse(optionsItem(browser, R.id.filterShowOtpwFiles).isChecked());
		choose(browser, R.id.filterShowOtpwFiles);
		assertTrue(optionsItem(browser, R.id.filterShowOtpwFiles).isChecked());
		// Once shown, x.otpw sorts ahead of x.list in descending name order.
		assertEquals(Arrays.asList("/", "..", "x.otpw", "x.list", "readme.txt", "keys"), rows(browser));
	}

	@Test
	public void closesWithoutTheSdCard() {
		// With the card unmounted, the browser shows the error toast and finishes with
		// RESULT_CANCELED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		FileBrowser browser = startBrowser();
		assertEquals(text(R.string.error_sd_card_not_readable), ShadowToast.getTextOfLatestToast());
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
	}
}
