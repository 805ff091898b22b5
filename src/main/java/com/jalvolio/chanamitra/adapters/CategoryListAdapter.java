package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.CategotyItem;

import java.util.ArrayList;

/** List rows showing a category name. */
public class CategoryListAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<CategotyItem> mData;

    public CategoryListAdapter(Context context, ArrayList<CategotyItem> data) {
        mContext = context;
        mData = data;
    }

    public void onDataChange(ArrayList<CategotyItem> data) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.categoryName)).setText(mData.get(position).getCategoryName());
        return convertView;
    }
}
