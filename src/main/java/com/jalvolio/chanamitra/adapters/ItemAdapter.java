package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** Base of the list adapters: rows over the given items, which onDataChange replaces. */
public abstract class ItemAdapter<T> extends BaseAdapter {
    final Context mContext;
    ArrayList<T> mData;

    ItemAdapter(Context context, ArrayList<T> data) {
        mContext = context;
        mData = data;
    }

    public void onDataChange(ArrayList<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row view to fill: the recycled one, or a new one from the layout. */
    View row(int layout, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false);
    }
}
