/*
 * Base type for the entries the app lists, such as collections, password lists and password pairs,
 * declaring the tree operations each must implement. It also holds per-component view state: a
 * sort order (ascending by default), a sort key (name by default) and a Filter that adapters read
 * directly.
 */
package de.syravo.otp.data;

import java.util.List;

public abstract class OtpComponent implements Sortable, Filterable {

    public abstract void refresh();

    public abstract boolean update(String location);

    public abstract boolean delete();

    public abstract String getLocation();

    public abstract List<OtpComponent> getChildren();

    public abstract OtpComponent getChild(int index);

    public abstract String getName();

    public abstract int size();


    protected Sortable.SortOrder sortOrder = Sortable.SortOrder.ASCENDING;

    @Override
    public Sortable.SortOrder getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortOrder(Sortable.SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }


    protected Sortable.SortBy sortBy = Sortable.SortBy.NAME;

    @Override
    public Sortable.SortBy getSortBy() {
        return sortBy;
    }

    @Override
    public void setSortBy(Sortable.SortBy sortBy) {
        this.sortBy = sortBy;
    }


    /**
     * Each component starts with its own Filter; setFilter replaces it, so several components can
     * share one instance.
     */
    protected Filter filter = new Filter();

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }
}
