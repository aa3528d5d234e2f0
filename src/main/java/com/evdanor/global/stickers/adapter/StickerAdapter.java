/*
 * Supplies the grid of stickers for one category from an array of StickerItem. getView reuses a
 * row and its holder through the view tag. It then shows the sticker from its stored bytes when
 * they are present, and otherwise loads its URL with Picasso without using the memory cache.
 */
package com.evdanor.global.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdanor.global.stickers.R;
import com.evdanor.global.stickers.model.StickerItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class StickerAdapter extends BaseAdapter {

    private StickerItem[] listOfStickers;
    private Context context;

    public StickerAdapter(StickerItem[] listOfStickers, Context context) {
        this.listOfStickers = listOfStickers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listOfStickers.length;
    }

    @Override
    public Object getItem(int i) {
        return listOfStickers[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids only stay stable while the array is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridViewHolder holder = null;
        View rowView = view;
        // A fresh row gets a new holder stored as its tag. A recycled row returns the holder it
        // was given, which avoids another findViewById.
        if (rowView == null) {
            holder = new GridViewHolder();
            rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.global_sticker_item, viewGroup, false);
            holder.itemView = (ImageView) rowView.findViewById(R.id.stickerItem);
            rowView.setTag(holder);
        } else {
            holder = (GridViewHolder) rowView.getTag();
        }

        StickerItem stickerItem = listOfStickers[i];

        // Failures are printed and show the error image, so a recycled row does not keep its
        // previous sticker.
        try {
            if (stickerItem.getImageBytes() != null) {
                // A load still pending for the recycled row would otherwise replace this sticker.
                Picasso.with(context).cancelRequest(holder.itemView);
                // decodeByteArray returns null for bytes it cannot decode, which leaves the image
                // empty rather than throwing.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(stickerItem.getImageBytes(), 0, stickerItem.getImageBytes().length);
                holder.itemView.setImageBitmap(decodedByte);
            } else {
                // The progress animation shows while loading and the error drawable on failure.
                // The memory policies make Picasso skip its memory cache for both reading and
                // writing.
                Picasso.with(context).load(stickerItem.getActualitem_url())
                        .placeholder(R.drawable.progress_animation).error(R.drawable.error).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.itemView);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            holder.itemView.setImageResource(R.drawable.error);
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setImageResource(R.drawable.error);
        }

        return rowView;
    }

    /**
     * Caches the row's ImageView so that getView does not search the row again.
     */
    class GridViewHolder {
        public ImageView itemView;

    }

}
