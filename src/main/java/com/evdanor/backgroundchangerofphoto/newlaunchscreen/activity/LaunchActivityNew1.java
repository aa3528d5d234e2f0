/*
 * Runs the launch screen: a carousel pager with dot indicators, a native ad block, and two
 * horizontal lists of actions. In the first list, position 0 picks a gallery image and position 1
 * opens the template screen for result 187, each behind a storage permission check. The choice
 * flags record which action was waiting, so onRequestPermissionsResult can resume it. Picker
 * results return through onActivityResult to the picker, whose callbacks check the image's size
 * and open CutAndCropActivity; template results go to Photoshare. The second list opens store
 * links. onCreate must read the screen size before sizing the pager and ad, and must set context
 * before loadNativeAd.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.electronics.templates.Activities.TemplateMainActivity;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.photo.sharekit.AdmobAds;
import com.photo.sharekit.Photoshare;
import com.evdanor.backgroundchangerofphoto.CutAndCropActivity;
import com.evdanor.backgroundchangerofphoto.R;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.adapter.CarouselPagerAdapter;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.adapter.CustomAdapter;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.RecyclerItemClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LaunchActivityNew1 extends FileHandlerActivity implements ImagePickerCallback, CarouselPagerAdapter.OnPageSelectListner {


    /**
     * Starting page of the pager and the dot highlighted first; it must be below the adapter's
     * count, or setUiPageViewController throws ArrayIndexOutOfBoundsException.
     */
    public static int DEFAULT_PAGE_INDICATOR = 2;
    public CarouselPagerAdapter adapter;
    public ViewPager pager;
    String[] appsTemplateTexts, appsTemplateDescs, advertiseTemplateTexts;
    TypedArray appsTemplateImages, advertiseTemplateImages;
    Context context;
    LinearLayout templatesLayout, stickersLayout;
    ProgressDialog progressDialog;
    /**
     * Output path returned by the camera picker, saved under "picker_path" so a recreated activity
     * can rebuild the camera picker in onActivityResult.
     */
    String pickedImagePath;
    /**
     * Layout params of the native ad container, whose height loadNativeAd sets.
     */
    static ViewGroup.LayoutParams adContainerParams;
    private RecyclerView recycler_view_apps, recycler_view_stickers;
    private CustomAdapter customAdapterObj;
    private ImagePicker imagePicker;
    private CameraImagePicker cameraimagePicker;
    /**
     * Both image picking and template opening request permissions with this code; the choice flags
     * tell onRequestPermissionsResult which one to resume.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Camera = 101;
    private InterstitialAd mInterstitialAd, mInterstitialAdBackPress;
    /**
     * Set by the first list's click handler before any permission request; exactly one is true
     * after a click at position 0 or 1.
     */
    private boolean IsTemplateChoosen, IsTextOnPicchoosen;
    private LinearLayout dotsLayout;
    private ImageView[] dots;
    private int dotsCount;
    private MyScrollView scrollView;
    AdmobAds admobAds;
    private LinearLayout nativeAdContainer;
    int pageOffset, screenHeight, screenWidth;
    /**
     * All three are requested together, but hasPermission is only ever asked about index 0, write
     * external storage.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Screen height left below the native ad container, set by loadNativeAd.
     */
    int remainingHeight = 0;
    int sdkVersion;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the write storage result, decides. If it is granted, a pending
        // image pick opens the gallery and a pending template choice launches the template screen;
        // a denial does nothing.
        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (IsTextOnPicchoosen) {
                        imagePicker.pickImage();
                    } else if (IsTemplateChoosen) {
                        launchTemplate();
                    }

                }
                break;
            }
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Camera: {

            }
        }
        if (grantResults.length > 0) {
            int r = grantResults[0];
        }

    }

    /**
     * With the permission held, or on API 22 and below, the gallery opens at once. Otherwise the
     * request's result resumes the pick, because the caller has already set IsTextOnPicchoosen.
     */
    public void openOnClick() {
        if (hasPermission(PERMISSIONS_STORAGE[0])) {
            imagePicker.pickImage();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
        }
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. Each child path is also passed to deleteFromGallery.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        fileOrDirectory.delete();
    }

    /**
     * The path returned by pickImage is kept in pickedImagePath so that onActivityResult can
     * reinitialize a picker lost when the activity is recreated. This picker generates metadata
     * and thumbnails, unlike the gallery picker.
     */
    private void cameraPicker() {
        cameraimagePicker = new CameraImagePicker(this);
        cameraimagePicker.setDebugglable(true);
        cameraimagePicker.setCacheLocation(200);
        cameraimagePicker.setImagePickerCallback(this);
        cameraimagePicker.shouldGenerateMetadata(true);
        cameraimagePicker.shouldGenerateThumbnails(true);
        pickedImagePath = cameraimagePicker.pickImage();
    }

    /**
     * Restores the camera output path before the result is delivered. The PICK_IMAGE_CAMERA branch
     * of onActivityResult depends on it after the activity is recreated.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // A bundle saved without a pick still holds the key with a null value, which simply leaves
        // the field null.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            pickedImagePath = savedInstanceState.getString("picker_path");
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("picker_path", pickedImagePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Uses the context field, so it must run after onCreate assigns it. The dialog cannot be
     * cancelled by the user, so only dismissDialog, called from onImagesChosen or onError, closes
     * it.
     */
    private void showDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissDialog() {
        // If no dialog was ever created, progressDialog is null; the resulting exception is caught
        // and printed.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every outcome is posted through runOnUiThread, so the Toast and startActivity run on the UI
     * thread whatever thread calls this. A null path and an image with no readable size get the
     * same message.
     */
    private void verifyImagePath(final String imagePath) {
        if (imagePath != null) {
            if (verifyImageHeightAndWidth(imagePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowAd(imagePath);
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Starts CutAndCropActivity with the path in the "image" extra, then shows the interstitial
     * only if one has finished loading; otherwise the screen opens without an ad.
     */
    public void ShowAd(String imagePath) {
        Intent intent = new Intent(LaunchActivityNew1.this,
                CutAndCropActivity.class);
        intent.putExtra("image", imagePath);
        startActivity(intent);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixels. A missing file skips
     * decoding and leaves both sizes at 0, and a file that is not an image sets them to -1, so the
     * result is false.
     */
    private boolean verifyImageHeightAndWidth(String imagePath) {
        boolean flag = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            FileInputStream inputStream = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Example: a missing file leaves 0 x 0 and an unreadable one leaves -1 x -1, so both
        // return false, while a 1 x 1 image passes.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            flag = false;
        }
        return flag;
    }

    /**
     * Binds the native ad's call to action, advertiser name and body text into the views found by
     * id in adView, so adView must contain all four ids.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, final Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);

        // Every media event is only logged; none changes the layout.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onComplete(MediaView mediaView) {
                Log.i("facebook", "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i("facebook", "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i("facebook", "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i("facebook", "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i("facebook", "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i("facebook", "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i("facebook", "MediaViewEvent: Play");
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i("facebook", "MediaViewEvent: Volume " + volume);
            }
        });
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        nativeAdBody.setText(nativeAd.getAdBodyText());

        // Register the icon, media and call-to-action views to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Only the icon, media and call-to-action views become clickable; the title and body are
        // not in the list.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * The default back handling runs first, and only after that is the back-press interstitial
     * shown, if it has loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mInterstitialAdBackPress.isLoaded()) {
            mInterstitialAdBackPress.show();
        }
    }

    /**
     * Dismisses the progress dialog, then checks only the first chosen image's original path. An
     * empty list throws IndexOutOfBoundsException, which is caught and shown as "Unsupported
     * file.".
     */
    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        dismissDialog();
        try {
            verifyImagePath(images.get(0).getOriginalPath());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unsupported file.", Toast.LENGTH_LONG)
                    .show();
        }
    }


    @Override
    public void onError(String s) {
        dismissDialog();
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * The PICK_IMAGE_DEVICE and PICK_IMAGE_CAMERA results are handed back to the picker that
     * started them. Each handoff shows the progress dialog, which the picker callbacks dismiss.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored before any dialog is shown, so no dialog is left open.
        if (resultCode == RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                showDialog();
                // Rebuilt with the callback if missing, so a submission always reaches
                // onImagesChosen or onError.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                showDialog();
                // The camera picker is only created in cameraPicker, so after recreation it is
                // rebuilt here, and reinitialize gives it the saved output path.
                if (cameraimagePicker == null) {
                    cameraimagePicker = new CameraImagePicker(this);
                    cameraimagePicker.setImagePickerCallback(this);
                    cameraimagePicker.reinitialize(pickedImagePath);
                }
                cameraimagePicker.submit(data);
            }
        }

        // 187 is the request code used by both template launches. A file path that does not exist
        // leaves fileuri null, yet Photoshare is still started.
        if (requestCode == 187) {
            if (resultCode == RESULT_OK && data != null) {
                File file = new File(data.getStringExtra("STORED_FILE_PATH"));
                Uri fileuri = null;
                if (file.exists()) {
                    fileuri = Uri.fromFile(file);
                }
                Intent intent = new Intent(this, Photoshare.class);
                intent.setData(fileuri);
                startActivity(intent);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }

    }

    /**
     * Height is a third of the screen plus 75 dp plus 15 px. Example: screenHeight 1920 at density
     * 2.0 gives 640 + 100 + 50 + 15 = 805, leaving remainingHeight 1115. Needs screenHeight and
     * context set first.
     */
    void loadNativeAd() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        adContainerParams = nativeAdContainer.getLayoutParams();
        int dp50 = dp50ToPx();
        int remainingHeight = screenHeight / 3;

        // The local remainingHeight shadows the field, which is written through this on the next
        // lines.
        int parentHeight = remainingHeight + dp50 + dp50 / 2 + 15;
        adContainerParams.height = parentHeight;
        this.remainingHeight = screenHeight - parentHeight;
        nativeAdContainer.setVisibility(View.VISIBLE);
        // The ad is built for and loaded into nativeAdContainer by refreshAd.
        admobAds = new AdmobAds(context, nativeAdContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        admobAds.refreshAd();

    }


    /**
     * Converts 50 dp with the system display density, e.g. 2.0 gives 100 px.
     */
    public static int dp50ToPx() {
        return (int) (50 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Resets every dot, then highlights position, so exactly one dot is selected. The null check
     * covers calls made before setUiPageViewController; position must be below dotsCount.
     */
    @Override
    public void onPageSelect(int position) {
        if (dots != null) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }
            Log.i("LauncherAcitivity", "position is" + position);
            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_launch_screen);
        scrollView = (MyScrollView) findViewById(R.id.mainScollview);
        scrollView.setScrolling(true);
        try {
            // mkdir creates only the last folder of the path, and any failure is ignored.
            File file = new File(MainAppUtils.APP_FOLDER);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {

        }

        sdkVersion = Build.VERSION.SDK_INT;
        appsTemplateImages = getResources().obtainTypedArray(R.array.apps_template_image);
        appsTemplateTexts = getResources().getStringArray(R.array.apps_template_texView);
        appsTemplateDescs = getResources().getStringArray(R.array.apps_template_desc);

        advertiseTemplateImages = getResources().obtainTypedArray(R.array.advertise_template_image);
        advertiseTemplateTexts = getResources().getStringArray(R.array.advertise_template_textView);

        // Reloads after every close, so the next back press has a fresh ad; the first load starts
        // here.
        mInterstitialAdBackPress = new InterstitialAd(this);
        mInterstitialAdBackPress.setAdUnitId(MainAppUtils.INTERSTITAL_AD2);
        mInterstitialAdBackPress.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial1();
            }
        });
        requestNewInterstitial1();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Read before initViewPager and loadNativeAd, because both size their views from these
        // values.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initViewPager();
        float multiplier = 1.045f;
        pageOffset = (int) (screenWidth - screenWidth / multiplier);
        pageOffset = 0;

        // Assigned before loadNativeAd, the click listeners and showDialog, all of which use it.
        context = this;
        loadNativeAd();
        // Uses the same ad unit as the back-press interstitial and also reloads after each close.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(MainAppUtils.INTERSTITAL_AD2);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        // The gallery picker skips metadata and thumbnails.
        imagePicker = new ImagePicker(this);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);
        recycler_view_apps = (RecyclerView) findViewById(R.id.recycler_view_apps);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_apps.setLayoutManager(horizontalLayoutManager);
        templatesLayout = (LinearLayout) findViewById(R.id.recycler_view_templates_lay);
        // customAdapterObj is overwritten for the second list, so at the end it holds that list's
        // adapter.
        customAdapterObj = new CustomAdapter(this, appsTemplateImages, appsTemplateTexts, appsTemplateDescs, "apps_templates", LaunchActivityNew1.this);
        recycler_view_apps.setAdapter(customAdapterObj);


        recycler_view_apps.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        // Any position other than 0 or 1 does nothing. Templates are refused below
                        // API 17.
                        switch (position){
                            case 0:
                                IsTextOnPicchoosen=true;
                                IsTemplateChoosen = false;
                                openOnClick();
                                break;
                            case 1:
                                if(sdkVersion<=16){
                                    Toast.makeText(getApplicationContext(),"Collage supports From version 17",Toast.LENGTH_SHORT).show();
                                }else {
                                    IsTextOnPicchoosen=false;
                                    IsTemplateChoosen = true;
                                    openOnClickTemplate();
                                }
                                break;

                        }

                    }
                })
        );



        recycler_view_stickers = (RecyclerView) findViewById(R.id.recycler_view_stickers);
        LinearLayoutManager horizontalLayoutManager1
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_stickers.setLayoutManager(horizontalLayoutManager1);
        stickersLayout = (LinearLayout) findViewById(R.id.recycler_view_sticker_lay);
        // The second list reuses the first list's description strings.
        customAdapterObj = new CustomAdapter(this, advertiseTemplateImages, advertiseTemplateTexts, appsTemplateDescs, "advertise_templates", LaunchActivityNew1.this);
        recycler_view_stickers.setAdapter(customAdapterObj);


        recycler_view_stickers.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        // Positions 0 and 1 open fixed links from MainAppUtils. Position 2 chooses
                        // its store link by the item's displayed text; other positions do nothing.
                        switch (position){
                            case 0:
                                actionView(MainAppUtils.OphotoVideo_APPS);
                                break;
                            case 1:
                                actionView(MainAppUtils.PAVAN_APPS);
                                break;
                            case 2:
                                TextView textView = (TextView) view.findViewById(R.id.advertise_textView);
                                String hint = textView.getText().toString();
                                if("YogaForWeightLoss".equals(hint)){
                                    actionView("market://details?id=com.example.yogaforweightloss");
                                }else {
                                    actionView("market://details?id=com.example.cookinggame");
                                }

                                break;

                        }

                    }
                })
        );


    }

    /**
     * Always true on API 22 and below; from API 23 the runtime grant is checked.
     */
    private boolean hasPermission(String permission) {
        return !isAboveLollipop() || ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Loads mInterstitialAd with a request carrying a test device entry; it is called once at
     * start and after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Same as requestNewInterstitial but for the back-press ad, with no test device entry.
     */
    private void requestNewInterstitial1() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAdBackPress.loadAd(adRequest);
    }

    /**
     * Nothing opens without a connection. Any exception from startActivity, such as no app
     * handling the link's scheme, is caught and printed.
     */
    private void actionView(String link) {
        if (isConnectedToInternet()) {
            try {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(link));
                startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(LaunchActivityNew1.this,
                    "Please Check Internet Connection..", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The pager is screenHeight / 2.5 tall with a negative margin of half the width, so
     * neighbouring pages overlap into view. Example: a width of 1080 gives 1080 / 4 * 2 = 540, so
     * the margin is -540. Three pages on each side stay loaded.
     */
    private void initViewPager() {

        pager = (ViewPager) findViewById(R.id.viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) (screenHeight / 2.5f);
        pager.setLayoutParams(layoutParams);
        int marginValue = screenWidth / 4 * 2;
        pager.setPageMargin(-marginValue);
        adapter = new CarouselPagerAdapter(this, getSupportFragmentManager(), getResources().obtainTypedArray(R.array.sticker_images));
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pager.addOnPageChangeListener(adapter);
        // If this triggers onPageSelect, dots is still null, so that call is skipped;
        // setUiPageViewController highlights the default dot itself.
        pager.setCurrentItem(DEFAULT_PAGE_INDICATOR);
        pager.setOffscreenPageLimit(3);
        setUiPageViewController();
    }

    /**
     * Builds one dot per adapter page with 4 px side margins. The adapter count must be greater
     * than DEFAULT_PAGE_INDICATOR.
     */
    private void setUiPageViewController() {

        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dots[i], params);
        }

        dots[DEFAULT_PAGE_INDICATOR].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Called after the permission is granted; it matches the granted branch of
     * openOnClickTemplate, and the result returns as 187.
     */
    private void launchTemplate() {
        Intent intent = new Intent(this, TemplateMainActivity.class);
        intent.putExtra("AD", "facebook");
        startActivityForResult(intent, 187);
    }

    /**
     * The request reuses the gallery code, and IsTemplateChoosen routes a grant to launchTemplate.
     */
    public void openOnClickTemplate() {
        if (hasPermission(PERMISSIONS_STORAGE[0])) {
            Intent intent = new Intent(this, TemplateMainActivity.class);
            intent.putExtra("AD", "facebook");
            startActivityForResult(intent, 187);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
        }
    }
}
