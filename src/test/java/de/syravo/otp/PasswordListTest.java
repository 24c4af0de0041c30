/*
 * Tests PasswordListView and, beneath it, OtpwList, IndexPasswordPair, PasswordFileComparator and
 * the factory, against a small mail.list file. setUp writes five password lines after the creation
 * line and a blank line: 002 is marked used with a leading "!", and 007 has a space inside its
 * password. After each action, tests compare the screen's rows and the file's own lines. The
 * screen hides used passwords until filterShowUsedPasswords is chosen.
 */
package de.syravo.otp;

import static de.syravo.otp.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.CheckedTextView;
import android.widget.TextView;

import de.syravo.otp.data.OtpComponent;
import de.syravo.otp.data.OtpComponentFactory;
import de.syravo.otp.data.Sortable.SortBy;
import de.syravo.otp.data.Sortable.SortOrder;
import de.syravo.otp.data.components.IndexPasswordPair;
import de.syravo.otp.data.components.OtpwList;
import de.syravo.otp.data.sorting.PasswordFileComparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Using a password list in PasswordListView, opened from OtpManager, and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordListTest {

	private static final String CREATION_INFO = "OTPW list generated 2026-12-01 10:00 on Android Device";
	private File list;

	@Before
	public void setUp() throws Exception {
		File root = mountedSdCard();
		list = new File(root, "mail.list");
		write(CREATION_INFO, "", "000 AAAAaaaa", "001 BBBBbbbb", "!002 CCCCcccc", "007 abcd efgh", "008 ijklmnop");
		new File(root, "mail.otpw").createNewFile();
	}

	private void write(String... lines) throws Exception {
		Files.write(list.toPath(), Arrays.asList(lines));
	}

	private List<String> lines() throws Exception {
		return Files.readAllLines(list.toPath());
	}

	private static PasswordListView open() {
		OtpManager manager = launch();
		tap(manager, 0);
		return next(manager, PasswordListView.class);
	}

	@Test
	public void showsTheUnusedPasswords() {
		PasswordListView view = open();
		assertEquals(" \u203A mail.list", breadcrumb(view));
		assertEquals(CREATION_INFO, ((TextView) view.findViewById(R.id.creationInfoLabel)).getText().toString());
		// Rows show the index, three spaces and the password. Used 002 is hidden, and 007's
		// password is shown without its inner space.
		assertEquals(Arrays.asList("000   AAAAaaaa", "001   BBBBbbbb", "007   abcdefgh", "008   ijklmnop"), rows(view));
	}

	@Test
	public void marksPasswordsUsedAndUnused() throws Exception {
		PasswordListView view = open();
		// Row 2 is 007, because 002 is hidden. Tapping it marks it used and checks the row.
		tap(view, 2);
		CheckedTextView row = (CheckedTextView) row(view, 2).findViewById(R.id.indexPasswordPair);
		assertTrue(row.isChecked());
		row.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
		// A used row is drawn struck through and in gray.
		assertTrue((row.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(Color.GRAY, row.getCurrentTextColor());
		assertEquals("!007 abcd efgh", lines().get(5));

		choose(view, R.id.filterShowUsedPasswords);
		// With used passwords shown, used rows start with "used ".
		assertEquals(Arrays.asList("000   AAAAaaaa", "001   BBBBbbbb", "used 002   CCCCcccc", "used 007   abcdefgh",
				"008   ijklmnop"), rows(view));
		tap(view, 2);
		assertEquals("002 CCCCcccc", lines().get(4));
	}

	@Test
	public void sortsByIndexAndByState() {
		PasswordListView view = open();
		// Descending index order puts 008 first.
		choose(view, R.id.sortByIndexDesc);
		assertEquals(Arrays.asList("008   ijklmnop", "007   abcdefgh", "001   BBBBbbbb", "000   AAAAaaaa"), rows(view));
		choose(view, R.id.filterShowUsedPasswords);
		// Ascending by state puts the used 002 first and descending puts it last; index order
		// returns it to row 2.
		choose(view, R.id.sortByStateAsc);
		assertEquals("used 002   CCCCcccc", rows(view).get(0));
		choose(view, R.id.sortByStateDesc);
		assertEquals("used 002   CCCCcccc", rows(view).get(4));
		choose(view, R.id.sortByIndexAsc);
		assertEquals("used 002   CCCCcccc", rows(view).get(2));
	}

	@Test
	public void showsAndHidesUsedPasswords() {
		PasswordListView view = open();
		assertFalse(optionsItem(view, R.id.filterShowUsedPasswords).isChecked());
		choose(view, R.id.filterShowUsedPasswords);
		assertTrue(optionsItem(view, R.id.filterShowUsedPasswords).isChecked());
		// Five rows with used passwords shown, four without.
		assertEquals(5, rows(view).size());
		choose(view, R.id.filterShowUsedPasswords);
		assertFalse(optionsItem(view, R.id.filterShowUsedPasswords).isChecked());
		assertEquals(4, rows(view).size());
	}

	@Test
	public void searchesIndexesAndClearsTheSearch() {
		PasswordListView view = open();
		choose(view, R.id.filterSearch);
		// The query "7" matches only index 007.
		view.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "7"));
		assertEquals(Arrays.asList("007   abcdefgh"), rows(view));
		assertEquals(view.getString(R.string.filter_clear_search), optionsItem(view, R.id.filterSearch).getTitle().toString());
		// Choosing the item again clears the search and restores all four unused rows.
		choose(view, R.id.filterSearch);
		assertEquals(4, rows(view).size());
	}

	@Test
	public void copiesAPasswordToTheClipboard() {
		PasswordListView view = open();
		// Row 2 is 007; the clipboard receives its password without the inner space, and a toast
		// confirms it.
		chooseFromContextMenu(view, 2, R.id.copyToClipboard);
		ClipboardManager clipboard = (ClipboardManager) view.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("abcdefgh", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied abcdefgh to the clipboard.", ShadowToast.getTextOfLatestToast());
	}

	private static List<String> parsed(OtpwList otpw) {
		List<String> pairs = new ArrayList<String>();
		for (OtpComponent child : otpw.getChildren()) {
			IndexPasswordPair pair = (IndexPasswordPair) child;
			// Renders each pair as an optional "!", the index text, "#" and the password, the same
			// form the factory accepts after "|".
			pairs.add((pair.isUsed() ? "!" : "") + pair.getIndexAsString() + "#" + pair.getPassword());
		}
		return pairs;
	}

	private OtpwList listShowingUsedPasswords() {
		OtpwList otpw = new OtpwList(list);
		otpw.getFilter().showUsedPasswords = true;
		otpw.refresh();
		return otpw;
	}

	@Test
	public void parsesBothPasswordFormsUsedMarksAndSeveralPasswordsOnALine() throws Exception {
		// One line holds two pairs three spaces apart, the second used and split by a space.
		// Together with the next line, the file yields three pairs in order.
		write(CREATION_INFO, "", "000 AAAAaaaa   !001 BBBB bbbb", "002 CCCCcccc");
		OtpwList otpw = listShowingUsedPasswords();
		assertEquals(Arrays.asList("000#AAAAaaaa", "!001#BBBBbbbb", "002#CCCCcccc"), parsed(otpw));
		assertEquals(CREATION_INFO, otpw.getCreationInfo());
	}

	@Test
	public void updateUsageStateMarksAndClearsTheLineInTheFile() throws Exception {
		OtpwList otpw = listShowingUsedPasswords();
		// With used passwords shown, the pairs are 000, 001, 002, 007 at positions 0 to 3. So
		// position 3 marks 007 used and position 2 clears 002.
		otpw.updateUsageState(3, true);
		otpw.updateUsageState(2, false);
		assertEquals(Arrays.asList("000 AAAAaaaa", "001 BBBBbbbb", "002 CCCCcccc", "!007 abcd efgh", "008 ijklmnop"),
				lines().subList(2, 7));
	}

	@Test
	public void passwordFileComparatorSortsByNumericIndexAndByState() {
		IndexPasswordPair unused7 = new IndexPasswordPair(null, false, "7", "AAAAaaaa");
		IndexPasswordPair used10 = new IndexPasswordPair(null, true, "10", "BBBBbbbb");
		// Indexes compare as numbers: 7 comes before 10 when ascending, although "10" comes before
		// "7" as strings.
		assertTrue(new PasswordFileComparator(SortOrder.ASCENDING, SortBy.NAME).compare(unused7, used10) < 0);
		assertTrue(new PasswordFileComparator(SortOrder.DESCENDING, SortBy.NAME).compare(unused7, used10) > 0);
		// Ascending by state puts used before unused, so the unused 7 compares greater than the
		// used 10.
		assertTrue(new PasswordFileComparator(SortOrder.ASCENDING, SortBy.TYPE).compare(unused7, used10) > 0);
		assertTrue(new PasswordFileComparator(SortOrder.DESCENDING, SortBy.TYPE).compare(unused7, used10) < 0);
		assertEquals(0, new PasswordFileComparator(SortOrder.ASCENDING, SortBy.TYPE).compare(unused7, unused7));
	}

	@Test
	public void factoryCreatesAPasswordFromItsLocationAndRefusesOtherPaths() {
		// A password's location is the list path, "|", an optional "!", the index and "#" then the
		// password; "07" is read as the number 7.
		IndexPasswordPair pair = (IndexPasswordPair) OtpComponentFactory.create(list.getPath() + "|!07#abcdefgh");
		assertTrue(pair.isUsed());
		assertEquals(7, pair.getIndex());
		assertEquals("abcdefgh", pair.getPassword());
		// The location uses the absolute list path and keeps the index text as "07".
		assertEquals(list.getAbsolutePath() + "|!07#abcdefgh", pair.getLocation());
		// A "-" in place of "#" is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> OtpComponentFactory.create(list.getPath() + "|07-abcdefgh"));
	}
}
