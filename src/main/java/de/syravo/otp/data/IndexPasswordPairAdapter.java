/*
 * Renders each password entry of a list as a checkable row and marks used entries as checked. It
 * relies on the base adapter for the count and item lookup. It casts every item to
 * IndexPasswordPair, so the bound component must yield only such children.
 */
package de.syravo.otp.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import de.syravo.otp.R;
import de.syravo.otp.data.components.IndexPasswordPair;

public class IndexPasswordPairAdapter extends OtpComponentAdapter {
    public IndexPasswordPairAdapter(int rowLayoutResourceId, OtpComponent collection) {
        super(rowLayoutResourceId, collection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout passwordView;
        if (convertView == null) {
            // A new row wraps the inflated layout in a LinearLayout, which matches the cast
            // applied to recycled rows below.
            passwordView = new LinearLayout(parent.getContext());
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(rowLayoutResourceId, passwordView, true);
        } else {
            passwordView = (LinearLayout) convertView;
        }

        IndexPasswordPair item = (IndexPasswordPair) getItem(position);

        CheckedTextView row = (CheckedTextView) passwordView.findViewById(R.id.indexPasswordPair);
        row.setText(item.getName());

        if (item.isUsed())
            row.setChecked(true);
        else
            row.setChecked(false);

        return passwordView;
    }
}
