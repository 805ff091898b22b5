/*
 * Shows each NewsItem's title in a row_title view; the description, date and id are not drawn
 * here.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.NewsItem;

import java.util.ArrayList;

/** Rows of announcements, title each. */
public class NewsListAdapter extends ItemAdapter<NewsItem> {

    public NewsListAdapter(Context context, ArrayList<NewsItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may still hold another title, so it is set on every bind.
        View row = row(R.layout.row_title, convertView, parent);
        ((TextView) row.findViewById(R.id.title)).setText(mData.get(position).getTitle());
        return row;
    }
}
