/*
 * RecyclerView adapter that draws each ProductItem as one formatted text block plus a picture.
 * Glide loads the picture straight from the item's image value, with no UrlUtils step.
 */
package com.jalvolio.chanamitra.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.objects.ProductItem;

import java.util.ArrayList;

/** Rows of products on sale: the product's fields, its seller and its picture. */
public class ShowProduct extends RecyclerView.Adapter<ShowProduct.Holder> {
    private final ArrayList<ProductItem> list;
    private final Context context;

    public ShowProduct(ArrayList<ProductItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_product, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ProductItem p = list.get(position);
        // Nine fields fill the product_details format in this order: category, sub-category,
        // variety, quantity, price, description, seller name, mobile, address. The resource's
        // placeholders must follow the same order.
        holder.details.setText(context.getString(R.string.product_details, p.getCat(), p.getScat(), p.getVariety(),
                p.getQuantity(), p.getPrice(), p.getDesc(), p.getName(), p.getMob(), p.getAdd()));
        Glide.with(context).load(p.getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the text and image views found once per inflated row, so binding doesn't search the
     * layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView details;
        ImageView image;

        Holder(View v) {
            super(v);
            details = (TextView) v.findViewById(R.id.details);
            image = (ImageView) v.findViewById(R.id.image);
        }
    }
}
