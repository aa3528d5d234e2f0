/*
 * Binds a string array, a TypedArray of drawables and, for the apps list, descriptions into
 * custom_row rows, choosing per type string what each row shows. Only the apps_templates type
 * reads descs; any other type hides the description and gives position 2 to AdvertiseUtils in
 * place of a drawable.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.backgroundchangerofphoto.R;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity.LaunchActivityNew1;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.AdvertiseUtils;

/**
 * The home screen's horizontal lists. "apps_templates" rows show image, text and description;
 * "advertise_templates" rows show image and text, and the third of them runs the rotating banner.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private Context context;
    private TypedArray images;
    /**
     * texts sets the row count; images, and for apps_templates also descs, need an entry at each
     * position.
     */
    private String[] texts, descs;
    /**
     * Compared with equals, so null or any other value takes the advertise branch.
     */
    private String type;
    private LaunchActivityNew1 activity;

    public CustomAdapter(Context context, TypedArray images, String[] texts, String[] descs, String type, LaunchActivityNew1 activity) {
        this.context = context;
        this.images = images;
        this.texts = texts;
        this.descs = descs;
        this.type = type;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Holders are recycled, so each bind sets the text and, except at advertise position 2,
        // the image again, replacing whatever an earlier bind left.
        holder.text.setText(texts[position]);
        if ("apps_templates".equals(type)) {
            holder.image.setImageResource(images.getResourceId(position, 0));
            holder.desc.setText(descs[position]);
        } else {
            // GONE rather than INVISIBLE, so the row takes no space for the description.
            holder.desc.setVisibility(View.GONE);
            if (position == 2) {
                // A new AdvertiseUtils is built each time position 2 is bound.
                new AdvertiseUtils(context, activity).advertise(holder.image, holder.text);
            } else {
                holder.image.setImageResource(images.getResourceId(position, 0));
            }
        }
    }

    @Override
    public int getItemCount() {
        // descs is never read for the advertise type, so it may be null there.
        return texts.length;
    }

    /**
     * Looks up the three custom_row views once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView text, desc;

        MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.template_image);
            text = (TextView) view.findViewById(R.id.advertise_textView);
            desc = (TextView) view.findViewById(R.id.template_desc);
        }
    }
}
