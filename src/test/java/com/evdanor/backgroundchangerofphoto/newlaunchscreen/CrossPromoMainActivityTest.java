/*
 * Robolectric tests that drive the cross-promotion launch activity through its main paths. Before
 * each test a local MockWebServer is started and its root URL is written into the static
 * RetroClient.BASE_URL, so the activity's promo-feed and banner requests reach queued responses.
 * Activities are built with start(). Assertions read views, the next started intent through
 * next(), dialogs through ShadowDialog, and analytics lines through logged(). The tests cover the
 * promo grid, the offline layout, the permission gate before the home screen, the interstitial
 * loading layer, the exit dialog's cleanup, promo pushes with their click and install logging, and
 * the daily reminder alarm.
 */
package com.evdanor.backgroundchangerofphoto.newlaunchscreen;

import static com.evdanor.backgroundchangerofphoto.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdanor.backgroundchangerofphoto.R;
import com.evdanor.backgroundchangerofphoto.api.RetroClient;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity.CrossPromoMainActivity;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.activity.LaunchActivityNew1;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.notification.NotificationAlarmReceiver;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;
import com.evdanor.photoeditorformen.util.AppUtils;
import com.google.android.gms.ads.AdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoMainActivityTest {
    /**
     * Promo feed with three entries. The middle entry carries this app's own package, and the
     * online test expects only the other two to become grid cells. The mock server never serves
     * the icon URLs.
     */
    static final String APPS = "{\"itemArray\":["
            + "{\"appName\":\"Photo Frames\",\"appPackage\":\"com.example.frames\",\"appIcon\":\"http://127.0.0.1:1/frames.png\"},"
            + "{\"appName\":\"This App\",\"appPackage\":\"com.evdanor.backgroundchangerofphoto\",\"appIcon\":\"http://127.0.0.1:1/self.png\"},"
            + "{\"appName\":\"Collage Maker\",\"appPackage\":\"com.example.collage\",\"appIcon\":\"http://127.0.0.1:1/collage.png\"}]}";

    /**
     * JUnit makes a new test instance for every test method, so each test gets its own unstarted
     * server.
     */
    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server.start();
        // BASE_URL is static and is read when the activity makes its request, so it must be set
        // before any activity is built. url("/") gives the server root with a trailing slash.
        RetroClient.BASE_URL = server.url("/").toString();
        // Clears earlier log lines so that logged() only sees analytics events written during this
        // test.
        ShadowLog.clear();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private CrossPromoMainActivity start(Intent intent) {
        // setup() runs create, start, resume and makes the activity visible. A null intent builds
        // it with the default launch intent.
        return Robolectric.buildActivity(CrossPromoMainActivity.class, intent).setup().get();
    }

    private RecyclerView grid(CrossPromoMainActivity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        // The condition holds only once an adapter is attached and every item has been laid out as
        // a child. That lets getChildAt(i) match adapter position i.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    /** The next activity started: its class, or its action and data. */
    private String next(CrossPromoMainActivity activity) {
        // getNextStartedActivity removes the intent it returns. A second call gives the following
        // intent, or null, and the tests use this to prove that nothing new was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName()
                : next.getAction() + " " + next.getDataString();
    }

    private boolean logged(String text) {
        // Matches by substring against any message logged under the FirebaseAnalytics tag, so a
        // parameter such as "item_id=..." can be checked on its own.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void onlineStartShowsTheOtherAppsAndOpensTheirStorePage() throws Exception {
        server.enqueue(new MockResponse().setBody(APPS));
        CrossPromoMainActivity activity = start(null);
        RecyclerView grid = grid(activity);

        // Once the feed has arrived, the loading layer is hidden and the grid container is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_recyclerView).getVisibility());
        // Three feed entries minus the app's own package leaves 2 cells, in feed order.
        assertEquals(2, grid.getChildCount());
        assertEquals("Photo Frames", ((TextView) grid.getChildAt(0).findViewById(R.id.cross_promo_name)).getText().toString());
        assertEquals("Collage Maker", ((TextView) grid.getChildAt(1).findViewById(R.id.cross_promo_name)).getText().toString());
        // takeRequest returns the first recorded request, which proves the feed is fetched from
        // /crosspromotion.json under BASE_URL.
        assertEquals("/crosspromotion.json", server.takeRequest().getPath());
        // These lines only print the cell names. They assert nothing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Launch screen grid cell " + i + ": "
                    + ((TextView) grid.getChildAt(i).findViewById(R.id.cross_promo_name)).getText());
        }

        // Taps the second cell (Collage Maker). Its Play Store web URL is built from that entry's
        // appPackage.
        tapChild(grid, grid.getChildAt(1));
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.example.collage", next(activity));
    }

    @Test
    public void offlineStartShowsOnlyTheOfflineStart() {
        // Goes offline before the activity is built, so the activity sees no connection from the
        // moment it is created.
        offline();
        CrossPromoMainActivity activity = start(null);
        // Offline, only the start_new button is visible; the regular start button and the grid
        // stay hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_new).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_crosspromtion).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_recyclerView).getVisibility());
    }

    @Test
    public void serverErrorLeavesTheGridEmpty() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        CrossPromoMainActivity activity = start(null);
        // takeRequest blocks until the request arrives. The sleep then gives the HTTP callback
        // time to run off the main thread before idle() drains the main looper.
        server.takeRequest();
        Thread.sleep(300);
        idle();
        // A 500 response never attaches an adapter, so the grid stays without one rather than
        // showing an empty list.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view_crosspromtion)).getAdapter());
    }

    @Test
    public void startOpensTheHomeScreenOnceThePermissionsAreGranted() {
        CrossPromoMainActivity activity = start(null);
        activity.findViewById(R.id.start).performClick();
        // Without grants, pressing start asks for permissions and does not open anything else.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", next(activity));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Exactly three permissions are requested together.
        assertEquals(3, asked.length);

        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // One denial among the three (the second) starts nothing.
        activity.onRequestPermissionsResult(code, asked, new int[]{granted, denied, granted});
        assertNull(next(activity));
        // Only when all three results are granted does the home screen open.
        activity.onRequestPermissionsResult(code, asked, new int[]{granted, granted, granted});
        assertEquals(LaunchActivityNew1.class.getName(), next(activity));

        // With the permissions already held, the next press opens the home screen directly, with
        // no request in between.
        grantStorageAndCamera();
        activity.findViewById(R.id.start).performClick();
        assertEquals(LaunchActivityNew1.class.getName(), next(activity));
    }

    @Test
    public void backWhileLoadingOnlyHidesTheLoadingLayerAndALateAdStillRevealsTheScreen() {
        Intent push = new Intent(app, CrossPromoMainActivity.class)
                .putExtra(MainAppUtils.APP_PACKAGE_NAME, "com.example.promoted")
                .putExtra(MainAppUtils.APP_BANNER_URL, "http://127.0.0.1:1/banner.png");
        // Only create() runs here. A push intent that carries both a package and a banner URL
        // leaves the ad-loading layer visible.
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, push).create().get();
        // Reads the private interstitial field by reflection so the test can later fire its
        // listener by hand.
        Object ad = ReflectionHelpers.getField(activity, "mInterstitialAdloading");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        // Back pressed while the layer shows only hides it. The activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        assertFalse(activity.isFinishing());

        // Calling onAdLoaded directly acts as an ad that arrives after back was pressed. It still
        // reveals the grid container and opens the promo dialog.
        ReflectionHelpers.<AdListener>getField(ad, "adListener").onAdLoaded();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_recyclerView).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitDialogYesLocksStickersCleansUpAndOpensThePublisher() throws Exception {
        // Puts a file into each of the three folders so their later removal can be checked. mkdirs
        // returns false when the folder already exists, hence the isDirectory fallback.
        for (String path : new String[]{AppUtils.BICHOOSER_PATH, AppUtils.TEMP_PATH, AppUtils.CROP_FOLDER}) {
            assertTrue(new File(path, "left.png").getParentFile().mkdirs() || new File(path).isDirectory());
            new File(path, "left.png").createNewFile();
        }
        android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("global_stickers.db", 0, null);
        // Opening through DbDataSource creates the module's tables before the raw insert below
        // uses them.
        new com.evdanor.global.stickers.db.DbDataSource(app).openDatabase();
        // Two categories, both unlocked (cat_lock_type 0).
        db.execSQL("INSERT INTO master_category (cat_id, icon_image, cat_lock_type) VALUES (1, 'a', 0), (2, 'b', 0)");

        CrossPromoMainActivity activity = start(null);
        // Back pressed while online opens the exit dialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();

        // Yes removes each folder itself, not just the files inside it.
        assertFalse(new File(AppUtils.BICHOOSER_PATH).exists());
        assertFalse(new File(AppUtils.TEMP_PATH).exists());
        assertFalse(new File(AppUtils.CROP_FOLDER).exists());
        android.database.Cursor locked = db.rawQuery("SELECT COUNT(*) FROM master_category WHERE cat_lock_type = 1", null);
        locked.moveToFirst();
        // Both seeded categories are now locked.
        assertEquals(2, locked.getInt(0));
        // Yes also opens the publisher page and finishes the activity.
        assertEquals(Intent.ACTION_VIEW + " " + MainAppUtils.OphotoVideo_APPS, next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogNoCleansUpAndFinishesAndOfflineBackFinishes() throws Exception {
        new File(AppUtils.CROP_FOLDER).mkdirs();
        CrossPromoMainActivity activity = start(null);
        activity.onBackPressed();
        // No also deletes the crop folder, but it starts nothing before finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertFalse(new File(AppUtils.CROP_FOLDER).exists());
        assertNull(next(activity));
        assertTrue(activity.isFinishing());

        // Offline, back finishes at once. The latest dialog is the same object before and after,
        // so no exit dialog was shown.
        offline();
        CrossPromoMainActivity offlineActivity = start(null);
        Dialog before = ShadowDialog.getLatestDialog();
        offlineActivity.onBackPressed();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(offlineActivity.isFinishing());
    }

    @Test
    public void promoPushShowsItsBannerAndLogsTheClickAndTheInstall() throws Exception {
        // Two responses are queued, one for the feed and one for the banner image. Which request
        // comes first is not fixed.
        server.enqueue(new MockResponse().setBody(APPS));
        server.enqueue(new MockResponse().setBody("banner"));
        String banner = server.url("/banner.png").toString();
        Intent push = new Intent(app, CrossPromoMainActivity.class)
                .putExtra(MainAppUtils.APP_PACKAGE_NAME, "com.example.promoted")
                .putExtra(MainAppUtils.APP_BANNER_URL, banner);
        CrossPromoMainActivity activity = start(push);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The pushed package is saved to the FCM preference file under appPackageNameFromFCM.
        assertEquals("com.example.promoted", app.getSharedPreferences(MainAppUtils.FCM_CROSS_PROMO_PREF, 0)
                .getString("appPackageNameFromFCM", null));
        // The two paths are joined so the check passes whichever of the feed and banner requests
        // came first.
        assertTrue((server.takeRequest().getPath() + server.takeRequest().getPath()).contains("/banner.png"));

        // Tapping the banner opens the market page for the pushed package, logs a click carrying
        // item_id, and closes the dialog.
        dialog.findViewById(R.id.image).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.promoted", next(activity));
        assertTrue(logged("item_id=com.example.promoted") && logged("clicked"));
        assertFalse(dialog.isShowing());

        // With activity checking on, startActivity fails for intents no installed activity can
        // handle, such as the market URI here. The next tap therefore shows that the dialog still
        // closes when the store can't be opened.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onNewIntent(new Intent(push).putExtra(MainAppUtils.APP_BANNER_URL, "http://127.0.0.1:1/banner.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.image).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An install of an unrelated package logs nothing. Only the install of the pushed package
        // logs "installed".
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        idle();
        assertFalse(logged("installed"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promoted")));
        idle();
        assertTrue(logged("installed"));
    }

    @Test
    public void newIntentPushShowsTestMessageAndNeedsBothExtras() {
        CrossPromoMainActivity activity = start(null);
        Dialog before = ShadowDialog.getLatestDialog();
        // A push with "type" set to "test type" and a "message" only toasts that message. The
        // package extra alone opens no dialog.
        activity.onNewIntent(new Intent().putExtra("type", "test type").putExtra("message", "hello from push")
                .putExtra(MainAppUtils.APP_PACKAGE_NAME, "com.example.promoted"));
        assertEquals("hello from push", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        // A package plus a banner URL is enough to open a fresh promo dialog.
        activity.onNewIntent(new Intent().putExtra(MainAppUtils.APP_PACKAGE_NAME, "com.example.promoted")
                .putExtra(MainAppUtils.APP_BANNER_URL, "http://127.0.0.1:1/banner.png"));
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dailyAlarmIsSetForNineTomorrowRepeatingDaily() {
        // Taken before the activity starts so that both times fall on the same day.
        Calendar expected = Calendar.getInstance();
        CrossPromoMainActivity activity = start(null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // For example, a run at 14:30 on day D expects 09:00:00 on day D+1. Milliseconds may
        // differ, so both times are compared in whole seconds.
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm's PendingIntent is a broadcast aimed at NotificationAlarmReceiver.
        assertEquals(NotificationAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
