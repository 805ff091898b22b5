package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvolio.chanamitra.objects.HomeItem;

import java.util.ArrayList;

/** Spinner rows showing a category title. */
public class CategorySpinnerAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<HomeItem> mData;

    public CategorySpinnerAdapter(Context context, ArrayList<HomeItem> data) {
        mContext = context;
        mData = data;
    }

    public void onDataChange(ArrayList<HomeItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return mData.size(); }

    @Override
    public Object getItem(int position) { return mData.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView) convertView).setText(mData.get(position).getTitle());
        return convertView;
    }
}
