/*
 * Gives access to the Filter that narrows what a component shows.
 */
package de.syravo.otp.data;

public interface Filterable {
    public Filter getFilter();
}
