/*
 * Feeds a RecyclerView with category icons and marks one selected item with an indicator view.
 * Each bind first looks up the icon's URL in the local database and decodes the stored bytes. Only
 * when no bytes are stored does Picasso fetch the URL, bypassing its memory cache. A tap reports
 * the position to the registered listener, then moves the indicator and rebinds every item so that
 * only the tapped one shows it.
 */
package com.evdanor.global.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdanor.global.stickers.R;
import com.evdanor.global.stickers.db.DbDataSource;
import com.evdanor.global.stickers.model.MasterCategory;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.MyViewHolder> {

    private MasterCategory[] categoryArrayList;
    private Context context;
    private DbDataSource dataSource;
    private CatagoryIconsClickListner catagoryClickListner;
    /**
     * The position that shows the indicator. It defaults to 0, so the first category starts
     * selected unless the three-argument constructor sets another.
     */
    private int indicatorPosition = 0;

    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        // Each bind opens the database for its lookup and closes it again.
        dataSource = new DbDataSource(context);
    }

    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context, int indicatorPosition) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        this.indicatorPosition = indicatorPosition;
        dataSource = new DbDataSource(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_cat_icon_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // An OutOfMemoryError while decoding shows the error icon, so a recycled holder does not
        // keep another category's icon or indicator.
        try {
            MasterCategory masterCategory = categoryArrayList[position];
            dataSource.openDatabase();
            // The icon URL is the lookup key, and null bytes mean nothing is stored for it.
            byte[] imgByte = dataSource.getImageByUrl(masterCategory.getIcon_Image());
            dataSource.closeDatabase();
            if (imgByte != null) {
                // A load still pending for the recycled holder would otherwise replace this icon.
                Picasso.with(context).cancelRequest(holder.iconView);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                holder.iconView.setImageBitmap(decodedByte);
            } else {
                // NO_CACHE and NO_STORE keep Picasso from reading or writing its memory cache, so
                // the icon is fetched again on each bind. The progress animation shows until it
                // loads, and the error drawable shows on failure.
                Picasso.with(context).load(masterCategory.getIcon_Image()).placeholder(R.drawable.progress_animation).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.error).into(holder.iconView);
            }

            // The indicator is set on every bind, because a recycled holder may still show it from
            // another position.
            if (position == indicatorPosition) {
                holder.viewIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.viewIndicator.setVisibility(View.INVISIBLE);
            }
        } catch (OutOfMemoryError e) {
            holder.iconView.setImageResource(R.drawable.error);
            holder.viewIndicator.setVisibility(position == indicatorPosition ? View.VISIBLE : View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return categoryArrayList.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView iconView;
        private View viewIndicator;

        MyViewHolder(View view) {
            super(view);
            viewIndicator = view.findViewById(R.id.indicator);
            iconView = (ImageView) view.findViewById(R.id.catIcon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // This asks the runtime for a garbage collection before the listener runs; the VM may
            // ignore the request.
            System.gc();
            if (catagoryClickListner != null) {
                // The listener is called before the indicator moves, so during the callback
                // indicatorPosition still holds the old selection.
                catagoryClickListner.catagoryIconClicked(getAdapterPosition());
            }

            indicatorPosition = getAdapterPosition();
            // Rebinding every item clears the old indicator and sets the new one. If
            // getAdapterPosition returned -1, no item matches and none shows the indicator.
            notifyDataSetChanged();
        }
    }

    public void setOnClickListner(CatagoryIconsClickListner listner) {
        this.catagoryClickListner = listner;
    }

    /**
     * Implemented by the host to react to a category tap; it receives the adapter position of the
     * tapped icon.
     */
    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int postition);
    }
}
