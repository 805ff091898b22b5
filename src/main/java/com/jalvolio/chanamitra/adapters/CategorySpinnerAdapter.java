/*
 * Binds each HomeItem's title to the platform's spinner dropdown row.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolio.chanamitra.objects.HomeItem;

import java.util.ArrayList;

/** Spinner rows showing a category title. */
public class CategorySpinnerAdapter extends ItemAdapter<HomeItem> {

    public CategorySpinnerAdapter(Context context, ArrayList<HomeItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // That platform layout's root is itself a text view, so the row is cast directly instead
        // of being searched by id.
        View row = row(android.R.layout.simple_spinner_dropdown_item, convertView, parent);
        ((TextView) row).setText(mData.get(position).getTitle());
        return row;
    }
}
