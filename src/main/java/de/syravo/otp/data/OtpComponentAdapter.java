/*
 * Binds an OtpComponent's children to list rows, taking the count and items straight from size()
 * and getChild(). Each row shows a name and a type icon. Rows are inflated once into a
 * LinearLayout and reused when Android passes a recycled view back.
 */
package de.syravo.otp.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.syravo.otp.R;
import de.syravo.otp.data.components.Collection;
import de.syravo.otp.data.components.OtpwList;
import de.syravo.utils.StringUtils;

public class OtpComponentAdapter extends BaseAdapter {

    protected int rowLayoutResourceId;
    /**
     * The parent component whose children are shown; its filter also decides how row names are
     * rendered.
     */
    protected OtpComponent collection;

    public OtpComponentAdapter(int rowLayoutResourceId, OtpComponent collection) {
        super();
        this.rowLayoutResourceId = rowLayoutResourceId;
        this.collection = collection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout rowView;
        if (convertView == null) {
            rowView = new LinearLayout(parent.getContext());
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(rowLayoutResourceId, rowView, true);
        } else {
            rowView = (LinearLayout) convertView;
        }

        OtpComponent item = (OtpComponent) getItem(position);

        TextView name = (TextView) rowView.findViewById(R.id.row_name);
        // While a search is active, the row shows toString() instead of getName(), so each child's
        // own toString decides what a search result looks like.
        if (StringUtils.isNotNullOrEmpty(collection.filter.searchFor))
            name.setText(item.toString());
        else
            name.setText(item.getName());

        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
        // Collections, password lists and any other component each get a distinct icon.
        if (item instanceof Collection)
            icon.setImageResource(R.drawable.ic_component_collection);
        else if (item instanceof OtpwList)
            icon.setImageResource(R.drawable.ic_component_list);
        else
            icon.setImageResource(R.drawable.ic_component_unknown);

        return rowView;
    }

    @Override
    public int getCount() {
        return collection.size();
    }

    @Override
    public Object getItem(int position) {
        return collection.getChild(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the children change.
        return position;
    }
}
