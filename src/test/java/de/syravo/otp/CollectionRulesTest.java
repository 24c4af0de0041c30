/*
 * Checks Filter, FileComparator, Collection and OtpwList directly against files on the mounted
 * card, with no activity involved. setUp creates a Work directory plus mail.list, mail.otpw and
 * notes.txt at the card root, and some tests add deeper files under Work. The sorting helper
 * passes notes, Work and mail.list in an order that matches none of the expected results, so each
 * assertion shows the comparator really reordered them.
 */
package de.syravo.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.syravo.otp.data.Filter;
import de.syravo.otp.data.OtpComponent;
import de.syravo.otp.data.Sortable.SortBy;
import de.syravo.otp.data.Sortable.SortOrder;
import de.syravo.otp.data.components.Collection;
import de.syravo.otp.data.components.OtpwList;
import de.syravo.otp.data.sorting.FileComparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the collection screen rests on: which files the filter lets through, how files
 * are sorted, and what a collection finds and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionRulesTest {

	private File root, work, mailList, mailOtpw, notes;

	@Before
	public void setUp() throws Exception {
		root = Screens.mountedSdCard();
		work = new File(root, "Work");
		work.mkdir();
		mailList = new File(root, "mail.list");
		mailOtpw = new File(root, "mail.otpw");
		notes = new File(root, "notes.txt");
		for (File file : Arrays.asList(mailList, mailOtpw, notes)) {
			file.createNewFile();
		}
	}

	@Test
	public void filterShowsDirectoriesAndFilesButOtpwFilesOnlyWhenAskedFor() {
		Filter filter = new Filter();
		// With the default Filter, directories and ordinary files pass, but mail.otpw stays hidden
		// until showOtpwFiles is set.
		assertTrue(filter.accept(work) && filter.accept(mailList) && filter.accept(notes));
		assertFalse(filter.accept(mailOtpw));
		filter.showOtpwFiles = true;
		assertTrue(filter.accept(mailOtpw));
		// Clearing showFiles hides every file, even with showOtpwFiles on, so the otpw flag only
		// matters while files are shown; directories depend only on showDirectories.
		filter.showFiles = false;
		assertFalse(filter.accept(mailOtpw) || filter.accept(mailList));
		assertTrue(filter.accept(work));
		filter.showDirectories = false;
		assertFalse(filter.accept(work));
	}

	@Test
	public void filterSearchesNamesWhateverTheirCase() {
		Filter filter = new Filter();
		// The lowercase query "work" still matches the directory named "Work", while notes.txt has
		// no match.
		filter.searchFor = "work";
		assertTrue(filter.accept(work));
		assertFalse(filter.accept(notes));
	}

	/**
	 * Returns the file names in the order FileComparator puts them, for easy comparison with
	 * expected lists.
	 */
	private List<String> sorted(SortOrder order, SortBy by) {
		List<File> files = new ArrayList<File>(Arrays.asList(notes, work, mailList));
		files.sort(new FileComparator(order, by));
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName());
		}
		return names;
	}

	@Test
	public void fileComparatorSortsByNameIgnoringCaseAndByTypeDirectoriesFirst() {
		// By name, case is ignored: "Work" sorts after "mail" and "notes", although an uppercase W
		// comes before lowercase letters in plain String order.
		assertEquals(Arrays.asList("mail.list", "notes.txt", "Work"), sorted(SortOrder.ASCENDING, SortBy.NAME));
		assertEquals(Arrays.asList("Work", "notes.txt", "mail.list"), sorted(SortOrder.DESCENDING, SortBy.NAME));
		// By type, directories come before files when ascending and after them when descending,
		// but in both orders mail.list stays ahead of notes.txt.
		assertEquals(Arrays.asList("Work", "mail.list", "notes.txt"), sorted(SortOrder.ASCENDING, SortBy.TYPE));
		assertEquals(Arrays.asList("mail.list", "notes.txt", "Work"), sorted(SortOrder.DESCENDING, SortBy.TYPE));
	}

	@Test
	public void collectionSearchFindsFilesInAllSubdirectoriesButNoDirectories() throws Exception {
		// mailbox is a directory whose name contains "mail". The expected result leaves it out, so
		// a search returns only files, at any depth.
		new File(work, "deep/mailbox").mkdirs();
		new File(work, "deep/mail-old.list").createNewFile();
		Collection collection = new Collection(root);
		collection.getFilter().searchFor = "mail";
		collection.refresh();
		List<String> found = new ArrayList<String>();
		for (OtpComponent child : collection.getChildren()) {
			found.add(child.getLocation());
		}
		// Only the two .list files match; the nested file is expected before the root's mail.list.
		assertEquals(Arrays.asList(new File(work, "deep/mail-old.list").getPath(), mailList.getPath()), found);
	}

	@Test
	public void collectionDeletesADirectoryWithAllItsContents() throws Exception {
		new File(work, "deep/deeper").mkdirs();
		new File(work, "deep/deeper/a.list").createNewFile();
		new File(work, "b.list").createNewFile();
		// delete must remove a non-empty tree two levels deep, and notes.txt outside that tree
		// must survive.
		assertTrue(new Collection(work).delete());
		assertFalse(work.exists());
		assertTrue(notes.exists());
	}

	@Test
	public void renamedListsAndCollectionsPointToTheirNewFiles() {
		OtpwList list = new OtpwList(mailList);
		// update takes a base name and keeps the .list extension, so "bank" turns mail.list into
		// root/bank.list, and getLocation follows the new file.
		assertTrue(list.update("bank"));
		assertEquals(new File(root, "bank.list").getAbsolutePath(), list.getLocation());
		assertTrue(list.update("savings") && list.delete());
		// After a second rename, delete must leave neither the list nor an .otpw file under the
		// new name.
		assertFalse(new File(root, "savings.list").exists() || new File(root, "savings.otpw").exists());

		Collection collection = new Collection(work);
		// A collection rename keeps the directory in its parent, so work becomes root/Private.
		assertTrue(collection.update("Private"));
		assertEquals(new File(root, "Private").getAbsolutePath(), collection.getLocation());
	}
}
