/*
 * Runs the OtpManager activity under Robolectric through the Screens helpers and checks both the
 * rows it shows and the files it leaves on the card. setUp creates a work directory holding
 * old.list, and puts mail.list, mail.otpw and notes.txt at the root. The default filter hides the
 * otpw file, so the start screen has three rows. Each expected row pairs the item's kind
 * (collection, list or unknown) with its name. Form activities are checked by their result code,
 * then returnResult is called with the manager and form before the files and rows are checked.
 */
package de.syravo.otp;

import static de.syravo.otp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The jobs of the collection screen, OtpManager, that the launcher starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreenTest {

	private File root;

	@Before
	public void setUp() throws Exception {
		root = mountedSdCard();
		new File(root, "work").mkdir();
		new File(root, "work/old.list").createNewFile();
		new File(root, "mail.list").createNewFile();
		new File(root, "mail.otpw").createNewFile();
		new File(root, "notes.txt").createNewFile();
	}

	@Test
	public void browsesTheCollectionAtStart() {
		OtpManager manager = launch();
		// At the card root, the breadcrumb is just the root string resource.
		assertEquals(text(R.string.root), breadcrumb(manager));
		// Collections first, then lists, then other files: the same order sortByTypeAsc gives in
		// sortsByNameAndByType.
		assertEquals(Arrays.asList("collection work", "list mail.list", "unknown notes.txt"), rows(manager));
	}

	@Test
	public void opensADirectoryAndAList() {
		OtpManager manager = launch();
		tap(manager, 0);
		OtpManager work = next(manager, OtpManager.class);
		// A subdirectory's breadcrumb is a space, the single right angle quotation mark U+203A,
		// another space and the directory name.
		assertEquals(" \u203A work", breadcrumb(work));
		assertEquals(Arrays.asList("list old.list"), rows(work));

		// The context menu's openItem on row 0 reaches the same subdirectory screen as a tap.
		chooseFromContextMenu(manager, 0, R.id.openItem);
		assertEquals(" \u203A work", breadcrumb(next(manager, OtpManager.class)));

		// Row 1 is mail.list. Tapping a list starts PasswordListView and passes the list's
		// absolute path in the selectedPath extra.
		tap(manager, 1);
		Intent list = shadowOf(manager).getNextStartedActivity();
		assertEquals(PasswordListView.class.getName(), list.getComponent().getClassName());
		assertEquals(new File(root, "mail.list").getAbsolutePath(), list.getStringExtra("selectedPath"));
	}

	/**
	 * Sets the name and presses save, requires the form to finish, then returns its result to the
	 * manager; it is used for valid, empty and rename cases alike.
	 */
	private CollectionForm save(OtpManager manager, CollectionForm form, String name) {
		((EditText) form.findViewById(R.id.otp_collection_name_value)).setText(name);
		form.findViewById(R.id.otp_collection_save_button).performClick();
		assertTrue(form.isFinishing());
		returnResult(manager, form);
		return form;
	}

	@Test
	public void addsADirectory() {
		OtpManager manager = launch();
		choose(manager, R.id.addDirectory);
		CollectionForm form = save(manager, next(manager, CollectionForm.class), "banking");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(new File(root, "banking").isDirectory());
		// The new directory sorts ahead of work, so it shows as row 0.
		assertEquals("collection banking", rows(manager).get(0));

		choose(manager, R.id.addDirectory);
		// An empty name finishes the form with RESULT_CANCELED and creates nothing, leaving four
		// rows: banking, work, mail.list and notes.txt.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(save(manager, next(manager, CollectionForm.class), "")).getResultCode());
		assertEquals(4, rows(manager).size());
	}

	@Test
	public void renamesADirectoryAndAListWithItsOtpwFile() {
		OtpManager manager = launch();
		chooseFromContextMenu(manager, 0, R.id.editItem);
		CollectionForm form = next(manager, CollectionForm.class);
		// The edit form opens with the item's current name filled in.
		assertEquals("work", ((TextView) form.findViewById(R.id.otp_collection_name_value)).getText().toString());
		save(manager, form, "private");
		assertTrue(new File(root, "private/old.list").isFile());

		chooseFromContextMenu(manager, 1, R.id.editItem);
		form = next(manager, CollectionForm.class);
		// For a list, the form shows the name without its .list extension.
		assertEquals("mail", ((TextView) form.findViewById(R.id.otp_collection_name_value)).getText().toString());
		save(manager, form, "private");
		// Saving "private" renames mail.list and its companion mail.otpw together.
		assertTrue(new File(root, "private.list").isFile() && new File(root, "private.otpw").isFile());
		assertFalse(new File(root, "mail.list").exists() || new File(root, "mail.otpw").exists());
		assertEquals(Arrays.asList("collection private", "unknown notes.txt", "list private.list"), rows(manager));
	}

	/**
	 * Each removal first shows a confirmation dialog with fixed title and message resources. The
	 * helper returns that dialog so the caller can choose the button.
	 */
	private AlertDialog askToRemove(OtpManager manager, int position) {
		chooseFromContextMenu(manager, position, R.id.removeItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.remove_confirm_title), shadowOf(dialog).getTitle().toString());
		assertEquals(text(R.string.remove_confirm_message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void removesADirectoryWithContentsAndAListWithItsOtpwFile() {
		OtpManager manager = launch();
		// The negative button leaves the directory and its contents in place.
		press(askToRemove(manager, 0), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(root, "work/old.list").exists());

		// Once work is gone, mail.list becomes row 0, so the next request at position 0 removes
		// the list.
		press(askToRemove(manager, 0), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(root, "work").exists());
		press(askToRemove(manager, 0), DialogInterface.BUTTON_POSITIVE);
		// Removing a list also deletes its .otpw companion.
		assertFalse(new File(root, "mail.list").exists() || new File(root, "mail.otpw").exists());
		assertEquals(Arrays.asList("unknown notes.txt"), rows(manager));
	}

	@Test
	public void sortsByNameAndByType() {
		OtpManager manager = launch();
		// Name order puts work last when ascending and first when descending. Type order does not
		// simply reverse: descending moves the collection to the end but keeps the list ahead of
		// notes.txt.
		choose(manager, R.id.sortByNameAsc);
		assertEquals(Arrays.asList("list mail.list", "unknown notes.txt", "collection work"), rows(manager));
		choose(manager, R.id.sortByNameDesc);
		assertEquals(Arrays.asList("collection work", "unknown notes.txt", "list mail.list"), rows(manager));
		choose(manager, R.id.sortByTypeDesc);
		assertEquals(Arrays.asList("list mail.list", "unknown notes.txt", "collection work"), rows(manager));
		choose(manager, R.id.sortByTypeAsc);
		assertEquals(Arrays.asList("collection work", "list mail.list", "unknown notes.txt"), rows(manager));
	}

	@Test
	public void filtersDirectoriesFilesAndOtpwFiles() {
		OtpManager manager = launch();
		// By default directories are shown and otpw files are hidden.
		assertTrue(optionsItem(manager, R.id.filterShowDirectories).isChecked());
		assertFalse(optionsItem(manager, R.id.filterShowOtpwFiles).isChecked());
		// Each choice toggles the item's check mark and refreshes the rows at once.
		choose(manager, R.id.filterShowDirectories);
		assertFalse(optionsItem(manager, R.id.filterShowDirectories).isChecked());
		assertEquals(Arrays.asList("list mail.list", "unknown notes.txt"), rows(manager));
		choose(manager, R.id.filterShowOtpwFiles);
		assertTrue(optionsItem(manager, R.id.filterShowOtpwFiles).isChecked());
		assertEquals(Arrays.asList("list mail.list", "unknown mail.otpw", "unknown notes.txt"), rows(manager));
		// With directories already hidden, hiding files leaves no rows at all.
		choose(manager, R.id.filterShowFiles);
		assertFalse(optionsItem(manager, R.id.filterShowFiles).isChecked());
		assertEquals(Collections.emptyList(), rows(manager));
		// Showing directories again brings back only work, because files are still hidden.
		choose(manager, R.id.filterShowDirectories);
		assertEquals(Arrays.asList("collection work"), rows(manager));
	}

	/**
	 * Starts a new OtpManager with an explicit ACTION_SEARCH intent that carries the query in
	 * SearchManager.QUERY.
	 */
	private OtpManager searchFor(String query) {
		Intent search = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), OtpManager.class);
		return start(OtpManager.class, search.putExtra(SearchManager.QUERY, query));
	}

	@Test
	public void searchesAllSubdirectoriesAndClearsTheSearch() throws Exception {
		new File(root, "work/mailbox").mkdir();
		new File(root, "work/mail-old.list").createNewFile();
		// This manager stays alive in its controller below the results screen. Pausing and
		// resuming it shows whether clearing the search restores its menu title and its three
		// rows.
		ActivityController<OtpManager> below = Robolectric.buildActivity(OtpManager.class, launcherIntent()).setup();
		choose(below.get(), R.id.filterSearch);
		below.pause();

		OtpManager results = searchFor("mail");
		// The breadcrumb reads: the hit count, the search_results text, then the query in single
		// quotes.
		assertEquals("2 " + text(R.string.search_results) + " 'mail'", breadcrumb(results));
		// Hits come from every depth, each shown with its breadcrumb path. The mailbox directory
		// matches the query but is not listed.
		assertEquals(Arrays.asList("list  \u203A work \u203A mail-old.list", "list  \u203A mail.list"), rows(results));
		assertEquals(text(R.string.filter_clear_search), optionsItem(results, R.id.filterSearch).getTitle().toString());
		// On a results screen, filterSearch is titled as clear-search, and choosing it finishes
		// the screen.
		choose(results, R.id.filterSearch);
		assertTrue(results.isFinishing());
		below.resume();
		assertEquals(text(R.string.filter_search), optionsItem(below.get(), R.id.filterSearch).getTitle().toString());
		assertEquals(3, rows(below.get()).size());

		// "Old" matches both work/old.list and work/mail-old.list, so matching ignores case and
		// finds two results.
		results = searchFor("Old");
		assertEquals("2 " + text(R.string.search_results) + " 'Old'", breadcrumb(results));
		// A back key press, down then up, also finishes the results screen.
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(results.isFinishing());
		// A fresh launch shows all three rows again, so the search does not carry over to a new
		// manager.
		assertEquals(3, rows(launch()).size());
	}

	@Test
	public void showsAbout() {
		OtpManager manager = launch();
		choose(manager, R.id.about);
		// About opens a dialog, not a new activity; its text comes from a resource.
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(text(R.string.about_otp_manager), shadowOf(about).getTitle().toString());
		assertEquals(text(R.string.about_message), ((TextView) about.findViewById(R.id.about_text)).getText().toString());
	}

	@Test
	public void refusesEverythingWithoutTheSdCard() {
		// With the card removed, the manager shows an error toast, a "Data unavailable" breadcrumb
		// and no rows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		OtpManager manager = launch();
		assertEquals(text(R.string.error_sd_card_not_readable), ShadowToast.getTextOfLatestToast());
		assertEquals("Data unavailable", breadcrumb(manager));
		assertEquals(Collections.emptyList(), rows(manager));

		manager.openOptionsMenu();
		Menu menu = shadowOf(manager).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			// Resetting before each item means the toast checked belongs to that item alone.
			ShadowToast.reset();
			choose(manager, menu.getItem(i).getItemId());
			// Every options item gives the same error toast and starts neither an activity nor a
			// dialog.
			assertEquals(text(R.string.error_options_unavailable), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(manager).getNextStartedActivity());
			assertNull(ShadowDialog.getLatestDialog());
		}
		// The search item keeps its normal title, since the search choice was refused.
		assertEquals(text(R.string.filter_search), optionsItem(manager, R.id.filterSearch).getTitle().toString());
	}
}
