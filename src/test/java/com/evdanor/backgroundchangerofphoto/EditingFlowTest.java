/*
 * Robolectric tests of the editing flow: the preview with cut and crop, the freehand cut screen
 * and the eraser. Each test writes its input through TestSupport (a JPEG with a red left half and
 * a blue right half, or a text file), starts an activity with the path in the image extra, and
 * drives it with clicks or made-up drags. It then checks the next intent recorded by the shadow,
 * the bitmap shown or the latest toast. Where the result comes after posted or background work,
 * waitFor polls instead of asserting at once.
 */
package com.evdanor.backgroundchangerofphoto;

import static com.evdanor.backgroundchangerofphoto.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditingFlowTest {

    /**
     * setup() takes the activity through create, start and resume, so the image is decoded before
     * the test reads views.
     */
    private static <T extends Activity> T open(Class<T> type, File image) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("image", image.getPath())).setup().get();
    }

    /**
     * Fails with ClassCastException if the view holds anything but a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Removes and returns the next recorded intent, or null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void previewIsScreenWideKeepsTheRatioAndFollowsExifRotation() throws Exception {
        // Preview at screen width w must be w by about 3w/4, allowing 1 px for rounding, e.g. 480
        // by 360.
        File photo = jpeg("photo.jpg", 4000, 3000);
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        Bitmap preview = shown(open(CutAndCropActivity.class, photo).findViewById(R.id.originalImageId));
        assertEquals(width, preview.getWidth());
        assertEquals(width * 3 / 4, preview.getHeight(), 1);

        // Rewrites the orientation tag in the same file, so the second open gets the same pixels
        // with a 90° rotation and the preview's sides must swap.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap rotated = shown(open(CutAndCropActivity.class, photo).findViewById(R.id.originalImageId));
        assertEquals(preview.getHeight(), rotated.getWidth());
        assertEquals(preview.getWidth(), rotated.getHeight());
    }

    @Test
    public void leavingThePreviewFreesItsBitmap() throws Exception {
        File photo = jpeg("photo.jpg", 40, 30);
        org.robolectric.android.controller.ActivityController<CutAndCropActivity> preview = Robolectric.buildActivity(
                CutAndCropActivity.class, new Intent().putExtra("image", photo.getPath())).setup();
        Bitmap shown = shown(preview.get().findViewById(R.id.originalImageId));
        // Ending the lifecycle must recycle the bitmap the preview showed.
        preview.pause().stop().destroy();
        assertTrue(shown.isRecycled());
    }

    @Test
    public void fileThatIsNotAnImageIsRefused() throws Exception {
        CutAndCropActivity activity = open(CutAndCropActivity.class, textFile("notes.txt"));
        // An undecodable file must show this toast and finish the activity.
        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cutOpensTheFreehandCutAndNextOpensTheEraserWithTheOriginal() throws Exception {
        File photo = jpeg("photo.jpg", 40, 30);
        CutAndCropActivity activity = open(CutAndCropActivity.class, photo);
        // Cut must pass the same path on to CropActivity.
        activity.findViewById(R.id.cutImage).performClick();
        Intent cut = next(activity);
        assertEquals(CropActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(photo.getPath(), cut.getStringExtra("image"));

        // Next must open the eraser on a file Uri of the unchanged photo.
        activity.findViewById(R.id.next_direct).performClick();
        Intent eraser = next(activity);
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), eraser.getData());
    }

    @Test
    public void cropOpensUCropAndItsResultOpensTheEraser() throws Exception {
        File photo = jpeg("photo.jpg", 40, 30);
        CutAndCropActivity activity = open(CutAndCropActivity.class, photo);
        activity.findViewById(R.id.cropImage).performClick();
        Intent crop = next(activity);
        // Crop must start uCrop for a result with REQUEST_CROP, the photo as input and
        // CropedImage.png in the app folder as output.
        assertEquals(UCrop.REQUEST_CROP, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = Uri.fromFile(new File(MainAppUtils.APP_FOLDER, "CropedImage.png"));
        assertEquals(output, crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));

        // A cancelled result must start nothing; an OK result then opens the eraser on the output
        // Uri.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(next(activity));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Intent eraser = next(activity);
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals(output, eraser.getData());
    }

    @Test
    public void tracedOutlineIsCutOutAndHandedToTheEraser() throws Exception {
        CropActivity activity = open(CropActivity.class, jpeg("photo.jpg", 400, 300));
        View someView = ((ViewGroup) activity.findViewById(R.id.someviewlayout)).getChildAt(0);
        // Traces the triangle (100,50)-(200,50)-(100,150); the last point repeats because the view
        // adds a line only on MOVE, and UP only closes the path.
        drag(someView, 100, 50, 200, 50, 100, 150, 100, 150);
        activity.findViewById(R.id.cutImageWithLine).performClick();
        Intent[] eraser = new Intent[1];
        // Polls until an intent appears; the one-element array lets the lambda keep it.
        waitFor(() -> (eraser[0] = next(activity)) != null);
        assertEquals(EraserActivity.class.getName(), eraser[0].getComponent().getClassName());
        Bitmap cut = BitmapFactory.decodeFile(eraser[0].getData().getPath());
        // Bounds 100..200 by 50..150 give 100x100, with 1 px allowed for rounding out.
        assertEquals(100, cut.getWidth(), 1);
        assertEquals(100, cut.getHeight(), 1);
        // Cut pixel (10,10) is view point (110,60), inside the triangle because 10 + 10 ≤ 100.
        int inside = cut.getPixel(10, 10);
        // JPEG does not keep exact colours, so red is tested by ranges.
        assertTrue(Color.alpha(inside) == 255 && Color.red(inside) > 200 && Color.blue(inside) < 60);
        // Pixel (90,90) is view point (190,140), outside because 90 + 90 > 100.
        assertEquals(0, Color.alpha(cut.getPixel(90, 90)));
    }

    @Test
    public void withoutAnOutlineCutRefusesAndNextSavesTheWholeImage() throws Exception {
        CropActivity activity = open(CropActivity.class, jpeg("photo.jpg", 400, 300));
        View someView = ((ViewGroup) activity.findViewById(R.id.someviewlayout)).getChildAt(0);
        drag(someView, 100, 50, 200, 50, 100, 150, 100, 150);
        // Reset clears the outline, so the cut must refuse with a toast and start nothing.
        activity.findViewById(R.id.resetCutImage).performClick();
        activity.findViewById(R.id.cutImageWithLine).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please select a specific area to crop.", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        // Next must still save the whole image at screen width, opaque at its corner.
        activity.findViewById(R.id.nextDone).performClick();
        Intent[] eraser = new Intent[1];
        waitFor(() -> (eraser[0] = next(activity)) != null);
        Bitmap whole = BitmapFactory.decodeFile(eraser[0].getData().getPath());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, whole.getWidth());
        assertEquals(255, Color.alpha(whole.getPixel(0, 0)));
    }

    @Test
    public void eraserShowsTheImageAndClearsThePixelsUnderTheFinger() throws Exception {
        // PNG keeps the green exact, unlike the JPEG inputs.
        Bitmap image = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).setData(Uri.fromFile(png))).setup().get();
        // Runs pending main-looper work before the view's size is read.
        idle();
        ImageView view = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = shown(view);
        assertEquals(100, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(50, 40));

        // A swipe across the whole view at half its height falls on bitmap row 40. The 5 px stroke
        // clears about 2.5 px each side of it, so (50,40) and (5,40) turn transparent while rows 2
        // and 77 stay green.
        float middle = view.getHeight() / 2f;
        drag(view, 0, middle, view.getWidth() / 2f, middle, view.getWidth(), middle);
        assertEquals(0, Color.alpha(shown.getPixel(50, 40)));
        assertEquals(0, Color.alpha(shown.getPixel(5, 40)));
        assertEquals(Color.GREEN, shown.getPixel(50, 2));
        assertEquals(Color.GREEN, shown.getPixel(50, 77));
    }
}
