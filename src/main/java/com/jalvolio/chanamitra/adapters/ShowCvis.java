/*
 * RecyclerView adapter over ModelCvis items. Each row shows the variety's name, its description
 * rendered as HTML, and a picture Glide loads behind a loading placeholder. A tap starts
 * CvisVariety with the state, city and crop given to the constructor, plus the tapped item's id,
 * title, raw description and image URL.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvolio.chanamitra.CvisVariety;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.ModelCvis;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** Matching varieties; a tap opens CvisVariety. */
public class ShowCvis extends RecyclerView.Adapter<ShowCvis.Holder> {
    private final ArrayList<ModelCvis> list;
    private final Context context;
    /**
     * Set once in the constructor and only forwarded as extras on a tap.
     */
    private final String state, city, crop;

    public ShowCvis(ArrayList<ModelCvis> list, Context context, String state, String city, String crop, HashMap<String, String> map) {
        this.list = list;
        this.context = context;
        this.state = state;
        this.city = city;
        this.crop = crop;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_cvis, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ModelCvis item = list.get(position);
        // Computed once per bind and used both for Glide and for the image extra, so the detail
        // screen gets the same address.
        final String url = UrlUtils.getVarietyImageUrl(item.getImage(), ChanaMitraPreferences.getLanguage(context));
        holder.name.setText(item.getTitle());
        holder.desc.setText(Html.fromHtml(item.getDesc()));
        Glide.with(context).load(url).placeholder(R.drawable.loading).into(holder.image);
        // A new listener is set on each bind and captures that bind's item, so a recycled row
        // opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CvisVariety.class).putExtra("state", state)
                        .putExtra("city", city).putExtra("crop", crop).putExtra("variety", item.getId())
                        .putExtra("title", item.getTitle()).putExtra("desc", item.getDesc()).putExtra("image", url));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the three views found once per inflated row, so binding doesn't search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView name, desc;
        ImageView image;

        Holder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            desc = (TextView) v.findViewById(R.id.desc);
            image = (ImageView) v.findViewById(R.id.image);
        }
    }
}
