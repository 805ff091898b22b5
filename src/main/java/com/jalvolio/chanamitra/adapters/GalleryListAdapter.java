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
import com.jalvolio.chanamitra.objects.GalleryItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;

/** Gallery rows: picture and title. */
public class GalleryListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<GalleryItem> mData;

    public GalleryListAdapter(Context context, ArrayList<GalleryItem> data) {
        mContext = context;
        mData = data;
    }

    public void onDataChange(ArrayList<GalleryItem> data) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_gallery, parent, false);
        bind(mContext, convertView, mData.get(position));
        return convertView;
    }

    /** Shows the item's picture and title in a row_gallery view. */
    public static void bind(Context context, View view, GalleryItem item) {
        Glide.with(context).load(UrlUtils.getGalleryImageUrl(item.getImage(),
                ChanaMitraPreferences.getLanguage(context))).into((ImageView) view.findViewById(R.id.image));
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
    }
}
