/*
 * Fills home_grid_item cells with a HomeItem's title and picture, choosing per cell between a
 * drawable resource and a server image.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.HomeItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;

/** Home grid cells: title and picture (drawable for local/offline tiles, else the server image). */
public class HomeAdapter extends ItemAdapter<HomeItem> {
    /**
     * Fixed at construction; when true, Glide is never used and every cell shows its item's
     * drawable resource.
     */
    private final boolean offline;

    public HomeAdapter(Context context, ArrayList<HomeItem> data, boolean offline) {
        super(context, data);
        this.offline = offline;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = row(R.layout.home_grid_item, convertView, parent);
        HomeItem item = mData.get(position);
        ((TextView) row.findViewById(R.id.homeTitle)).setText(item.getTitle());
        ImageView image = (ImageView) row.findViewById(R.id.homeImage);
        // For example, offline false with a drawable id of 0 goes to Glide, while a non-zero
        // drawable id is shown directly even when online.
        if (offline || item.getDrawableName() != 0)
            image.setImageResource(item.getDrawableName());
        else
            Glide.with(mContext).load(UrlUtils.getHomeImageUrl(item.getImage(),
                    ChanaMitraPreferences.getLanguage(mContext))).into(image);
        return row;
    }
}
