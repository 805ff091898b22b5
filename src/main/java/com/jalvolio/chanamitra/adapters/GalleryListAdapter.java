/*
 * Binds each GalleryItem to a row_gallery view. Glide loads the picture from a URL that UrlUtils
 * builds from the image name and the saved language, and the title fills the title view. bind is
 * static, so any row_gallery view can be filled without an adapter.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.GalleryItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;

/** Gallery rows: picture and title. */
public class GalleryListAdapter extends ItemAdapter<GalleryItem> {

    public GalleryListAdapter(Context context, ArrayList<GalleryItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(R.layout.row_gallery, convertView, parent);
        bind(mContext, row, mData.get(position));
        return row;
    }

    /** Shows the item's picture and title in a row_gallery view. */
    public static void bind(Context context, View view, GalleryItem item) {
        // Loading into a reused ImageView replaces its earlier Glide request, so a recycled row
        // does not end up with the previous item's picture.
        Glide.with(context).load(UrlUtils.getGalleryImageUrl(item.getImage(),
                ChanaMitraPreferences.getLanguage(context))).into((ImageView) view.findViewById(R.id.image));
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
    }
}
