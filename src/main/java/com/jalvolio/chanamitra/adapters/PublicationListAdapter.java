package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.PublicationItem;

import java.util.ArrayList;

/** Rows of publications, title each. */
public class PublicationListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<PublicationItem> mData;

    public PublicationListAdapter(Context context, ArrayList<PublicationItem> data) {
        mContext = context;
        mData = data;
    }

    public void onDataChange(ArrayList<PublicationItem> data) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_title, parent, false);
        ((TextView) convertView.findViewById(R.id.title)).setText(mData.get(position).getTitle());
        return convertView;
    }
}
