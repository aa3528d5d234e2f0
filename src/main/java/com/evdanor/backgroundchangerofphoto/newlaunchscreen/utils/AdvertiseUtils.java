/*
 * Runs an endless banner slideshow. advertise posts a repeating task that cross-fades an ImageView
 * between the drawables in bannerImageIds every six seconds, and switches a caption text as each
 * index wraps. The loop state lives in two one-element arrays captured by the task, and the view's
 * tag marks which call currently owns the banner. The activity passed to the constructor is
 * checked on each tick, so the loop stops along with it.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.backgroundchangerofphoto.R;

public class AdvertiseUtils {


    Activity activity;
    private Context context;
    private Animation animation;
    /**
     * These are keys for sticker category values. The same strings are defined in MainAppUtils.
     */
    public static String KEY_STICKER_CAT_ID = "cat_id_sticker";
    public static String KEY_STICKER_BANNER_URI = "sticker_banner_uri";
    public static String KEY_STICKER_COUNT = "sticker_count";
    public static String KEY_STICKER_CATEGORY_LOCK_TYPE = "cat_lock_type";

    public AdvertiseUtils(Context context,Activity activity) {
        this.context = context;
        this.activity=activity;
    }

    /*==ADVERTISEING*/

    public static double BANNER_ASPECT_RATIO = 0.488;


    /*==BANNER IMAGE RESOURCES*/
    int[] bannerImageIds = {R.drawable.yogaweightloss,R.drawable.cookingfest1};

    // Cross-fades between the banner images every 6 seconds and updates the caption
    public String advertise(ImageView ivBanner, TextView caption) {
        animation = AnimationUtils.loadAnimation(context, R.anim.scale);
        animation.setRepeatCount(Animation.INFINITE);
        // The Handler binds to the looper of the calling thread, so advertise must be called on a
        // thread with a looper, such as the UI thread.
        final Handler handler = new Handler();
        // One-element arrays let the anonymous Runnable change the indices, because captured
        // locals must be effectively final. They start at current image 0 and next image 1.
        final int bannerImgCounter[]={0};
        final int bannerImgCounterNext[]={1};
        // The banner belongs to the latest call; an earlier loop on it sees another tag and stops.
        ivBanner.setTag(bannerImgCounter);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends once the activity closes or is destroyed (as on rotation),
                        // or a later call takes the banner.
                        if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                && activity.isDestroyed() || ivBanner.getTag() != bannerImgCounter) {
                            // The && binds tighter than the two ||, so isDestroyed is only called
                            // on API 17 or higher, where the method exists. Older versions rely on
                            // isFinishing and the tag alone.
                            return;
                        }
                        // The layers are the current image followed by the next one.
                        // startTransition fades from the first to the second over 2000 ms, which
                        // fits inside the 6000 ms gap between ticks.
                        TransitionDrawable td = new TransitionDrawable( new
                                Drawable[]{context.getResources().getDrawable(bannerImageIds[bannerImgCounter[0]]),
                                context.getResources().getDrawable(bannerImageIds[bannerImgCounterNext[0]])});
                        td.setCrossFadeEnabled(true);
                        ivBanner.setBackgroundDrawable(td);
                        td.startTransition(2000);
                        // Trace with two images, starting at 0/1. The first tick fades 0 to 1;
                        // next reaches 2, so it wraps to 0 and the caption becomes Cooking Fest.
                        // The second tick fades 1 to 0; current reaches 2, wraps to 0 and the
                        // caption becomes YogaForWeightLoss, which returns the state to 0/1.
                        bannerImgCounter[0]++;
                        bannerImgCounterNext[0]++;
                        if (bannerImgCounterNext[0]==bannerImageIds.length) {
                            caption.setText("Cooking Fest");
                            bannerImgCounterNext[0] = 0;
                        }
                        if (bannerImgCounter[0]==bannerImageIds.length){
                            caption.setText("YogaForWeightLoss");
                            bannerImgCounter[0] =0;}
                       // This reposts the inner Runnable directly, so later ticks run on the
                       // Handler's looper without the outer wrapper.
                       handler.postDelayed(this, 6000);
                    }
                });
            }

        }, 0);


        // The first tick is only posted, not run, so this returns the caption text as it was
        // before the slideshow began.
        return (String) caption.getText();
    }



}
