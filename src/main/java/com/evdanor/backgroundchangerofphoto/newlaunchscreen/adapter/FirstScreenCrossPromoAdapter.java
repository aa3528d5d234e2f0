/*
 * Adapts the app list parsed from the cross-promotion JSON into cross_promo_item rows, setting
 * each app's name and loading its icon URL with Picasso.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.backgroundchangerofphoto.R;
import com.evdanor.backgroundchangerofphoto.crosspromotion.AppsList;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The launch screen's grid of promoted apps: each cell shows the app's icon and name.
 */
public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.MyViewHolder> {

    private Context context;
    private List<AppsList> appsLists;

    /**
     * The list is held by reference; changes to it appear only after a notify call on the adapter.
     */
    public FirstScreenCrossPromoAdapter(Context context, List<AppsList> appsLists) {
        this.context = context;
        this.appsLists = appsLists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.cross_promo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // appsLists must not be null; getItemCount calls size on it too.
        AppsList app = appsLists.get(position);
        holder.name.setText(app.getAppName());
        // Picasso shows progress_animation while loading and error on failure; into() on a
        // recycled view cancels the earlier request for that view, so an icon does not land in the
        // wrong row.
        Picasso.with(context).load(app.getAppIcon()).placeholder(R.drawable.progress_animation).error(R.drawable.error).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return appsLists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        MyViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.cross_promo_icon);
            name = (TextView) view.findViewById(R.id.cross_promo_name);
        }
    }
}
