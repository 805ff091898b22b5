package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.HomeItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;

/** Home grid cells: title and picture (drawable for local/offline tiles, else the server image). */
public class HomeAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<HomeItem> mData;
    private final boolean offline;

    public HomeAdapter(Context context, ArrayList<HomeItem> data, boolean offline) {
        mContext = context;
        mData = data;
        this.offline = offline;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false);
        HomeItem item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.homeTitle)).setText(item.getTitle());
        ImageView image = (ImageView) convertView.findViewById(R.id.homeImage);
        if (offline || item.getDrawableName() != 0)
            image.setImageResource(item.getDrawableName());
        else
            Glide.with(mContext).load(UrlUtils.getHomeImageUrl(item.getImage(),
                    ChanaMitraPreferences.getLanguage(mContext))).into(image);
        return convertView;
    }
}
