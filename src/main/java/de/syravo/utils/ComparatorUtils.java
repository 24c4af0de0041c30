package de.syravo.utils;

import de.syravo.otp.data.Sortable;

/**
 * Compare results that follow a sort order: descending order reverses them.
 */
public class ComparatorUtils {

	/**
	 * The result that puts the first operand before the second in ascending order.
	 */
	public static int lessThan(Sortable.SortOrder sortOrder) {
		return sortOrder == Sortable.SortOrder.DESCENDING ? 1 : -1;
	}

	/**
	 * The result that puts the first operand after the second in ascending order.
	 */
	public static int greaterThan(Sortable.SortOrder sortOrder) {
		return -lessThan(sortOrder);
	}
}
