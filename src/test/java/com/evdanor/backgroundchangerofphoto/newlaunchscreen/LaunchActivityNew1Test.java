/*
 * Robolectric tests for the LaunchActivityNew1 home screen and the helpers it uses. They cover the
 * sticker carousel and its page dots, the two app rows (gallery picker and templates) behind the
 * storage permission, the advert rows that open publisher or store links only when online, the
 * AdvertiseUtils banner and caption rotation, native ad binding through inflateAd, and
 * MyScrollView's scroll switch. open() builds the activity and drains the main looper. tapRow taps
 * one RecyclerView child. next() removes and returns the next started intent, so a null result
 * means nothing else was launched.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen;

import static com.evdanor.backgroundchangerofphoto.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.electronics.templates.Activities.TemplateMainActivity;
import com.evdanor.backgroundchangerofphoto.CutAndCropActivity;
import com.evdanor.backgroundchangerofphoto.R;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity.LaunchActivityNew1;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity.MyScrollView;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.AdvertiseUtils;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;
import com.facebook.ads.NativeAd;
import com.kbeanie.multipicker.api.Picker;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityNew1Test {

    private LaunchActivityNew1 open() {
        LaunchActivityNew1 activity = Robolectric.buildActivity(LaunchActivityNew1.class).setup().get();
        idle();
        return activity;
    }

    private static int dotResource(LinearLayout dots, int i) {
        // getCreatedFromResId reports which drawable resource the dot's image was made from, which
        // tells selected dots from unselected ones.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    private static void tapRow(Activity activity, int list, int row) {
        RecyclerView view = activity.findViewById(list);
        tapChild(view, view.getChildAt(row));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void carouselShowsOneDotPerStickerImageAndMarksTheCurrentPage() {
        LaunchActivityNew1 activity = open();
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        // One dot for every entry in the sticker_images array. Page 2 is current right after
        // opening.
        assertEquals(activity.getResources().obtainTypedArray(R.array.sticker_images).length(), dots.getChildCount());
        assertEquals(R.drawable.selecteditem_dot, dotResource(dots, 2));
        assertEquals(R.drawable.nonselecteditem_dot, dotResource(dots, 0));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Moving the pager to page 0 moves the selected dot there and clears the one at 2.
        assertEquals(R.drawable.selecteditem_dot, dotResource(dots, 0));
        assertEquals(R.drawable.nonselecteditem_dot, dotResource(dots, 2));
    }

    @Test
    public void galleryRowPicksAnImageAndOpensTheEditor() throws Exception {
        // Permissions are granted first, so tapping the row goes straight to the picker.
        grantStorageAndCamera();
        LaunchActivityNew1 activity = open();
        tapRow(activity, R.id.recycler_view_apps, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result with PICK_IMAGE_DEVICE, using an ACTION_GET_CONTENT
        // intent.
        assertEquals(Picker.PICK_IMAGE_DEVICE, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, next(activity).getAction());

        File photo = jpeg("picked.jpg", 40, 30);
        activity.onActivityResult(Picker.PICK_IMAGE_DEVICE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent[] editor = new Intent[1];
        // The editor intent arrives asynchronously. The one-element array lets the lambda keep the
        // intent it found.
        waitFor(() -> (editor[0] = next(activity)) != null);
        assertEquals(CutAndCropActivity.class.getName(), editor[0].getComponent().getClassName());
        // The "image" extra is a path to a file that exists on disk.
        assertTrue(new File(editor[0].getStringExtra("image")).isFile());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
        tapRow(activity, R.id.recycler_view_apps, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, next(activity).getAction());
        // A text file comes back from the picker instead of an image. Either error text is
        // accepted, and no editor is opened.
        activity.onActivityResult(Picker.PICK_IMAGE_DEVICE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(textFile("notes.txt"))));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Image format not supported..|Unsupported file."));
        assertNull(next(activity));
    }

    @Test
    public void grantedPermissionResumesTheTappedRow() {
        LaunchActivityNew1 activity = open();
        String[] asked = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 0 is PackageManager.PERMISSION_GRANTED.
        int[] granted = {0};
        tapRow(activity, R.id.recycler_view_apps, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(activity).getAction());
        // Request code 100. The row tapped before the request is resumed: row 0 starts the picker
        // here, and row 1 below starts the template screen with code 187.
        activity.onRequestPermissionsResult(100, asked, granted);
        assertEquals(Picker.PICK_IMAGE_DEVICE, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        tapRow(activity, R.id.recycler_view_apps, 1);
        // Discards the permission-request intent so the next assertion reads the started activity.
        next(activity);
        activity.onRequestPermissionsResult(100, asked, granted);
        assertEquals(187, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void templateResultOpensTheShareScreen() throws Exception {
        grantStorageAndCamera();
        LaunchActivityNew1 activity = open();
        tapRow(activity, R.id.recycler_view_apps, 1);
        ShadowActivity.IntentForResult template = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(187, template.requestCode);
        assertEquals(TemplateMainActivity.class.getName(), template.intent.getComponent().getClassName());

        File saved = jpeg("template.png", 8, 8);
        // receiveResult sends the template screen's result back to the activity. The
        // STORED_FILE_PATH extra becomes the file URI that is handed to Photoshare.
        shadowOf(activity).receiveResult(template.intent, Activity.RESULT_OK, new Intent().putExtra("STORED_FILE_PATH", saved.getPath()));
        Intent share = next(activity);
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved), share.getData());
    }

    @Test
    public void advertRowsOpenTheirLinksOnlyOnline() {
        LaunchActivityNew1 activity = open();
        tapRow(activity, R.id.recycler_view_stickers, 0);
        // Rows 0 and 1 open fixed publisher links.
        assertEquals(MainAppUtils.OphotoVideo_APPS, next(activity).getDataString());
        tapRow(activity, R.id.recycler_view_stickers, 1);
        assertEquals(MainAppUtils.PAVAN_APPS, next(activity).getDataString());
        RecyclerView adverts = activity.findViewById(R.id.recycler_view_stickers);
        TextView label = adverts.getChildAt(2).findViewById(R.id.advertise_textView);
        // Row 2's store link is chosen from the caption it shows at the moment of the tap:
        // "YogaForWeightLoss" leads to com.example.yogaforweightloss and "Cooking Fest" to
        // com.example.cookinggame.
        label.setText("YogaForWeightLoss");
        tapRow(activity, R.id.recycler_view_stickers, 2);
        assertEquals("market://details?id=com.example.yogaforweightloss", next(activity).getDataString());
        label.setText("Cooking Fest");
        tapRow(activity, R.id.recycler_view_stickers, 2);
        assertEquals("market://details?id=com.example.cookinggame", next(activity).getDataString());

        // Offline, the same tap only toasts and starts nothing.
        offline();
        tapRow(activity, R.id.recycler_view_stickers, 0);
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void backFinishes() {
        LaunchActivityNew1 activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void advertiseCrossFadesTheBannerAndSwitchesTheCaptionEverySixSeconds() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ImageView banner = new ImageView(activity);
        TextView caption = new TextView(activity);
        caption.setText("YogaForWeightLoss");
        // advertise returns the caption text as it was when the call was made.
        assertEquals("YogaForWeightLoss", new AdvertiseUtils(activity, activity).advertise(banner, caption));
        // After one idle pass the banner background is a TransitionDrawable for the cross-fade,
        // and the caption has already switched.
        idle();
        assertTrue(banner.getBackground() instanceof android.graphics.drawable.TransitionDrawable);
        assertEquals("Cooking Fest", caption.getText().toString());
        // Each further six seconds flips the caption between the two names.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("YogaForWeightLoss", caption.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Cooking Fest", caption.getText().toString());

        TextView newCaption = new TextView(activity);
        // A second AdvertiseUtils bound to a new caption. After the next six seconds the old
        // caption still reads "Cooking Fest" and the new one reads "YogaForWeightLoss".
        new AdvertiseUtils(activity, activity).advertise(banner, newCaption);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Cooking Fest", caption.getText().toString());
        assertEquals("YogaForWeightLoss", newCaption.getText().toString());
        // Once the activity is destroyed, the new caption stops changing.
        controller.destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("YogaForWeightLoss", newCaption.getText().toString());
    }

    @Test
    public void inflateAdShowsTheAdAndKeepsTheSpaceOfAMissingCallToAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View adView = LayoutInflater.from(activity).inflate(R.layout.native_ad_layout, null);
        // The NativeAd arguments are title, body and call-to-action, and each is bound to its own
        // view.
        LaunchActivityNew1.inflateAd(new NativeAd(activity, "Acme", "Best tools", "Install"), adView, activity);
        assertEquals("Acme", ((TextView) adView.findViewById(R.id.nativeAdTitle)).getText().toString());
        assertEquals("Best tools", ((TextView) adView.findViewById(R.id.nativeAdBody)).getText().toString());
        TextView action = adView.findViewById(R.id.nativeAdCallToAction);
        assertEquals("Install", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());

        LaunchActivityNew1.inflateAd(new NativeAd(activity, "Acme", "Best tools", null), adView, activity);
        // A null call-to-action makes the button INVISIBLE rather than GONE, so the layout keeps
        // its space.
        assertEquals(View.INVISIBLE, action.getVisibility());
    }

    @Test
    public void myScrollViewScrollsOnlyWhenScrollingIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyScrollView scrollView = new MyScrollView(activity);
        View tall = new View(activity);
        // A 5000-pixel child gives the view room to scroll.
        tall.setMinimumHeight(5000);
        scrollView.addView(tall);
        activity.setContentView(scrollView);
        idle();

        // With scrolling off, the view neither intercepts nor consumes touches, and a drag leaves
        // scrollY at 0.
        scrollView.setScrolling(false);
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 400, 0);
        assertFalse(scrollView.onInterceptTouchEvent(down));
        assertFalse(scrollView.onTouchEvent(down));
        drag(scrollView, 50, 400, 50, 300, 50, 200, 50, 100);
        assertEquals(0, scrollView.getScrollY());

        // The same drag scrolls once scrolling is switched back on.
        scrollView.setScrolling(true);
        drag(scrollView, 50, 400, 50, 300, 50, 200, 50, 100);
        assertTrue(scrollView.getScrollY() > 0);
    }
}
