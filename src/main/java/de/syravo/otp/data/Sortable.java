/*
 * Lets a component's sort direction and sort key, name or type, be read and changed.
 */
package de.syravo.otp.data;

public interface Sortable {
    public SortOrder getSortOrder();

    public void setSortOrder(SortOrder sortOrder);

    public SortBy getSortBy();

    public void setSortBy(SortBy sortBy);


    public static enum SortOrder {
        ASCENDING, //'up'
        DESCENDING //'down'
    }

    public static enum SortBy {
        NAME,
        TYPE
    }
}
