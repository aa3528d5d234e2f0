/*
 * Launch screen that shows a full-height loading overlay while an interstitial ad loads, then
 * reveals a three-column grid of promoted apps, a native ad and a start button. The app list is
 * fetched asynchronously with Retrofit and cached as JSON in preferences. This app's own entry is
 * removed, and tapping an item opens its store page. The interstitial's callbacks end the loading
 * phase and then call handleFcmIntent, which shows a full-screen banner dialog when the launch
 * intent carries a package name and banner URL; onNewIntent does the same for later intents. The
 * start buttons require storage and camera permissions before opening LaunchActivityNew1, and back
 * press offers an exit dialog that deletes temporary folders. onCreate also schedules a daily
 * alarm and registers a package-install receiver, which onDestroy unregisters; onBackPressed and
 * onStop share the interstitial field by clearing it.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.photo.sharekit.AdmobAds;
import com.evdanor.backgroundchangerofphoto.R;
import com.evdanor.backgroundchangerofphoto.api.RetroClient;
import com.evdanor.backgroundchangerofphoto.crosspromotion.AppsList;
import com.evdanor.backgroundchangerofphoto.crosspromotion.CrossPromotionList;
import com.evdanor.backgroundchangerofphoto.fcm.AppInstalledReciever;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.adapter.FirstScreenCrossPromoAdapter;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.notification.NotificationAlarmReceiver;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.RecyclerItemClickListener;
import com.evdanor.global.stickers.db.DbDataSource;
import com.evdanor.photoeditorformen.util.AppUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossPromoMainActivity extends FileHandlerActivity implements View.OnClickListener {

    /**
     * Request code passed by both start buttons; onRequestPermissionsResult matches it to open
     * LaunchActivityNew1 once all three permissions are granted.
     */
    private static final int PERMISSIONS_READ_EXTERNAL_STORAGE = 103;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * onClick checks indices 0, 1 and 2 of this array, so every entry must be granted before the
     * next screen opens without a prompt.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    RecyclerView crossPromoRecyclerView;
    /**
     * Both are set in onCreate from the display metrics in pixels; height sizes the loading
     * overlay and width sizes the banner dialog image.
     */
    public int width;
    public int height;
    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Cleared by onBackPressed and onStop, so a load that completes afterwards takes the non-show
     * branch in onAdLoaded.
     */
    private InterstitialAd mInterstitialAdloading;
    private RelativeLayout adLoadingLayout;
    private LinearLayout recyclerviewLayout;

    private boolean adloaded = false;
    private LinearLayout nativeAdContainer;
    private AdmobAds admobAdsObject = null;
    /**
     * Holds the result of refreshAd_dialog from the latest back press and decides whether the exit
     * dialog shows its ad container.
     */
    boolean dialogAdShown = false;
    String defaultAppPackage = "com.example.abc";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned in LoadCross and handed to the adapter as the same list object, so the click
     * listener's position indexes the same entries the grid shows.
     */
    private List<AppsList> appsLists;
    /**
     * Both FCM fields are filled from intent extras by handleFcmIntent or onNewIntent and read by
     * showFcmDialog for the store link and banner image.
     */
    String fcmAppPackageName = null;
    String fcmBannerUrl = null;
    private AppInstalledReciever appInstalledReceiver;

    /**
     * The request is queued asynchronously and onCreate carries on, so the grid stays empty until
     * onResponse binds the adapter; on failure or a non-success status it stays empty.
     */
    private void LoadCross() {

        Call<CrossPromotionList> call = RetroClient.getApiService().getMyJSON();
        call.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                // A non-success HTTP status stores nothing and attaches no adapter or click
                // listener.
                if (!response.isSuccessful()) {

                    return;

                } else {
                    CrossPromotionList crossPromotionList = response.body();
                    appsLists = crossPromotionList.getItemArray();
                    Gson gson = new Gson();
                    // The list is serialized before this app's own entry is removed, so the cached
                    // "json_string" still contains every entry the server returned.
                    String json = gson.toJson(appsLists);

                    SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("json_string", json);
                    // commit writes to disk synchronously, before the grid is built.
                    editor.commit();
                    try {
                        // Removal happens before the adapter is created, so the app never shows
                        // itself in its own promotion grid.
                        RemoveExistingAppsListPkgName(appsLists);
                        FirstScreenCrossPromoAdapter adapter = new FirstScreenCrossPromoAdapter(context, appsLists);

                        crossPromoRecyclerView.setAdapter(adapter);
                        // layoutManager is created in onCreate before LoadCross runs, so it is
                        // already set when this callback arrives.
                        crossPromoRecyclerView.setLayoutManager(layoutManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Added outside the try, so taps are handled even if building the adapter
                    // threw; LoadCross is called once per onCreate, so one listener is attached.
                    crossPromoRecyclerView.addOnItemTouchListener(
                            new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                                public void onItemClick(View view, int position) {
                                    // Position maps directly into the trimmed list; for example,
                                    // after removal, position 2 is the third remaining entry.
                                    String appPackage = appsLists.get(position).getAppPackage();
                                    actionView(String.format("https://play.google.com/store/apps/details?id=%s", appPackage));
                                }
                            })
                    );
                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
            }
        });

    }

    /**
     * Compares each package ignoring case against this app's package and removes matches in place.
     * For example, with [a, own, b], index 1 is removed, leaving [a, b], and i moves to 2, which
     * ends the loop.
     */
    private void RemoveExistingAppsListPkgName(List<AppsList> appsLists) {
        for (int i = 0; i < appsLists.size(); i++) {
            if (appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                appsLists.remove(i);
            }
        }
    }

    /**
     * Fires no intent when offline and shows a toast instead; any exception from startActivity,
     * such as no handler for the URI, is printed and swallowed.
     */
    private void actionView(String link) {
        if (isConnectedToInternet()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * adShown comes from refreshAd_dialog in onBackPressed and only decides whether the ad
     * container inside the dialog is shown and filled.
     */
    private void exitConfirmDialog(final boolean adShown) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        try {
            // Animation and transparent background are cosmetic, so errors setting them are caught
            // and the dialog is still built.
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.exit_confirm_dialog_layout);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        TextView btnYes = (TextView) dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the Yes path locks sticker categories and opens the MainAppUtils link. Both
                // paths delete the same three folders, dismiss the dialog and finish.
                lockAllStickerCategories();

                try {
                    // All three deletes share one try, so if an earlier one throws, the later
                    // folders are left in place.
                    deleteFolder(new File(AppUtils.BICHOOSER_PATH));
                    deleteFolder(new File(AppUtils.TEMP_PATH));
                    deleteFolder(new File(AppUtils.CROP_FOLDER));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

                // actionView does nothing but toast when offline; finish runs either way.
                actionView(MainAppUtils.OphotoVideo_APPS);
                finish();
            }
        });

        TextView btnNo = (TextView) dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    deleteFolder(new File(AppUtils.BICHOOSER_PATH));
                    deleteFolder(new File(AppUtils.TEMP_PATH));
                    deleteFolder(new File(AppUtils.CROP_FOLDER));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                finish();
            }
        });

        LinearLayout layoutContainer_dialog = (LinearLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        if (adShown) {
            layoutContainer_dialog.setVisibility(View.VISIBLE);
            // admobAdsObject here is the dialog instance created second in onCreate, the same one
            // whose refreshAd_dialog produced adShown.
            admobAdsObject.displayAdmobAdOnLoad_Dialog(layoutContainer_dialog);
        }
        dialog.show();

    }

    /**
     * Below API 23 this returns true without checking, because permissions there are granted at
     * install time.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private boolean isAboveLollipop() {
        // LOLLIPOP_MR1 is API 22, so the strict comparison is true from API 23, where runtime
        // permissions began.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }


    /**
     * Opens, locks and closes with no try, so a database exception propagates into the Yes click
     * handler before any folder is deleted.
     */
    private void lockAllStickerCategories() {
        DbDataSource dbDataSource = new DbDataSource(context);
        dbDataSource.openDatabase();
        dbDataSource.lockAllCategory();
        dbDataSource.closeDatabase();
    }

    /**
     * Needs height already set, as onCreate does before calling it. The overlay covers the screen
     * until one of the listener callbacks hides it.
     */
    private void setUpLoadingTimeAd() {
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);
        recyclerviewLayout = (LinearLayout) findViewById(R.id.layout_recyclerView);
        ViewGroup.LayoutParams layoutParams = adLoadingLayout.getLayoutParams();
        // The overlay takes the full display height in pixels; for example, a 1920-pixel-tall
        // display gives a 1920-pixel overlay.
        layoutParams.height = height;
        adLoadingLayout.setLayoutParams(layoutParams);
        mInterstitialAdloading = new InterstitialAd(this);
        mInterstitialAdloading.setAdUnitId(MainAppUtils.INTERSTITAL_AD5);
        mInterstitialAdloading.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reveals the more section, native ad and grid, then checks the launch intent, so
                // the FCM dialog appears only after the loading phase ends.
                adLoadingLayout.setVisibility(View.GONE);
                findViewById(R.id.trMorerelative).setVisibility(View.VISIBLE);
                findViewById(R.id.nativeAdContainer).setVisibility(View.VISIBLE);
                recyclerviewLayout.setVisibility(View.VISIBLE);
                handleFcmIntent();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The overlay is always hidden, but content is revealed only when connected;
                // offline, onCreate's offline layout stays, and handleFcmIntent still runs.
                adLoadingLayout.setVisibility(View.GONE);
                if (isConnectedToInternet()) {
                    findViewById(R.id.nativeAdContainer).setVisibility(View.VISIBLE);
                    findViewById(R.id.trMorerelative).setVisibility(View.VISIBLE);
                    recyclerviewLayout.setVisibility(View.VISIBLE);


                }
                handleFcmIntent();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // onBackPressed and onStop null this field, so an ad that finishes loading
                    // after the user backed out or left is never shown; the screen is then
                    // revealed as if it had closed.
                    if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
                        mInterstitialAdloading.show();
                    } else {
                        onAdClosed();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts here; the listener above receives the result later.
        mInterstitialAdloading.loadAd(adRequest);
    }


    /**
     * The first alarm is at 09:00:00 tomorrow, never later today. For example, a call at 08:00
     * fires 25 hours later and a call at 22:30 fires 10.5 hours later, then every INTERVAL_DAY.
     * Milliseconds are not cleared, so the trigger keeps the current millisecond offset.
     */
    void scheduleDailyNotification() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(this, NotificationAlarmReceiver.class);
        // NotificationAlarmReceiver reads this extra first.
        intent.putExtra("value1", 1);
        // Fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and
        // setRepeating with the same PendingIntent replaces the earlier alarm, so repeated
        // onCreate calls keep one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Reads the original launch intent. Only when both the package and banner extras are present
     * does it show the dialog and save the package under "appPackageNameFromFCM" in
     * MainAppUtils.FCM_CROSS_PROMO_PREF.
     */
    void handleFcmIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fcmAppPackageName = intent.getStringExtra(MainAppUtils.APP_PACKAGE_NAME);
            fcmBannerUrl = intent.getStringExtra(MainAppUtils.APP_BANNER_URL);

            if (fcmAppPackageName != null && fcmBannerUrl != null) {
                showFcmDialog();
                SharedPreferences preferences = getApplicationContext().getSharedPreferences(MainAppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("appPackageNameFromFCM", fcmAppPackageName);
                editor.apply();

            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + fcmAppPackageName);
    }

    /**
     * Builds a full-screen dialog whose banner is width minus a tenth wide and width tall. For
     * example, width 1080 gives 1080 - 108 = 972 by 1080; with integer division, 1085 gives 1085 -
     * 108 = 977.
     */
    void showFcmDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        final ImageView ad_close = (ImageView) dialog.findViewById(R.id.ad_close);

        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FrameLayout layoutContainer_dialog = (FrameLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainer_dialog.setVisibility(View.VISIBLE);
        final ImageView image = (ImageView) layoutContainer_dialog.findViewById(R.id.image);

        image.getLayoutParams().width = width - (width / 10);
        image.getLayoutParams().height = width;

        try {

            if (fcmBannerUrl != null) {

                // NO_CACHE and NO_STORE skip Picasso's memory cache both ways, so each dialog
                // downloads the banner again.
                Picasso.with(this)
                        .load(fcmBannerUrl)
                        .resize(width - (width / 10), width)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(image, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // ad_close is made visible on both success and error, so the close
                                // control appears once loading ends either way.
                                ad_close.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                ad_close.setVisibility(View.VISIBLE);
                            }
                        });
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Uses the market scheme; if no installed app handles it,
                        // ActivityNotFoundException is caught and the dialog is still dismissed
                        // and the click still logged.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + fcmAppPackageName)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, fcmAppPackageName);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        // mFirebaseAnalytics is set in onCreate before any dialog can appear;
                        // logging failures are swallowed.
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.app_bar_main_cross_promo);

        // When this activity is not the root of its task, it finishes at once and skips all setup
        // below, including ads, the alarm and receiver registration.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built with no detections enabled, replacing any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(builder1.build());


        context = this;

        DisplayMetrics mdispMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mdispMetrics);

        width = mdispMetrics.widthPixels;
        height = mdispMetrics.heightPixels;

        Bitmap adIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
        LinearLayout.LayoutParams adIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both sides use 80% of the icon's width, truncated; for example, a 60-pixel-wide icon
        // gives 48 by 48.
        adIconParams.width = (int) (adIconBitmap.getWidth() * 0.8);
        adIconParams.height = (int) (adIconBitmap.getWidth() * 0.8);

        // Both start buttons route to onClick, which treats them identically.
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.start_new).setOnClickListener(this);
        SharedPreferences nativeAdPrefs = context.getSharedPreferences("nativeAd_pref", Context.MODE_PRIVATE);
        nativeAdPrefs.getString("nativeAd_pref", "disabled");

        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        String adLink = "ca-app-pub-0000000000000000/NATIVE_AD_UNIT_ID";
        admobAdsObject = new AdmobAds(context, nativeAdContainer, adLink);
        admobAdsObject.refreshAd();
        // The field is reassigned here. The native instance above keeps filling nativeAdContainer,
        // while later uses of admobAdsObject refer to this dialog instance.
        admobAdsObject = new AdmobAds(context, "ca-app-pub-0000000000000000/DIALOG_AD_UNIT_ID");
        admobAdsObject.refreshAd_dialog();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //AD On Load
        setUpLoadingTimeAd();

        crossPromoRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_crosspromtion);

        // Offline layout: the collapsing header is stretched to full screen height, the grid,
        // native ad and more section are hidden, start_new replaces start, and app bar dragging is
        // turned off.
        if (!isConnectedToInternet()) {
            findViewById(R.id.trMorerelative).setVisibility(View.GONE);
            findViewById(R.id.tryMore).setBackgroundResource(R.drawable.test_bg);
            crossPromoRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);
            ViewGroup.LayoutParams params = findViewById(R.id.collapsingLayout).getLayoutParams();
            params.height = context.getResources().getDisplayMetrics().heightPixels;
            findViewById(R.id.collapsingLayout).setLayoutParams(params);
            findViewById(R.id.start_new).setVisibility(View.VISIBLE);
            findViewById(R.id.start).setVisibility(View.GONE);
            // To disable dragging appbar
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // A fresh Behavior is installed first so the cast on the next line gets an
            // AppBarLayout.Behavior to attach the drag callback to.
            layoutParams.setBehavior(new AppBarLayout.Behavior() {

            });
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();

            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });

        } else {
            findViewById(R.id.nativeAdContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.collapsingLayout).setBackgroundResource(R.drawable.test_bg_half);

            crossPromoRecyclerView.setVisibility(View.VISIBLE);

        }
        // Three columns; created before LoadCross so the response callback can attach it.
        layoutManager = new GridLayoutManager(context, 3);

        LoadCross();

        // Runs on every onCreate; the fixed PendingIntent means each call reschedules the same
        // alarm instead of adding one.
        scheduleDailyNotification();
        appInstalledReceiver = new AppInstalledReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        registerReceiver(appInstalledReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Failures when unregistering are printed and ignored so teardown continues.
            unregisterReceiver(appInstalledReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // containsKey guards getString, and a "test type" intent only toasts its "message"
            // extra before the FCM extras are checked.
            if (extras.containsKey("type") && extras.getString("type").equals("test type")) {
                Toast.makeText(this, extras.getString("message"), Toast.LENGTH_SHORT).show();
            }

            fcmAppPackageName = intent.getStringExtra(MainAppUtils.APP_PACKAGE_NAME);
            fcmBannerUrl = intent.getStringExtra(MainAppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + fcmAppPackageName);

            if (fcmAppPackageName != null && fcmBannerUrl != null) {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences(MainAppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("appPackageNameFromFCM", fcmAppPackageName);
                editor.apply();
                showFcmDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons open LaunchActivityNew1 only when all three permissions are held; otherwise
        // they request all three under PERMISSIONS_READ_EXTERNAL_STORAGE.
        switch (v.getId()) {
            case R.id.start:
                if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1]) && hasPermission(PERMISSIONS_STORAGE[2])) {
                    startActivity(new Intent(CrossPromoMainActivity.this, LaunchActivityNew1.class));
                } else {
                    ActivityCompat.requestPermissions(CrossPromoMainActivity.this, new String[]
                                    {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA
                                    },
                            PERMISSIONS_READ_EXTERNAL_STORAGE);
                }
                break;
            case R.id.start_new:
                if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1]) && hasPermission(PERMISSIONS_STORAGE[2])) {
                    startActivity(new Intent(CrossPromoMainActivity.this, LaunchActivityNew1.class));

                } else {
                    ActivityCompat.requestPermissions(CrossPromoMainActivity.this, new
                                    String[]
                                    {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA
                                    },
                            PERMISSIONS_READ_EXTERNAL_STORAGE);
                }
                break;

        }
    }

    @Override

    public void onBackPressed() {
        // During loading, the first back press drops the interstitial and hides the overlay
        // without revealing content; the content appears later when the load callback reaches
        // onAdClosed or onAdFailedToLoad.
        if (adLoadingLayout.getVisibility() == View.VISIBLE) {
            mInterstitialAdloading = null;
            adLoadingLayout.setVisibility(View.GONE);
        } else if (adLoadingLayout.getVisibility() == View.GONE) {
            if (isConnectedToInternet()) {
                // refreshAd_dialog's return value decides whether the exit dialog includes its ad;
                // offline, back falls through to the default behavior with no dialog.
                dialogAdShown = admobAdsObject.refreshAd_dialog();
                exitConfirmDialog(dialogAdShown);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0) {
                    boolean granted = grantResults[0]
                            ==
                            PackageManager.PERMISSION_GRANTED;
                }
                return;
            }

            case PERMISSIONS_READ_EXTERNAL_STORAGE: {
                // Results follow the request array order of write, read, camera, so all three must
                // be granted; an empty result array, as when a request is interrupted, opens
                // nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(new Intent(CrossPromoMainActivity.this, LaunchActivityNew1.class));
                }
            }
        }
    }

    @Override
    public boolean isConnectedToInternet() {

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (NetworkInfo ni : networkInfos) {

                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }


        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen clears the interstitial and hides the overlay, so a load that
        // finishes while stopped reveals the content instead of showing the ad.
        mInterstitialAdloading = null;
        adLoadingLayout.setVisibility(View.GONE);
    }
}
