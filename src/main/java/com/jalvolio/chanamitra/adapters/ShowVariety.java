/*
 * RecyclerView adapter listing a variety's characteristics, one row_variety row per ModelVariety.
 * The characteristic goes in one text view and its category in the other.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.ModelVariety;

import java.util.ArrayList;

/** Rows of a variety's characteristics: name and value. */
public class ShowVariety extends RecyclerView.Adapter<ShowVariety.Holder> {
    private final ArrayList<ModelVariety> list;
    private final Context context;

    /**
     * context is used only to get a LayoutInflater for new rows.
     */
    public ShowVariety(ArrayList<ModelVariety> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_variety, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // ModelVariety also carries name, description and image, but only these two fields are
        // drawn.
        holder.charcteristic.setText(list.get(position).getCharcteristic());
        holder.category.setText(list.get(position).getCategory());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps both text views found once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView charcteristic, category;

        Holder(View v) {
            super(v);
            charcteristic = (TextView) v.findViewById(R.id.charcteristic);
            category = (TextView) v.findViewById(R.id.category);
        }
    }
}
