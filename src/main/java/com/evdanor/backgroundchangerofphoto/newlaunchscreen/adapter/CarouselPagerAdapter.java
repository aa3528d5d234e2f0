/*
 * Gives a ViewPager one fragment per entry of a TypedArray of drawable resources and passes page
 * selection on to the context. getItem puts the resource id into the fragment's arguments and
 * CarouselPage reads it back in onCreateView, so a page rebuilt from its arguments shows the same
 * image. onPageSelected only fires if the adapter is also added as the pager's page-change
 * listener.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The home screen's carousel: one page per image, and the page selection handed to the activity.
 */
public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Must be implemented by the context given to the constructor.
     */
    public interface OnPageSelectListner {
        void onPageSelect(int position);
    }

    private Context context;
    private TypedArray images;

    public CarouselPagerAdapter(Context context, FragmentManager fragmentManager, TypedArray images) {
        super(fragmentManager);
        this.context = context;
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // An entry that is not a resource gives the default 0.
        args.putInt("image", images.getResourceId(position, 0));
        // FragmentPagerAdapter looks up fragments it already added by position first, so this runs
        // only for positions it has no fragment for.
        Fragment page = new CarouselPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return images.length();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * A context that does not implement OnPageSelectListner makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onPageSelected(int position) {
        ((OnPageSelectListner) context).onPageSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Static with the implicit no-argument constructor, so the fragment manager can recreate it.
     */
    public static class CarouselPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(getArguments().getInt("image"));
            return imageView;
        }
    }
}
