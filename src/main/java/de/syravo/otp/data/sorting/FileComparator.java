package de.syravo.otp.data.sorting;

import de.syravo.otp.data.Sortable;
import de.syravo.utils.ComparatorUtils;

import java.io.File;
import java.util.Comparator;

/**
 * <p>
 * Compares two <code>File</code>s to implement sorting of the files at the filemanager.
 * </p>
 * <p>
 * For further customizing of the sort-functionality add a "CompareFileSize" to sort the files by size.
 * </p>
 */
public class FileComparator implements Comparator<File> {

	private Sortable.SortOrder sortOrder;
	private Sortable.SortBy sortBy;

	public FileComparator(Sortable.SortOrder sortOrder, Sortable.SortBy sortBy) {
		this.sortOrder = sortOrder;
		this.sortBy = sortBy;
	}

	@Override
	public int compare(File file1, File file2) {
		int compared;
		// A null file sorts on the null side as ComparatorUtils decides for sortOrder, and two
		// nulls are equal.
		if (file1 == null) {
			compared = (file2 == null) ? 0 : ComparatorUtils.lessThan(sortOrder);
		} else if (file2 == null) {
			compared = ComparatorUtils.greaterThan(sortOrder);
		} else {
			switch (sortBy) {
			case NAME:
				String name_1 = file1.getName();
				String name_2 = file2.getName();
				// Descending order swaps the operands instead of negating the result, and case is
				// ignored in both directions.
				compared = sortOrder == Sortable.SortOrder.ASCENDING ? name_1.compareToIgnoreCase(name_2) : name_2.compareToIgnoreCase(name_1);
				break;
			case TYPE:
				// Directory against plain file takes its order from ComparatorUtils, and sortOrder
				// controls which group comes first.
				if (file1.isDirectory() && !file2.isDirectory()) {
					compared = ComparatorUtils.lessThan(sortOrder);
				} else if (file1.isDirectory() && file2.isDirectory() || !file1.isDirectory() && !file2.isDirectory()) {
					// Two directories or two files fall back to a case-insensitive name comparison
					// that runs ascending whatever sortOrder is.
					compared = file1.getName().compareToIgnoreCase(file2.getName());
				} else {
					compared = ComparatorUtils.greaterThan(sortOrder);
				}
				break;
			// Any other sortBy value treats every pair as equal.
			default:
				compared = 0;
				break;
			}
		}
		return compared;
	}

}
