/*
 * Binds a list of CategoryImg items to tiles showing a title and an image loaded with Picasso, and
 * reports taps to a listener registered through setOnItemClickListener. Each tap also stores its
 * position in the public tappedPosition field, which starts at 0.
 */
package com.dalrono.mojlyrical.india.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.model.CategoryImg;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    /**
     * Position of the last tapped tile, written on click before the listener runs; 0 until the
     * first tap.
     */
    public int tappedPosition = 0;
    Context context;
    ArrayList<CategoryImg> categoryImgs;
    /**
     * Set by setOnItemClickListener; it must be set before any tile is tapped, since the click
     * handler calls it directly.
     */
    MyClickListener mListener;

    public CategoryAdapter(Context context, ArrayList<CategoryImg> categoryImgs) {
        this.context = context;
        this.categoryImgs = categoryImgs;
    }

    public interface MyClickListener {
        /**
         * Receives the tapped index together with the adapter's whole list, so the handler can
         * read the item itself.
         */
        void onItemClick(int position, ArrayList<CategoryImg> categoryImgs);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView textView;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.cat_img);
            textView = view.findViewById(R.id.cat_title);
        }
    }

    public void setOnItemClickListener(MyClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return categoryImgs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CategoryImg categoryImg = categoryImgs.get(position);

        // Title text is set on every bind, overwriting whatever a recycled tile showed.
        holder.textView.setText(categoryImg.getCategory());

        if (!TextUtils.isEmpty(categoryImg.getImage_url())) {
            // Images are resized to 137 by 90 pixels.
            Picasso.get().load(categoryImg.getImage_url()).resize(137, 90).placeholder(R.drawable.cat_bg_gradient).into(holder.imageView);
        } else {
            // A null or empty URL shows the placeholder alone, also on a recycled tile.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.cat_bg_gradient);
        }

        holder.itemView.setOnClickListener(v -> {
            // Recording the position before calling out lets the listener read tappedPosition
            // already updated.
            tappedPosition = position;
            mListener.onItemClick(position, categoryImgs);
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new MyViewHolder(view);
    }
}
