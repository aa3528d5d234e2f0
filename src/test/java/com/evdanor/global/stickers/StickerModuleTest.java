/*
 * Robolectric tests for the sticker module: TextActivity's text editor result, the category icon
 * adapter, the sticker grid adapter, and DbDataSource's lock and image lookup. database() makes
 * the tables through DbDataSource and stores a 6x6 PNG under the STORED URL. The adapters then
 * show those stored bytes for STORED, but show the progress_animation placeholder and load from
 * the network for REMOTE. The width of 6 is how assertStoredImage recognises the stored image.
 */
package com.evdanor.global.stickers;

import static com.evdanor.backgroundchangerofphoto.TestSupport.idle;
import static com.evdanor.backgroundchangerofphoto.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdanor.global.stickers.adapter.CatagoryIconsAdapter;
import com.evdanor.global.stickers.adapter.StickerAdapter;
import com.evdanor.global.stickers.db.DbDataSource;
import com.evdanor.global.stickers.model.MasterCategory;
import com.evdanor.global.stickers.model.StickerItem;
import com.evdanor.global.stickers.ui.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerModuleTest {
    /**
     * Both URLs use loopback port 1. Only STORED gets a row in the image table.
     */
    static final String STORED = "http://127.0.0.1:1/stored.png", REMOTE = "http://127.0.0.1:1/remote.png";

    /** Opens the module's database through DbDataSource (which makes the tables) and stores a 6x6 image for STORED. */
    private static SQLiteDatabase database() {
        DbDataSource dataSource = new DbDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        // The database is closed again before being reopened raw. The tables it created remain for
        // the inserts.
        dataSource.closeDatabase();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("global_stickers.db", 0, null);
        ContentValues image = new ContentValues();
        image.put("url", STORED);
        image.put("image", png());
        db.insert("image", null, image);
        return db;
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void assertStoredImage(ImageView view) {
        // Only the stored PNG is 6 pixels wide, so this width identifies it.
        assertEquals(6, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    private static void assertLoadingFromUrl(ImageView view) {
        Drawable placeholder = view.getDrawable();
        // The progress_animation placeholder shows the image is still loading from its URL.
        assertEquals(R.drawable.progress_animation, shadowOf(placeholder).getCreatedFromResId());
    }

    @Test
    public void textActivityReturnsTheTextWithItsSizeFontAndColour() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        View done = activity.findViewById(R.id.textimageeditdoneBtn);
        View lists = activity.findViewById(R.id.text_font_size);
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Done with no text shows a toast and keeps the activity open.
        done.performClick();
        assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.text_edt)).setText("Hello");
        activity.findViewById(R.id.btnTextSize).performClick();
        idle();
        // Size option at position 4, which comes back as 38 in the textsize extra.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Back pressed while the option list is open only hides the list.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, lists.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnFont).performClick();
        idle();
        // Font option at position 1, which comes back as Gangnam.ttf.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Done pressed while the list is open also only hides the list.
        done.performClick();
        assertEquals(View.INVISIBLE, lists.getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnColor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.BLACK, ((EditText) activity.findViewById(R.id.text_edt)).getCurrentTextColor());
        activity.findViewById(R.id.btnColor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        done.performClick();
        // With text entered, done finishes with RESULT_OK and returns the text, size, font and
        // colour as extras.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals(38, result.getIntExtra("textsize", 0));
        assertEquals("Gangnam.ttf", result.getStringExtra("typeface"));
        assertEquals(Color.GREEN, result.getIntExtra("textcolor", 0));
    }

    @Test
    public void categoryIconsShowStoredImagesAndMoveTheIndicatorOnClick() {
        database();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The third argument, 1, starts the indicator on position 1.
        CatagoryIconsAdapter adapter = new CatagoryIconsAdapter(new MasterCategory[]{
                new MasterCategory(STORED), new MasterCategory(REMOTE)}, activity, 1);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnClickListner(clicked::add);
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();

        assertStoredImage(list.getChildAt(0).findViewById(R.id.catIcon));
        assertLoadingFromUrl(list.getChildAt(1).findViewById(R.id.catIcon));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.indicator).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.indicator).getVisibility());

        // A click reports its position to the listener and moves the indicator to that row.
        list.getChildAt(0).performClick();
        idle();
        assertEquals(List.of(0), clicked);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.indicator).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void stickerAdapterShowsStoredBytesAndLoadsTheRest() throws Exception {
        StickerAdapter adapter = new StickerAdapter(new StickerItem[]{
                new StickerItem(STORED, png()), new StickerItem(REMOTE, null)}, RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // REMOTE has no bytes, so it shows the loading placeholder.
        ImageView remote = adapter.getView(1, null, parent).findViewById(R.id.stickerItem);
        assertLoadingFromUrl(remote);
        View recycled = adapter.getView(1, null, parent);
        // The view first bound to REMOTE is passed back in as convertView for position 0 and now
        // shows the stored bytes.
        assertStoredImage((ImageView) adapter.getView(0, recycled, parent).findViewById(R.id.stickerItem));
        // The REMOTE load ends on the error drawable. The reused view still shows the stored image
        // afterwards, so that late load does not overwrite it.
        waitFor(() -> shadowOf(remote.getDrawable()).getCreatedFromResId() == R.drawable.error);
        assertStoredImage((ImageView) recycled.findViewById(R.id.stickerItem));
    }

    @Test
    public void lockAllCategoryLocksEveryRowAndImagesAreFoundByUrl() {
        SQLiteDatabase db = database();
        // Lock types 0, 1 and 0.
        db.execSQL("INSERT INTO master_category (cat_id, icon_image, cat_lock_type) VALUES (1, 'a', 0), (2, 'b', 1), (3, 'c', 0)");
        DbDataSource dataSource = new DbDataSource(RuntimeEnvironment.getApplication());
        dataSource.openDatabase();
        // lockAllCategory sets every row to 1, including those already at 1.
        dataSource.lockAllCategory();
        // Lookup by URL returns the stored PNG bytes, and returns null for a URL with no stored
        // row.
        assertArrayEquals(png(), dataSource.getImageByUrl(STORED));
        assertNull(dataSource.getImageByUrl(REMOTE));
        dataSource.closeDatabase();

        Cursor unlocked = db.rawQuery("SELECT COUNT(*) FROM master_category WHERE cat_lock_type != 1", null);
        unlocked.moveToFirst();
        assertEquals(0, unlocked.getInt(0));
    }
}
