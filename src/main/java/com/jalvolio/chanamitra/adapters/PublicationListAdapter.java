/*
 * Shows each PublicationItem's title in a row_title view, the same layout the category and news
 * lists use.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.PublicationItem;

import java.util.ArrayList;

/** Rows of publications, title each. */
public class PublicationListAdapter extends ItemAdapter<PublicationItem> {

    public PublicationListAdapter(Context context, ArrayList<PublicationItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the title is bound, and it is reset on recycled rows too; the PDF path is not read
        // here.
        View row = row(R.layout.row_title, convertView, parent);
        ((TextView) row.findViewById(R.id.title)).setText(mData.get(position).getTitle());
        return row;
    }
}
