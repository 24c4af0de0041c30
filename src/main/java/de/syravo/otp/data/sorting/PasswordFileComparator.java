/*
 * Orders IndexPasswordPair entries for a listing, with the sort order and mode fixed at
 * construction. A null entry gets ComparatorUtils.lessThan(sortOrder) against a non-null one, and
 * two nulls compare as 0. NAME compares the numeric indexes, TYPE groups entries by the used flag,
 * and any other mode treats all pairs as equal.
 */
package de.syravo.otp.data.sorting;

import de.syravo.otp.data.Sortable;
import de.syravo.otp.data.components.IndexPasswordPair;
import de.syravo.utils.ComparatorUtils;

import java.util.Comparator;

public class PasswordFileComparator implements Comparator<IndexPasswordPair> {

	private Sortable.SortOrder sortOrder;
	private Sortable.SortBy sortBy;

	public PasswordFileComparator(Sortable.SortOrder sortOrder, Sortable.SortBy sortBy) {
		this.sortOrder = sortOrder;
		this.sortBy = sortBy;
	}

	@Override
	public int compare(IndexPasswordPair ipp1, IndexPasswordPair ipp2) {
		int compared;
		if (ipp1 == null) {
			compared = (ipp2 == null) ? 0 : ComparatorUtils.lessThan(sortOrder);
		} else if (ipp2 == null) {
			compared = ComparatorUtils.greaterThan(sortOrder);
		} else {
			switch (sortBy) {
			case NAME:
				int index_1 = ipp1.getIndex();
				int index_2 = ipp2.getIndex();
				// NAME compares the stored indexes, not any text: indexes 3 and 5 give
				// lessThan(sortOrder), 5 and 3 give greaterThan(sortOrder), and equal indexes give
				// 0.
				compared = (index_1 > index_2) ? ComparatorUtils.greaterThan(sortOrder) : (index_1 == index_2) ? 0 : ComparatorUtils
						.lessThan(sortOrder);
				break;
			case TYPE:
				// An unused pair against a used one gets greaterThan(sortOrder), and the reverse
				// gets lessThan; equal flags compare as 0 with no tie-breaker.
				compared = ((!ipp1.isUsed() & ipp2.isUsed()) ? ComparatorUtils.greaterThan(sortOrder) : (ipp1.isUsed() == ipp2.isUsed()) ? 0
						: ComparatorUtils.lessThan(sortOrder));
				break;
			default:
				compared = 0;
				break;
			}
		}
		return compared;
	}

}
