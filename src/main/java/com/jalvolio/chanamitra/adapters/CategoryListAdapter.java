/*
 * Fills a row_title view with each CategotyItem's name. The item list is the one
 * SubCategoryActivity passes in and later appends to.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.CategotyItem;

import java.util.ArrayList;

/** List rows showing a category name. */
public class CategoryListAdapter extends ItemAdapter<CategotyItem> {

    public CategoryListAdapter(Context context, ArrayList<CategotyItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // row() may return a recycled view still showing an old name, so the text is set on every
        // call.
        View row = row(R.layout.row_title, convertView, parent);
        ((TextView) row.findViewById(R.id.title)).setText(mData.get(position).getCategoryName());
        return row;
    }
}
