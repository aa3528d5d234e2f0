/*
 * Shows the EXIF-corrected, screen-fitted photo from the "image" extra in an ImageView and lets
 * the user choose the next step. The cut button opens CropActivity with the same path. The crop
 * button starts a free-style UCropLocal crop that writes CropedImage.png under
 * MainAppUtils.APP_FOLDER. next_direct opens EraserActivity on the untouched file. A finished crop
 * comes back through onActivityResult. Decoding follows one chain: GetImage calls
 * getImageOrientation, then getAspectRatio, which sets imagewidth and imageheight, then
 * getResizedOriginalBitmap, which reads them. The interstitial is set up in onCreate and loaded in
 * onStart.
 */
package com.evdanor.backgroundchangerofphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;
import com.evdanor.ucrop.UCropLocal;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CutAndCropActivity extends Activity {
    private String img_path = null;
    private Bitmap decodebitmap = null;
    /**
     * Cleared by onBackPressed when it hides a visible ad container.
     */
    private boolean IsNativeAdVisible = false;
    FrameLayout adPlaceholder;
    LinearLayout layoutContainer;
    private Display display;
    private InterstitialAd interstitial;
    private AdRequest adRequest1;
    /**
     * MaxResolution is the screen width, set in onCreate before GetImage. imagewidth and
     * imageheight are the fitted target size.
     */
    private int MaxResolution, imagewidth, imageheight;
    ImageView originalImage;
    TextView cutButton, cropButton;
    Animation scaleAnimation;
    /**
     * Screen size in pixels, set in onCreate after the crop listener is attached.
     */
    private int width, height;


    /**
     * Fits the file's bounds into a MaxResolution square while keeping the ratio. For example,
     * 1920x1080 with MaxResolution 720 gives ratio 1.778 and 720x405, while 1080x1920 gives ratio
     * 0.5625 and 405x720. A ratio of exactly 1 takes the else branch and becomes 720x720. The
     * values are truncated to int.
     */
    private void getAspectRatio(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float originalheight = options.outHeight;
        float originalwidth = options.outWidth;
        float ratio = originalwidth / originalheight;
        float imageFullHeight = 0;
        float imageFullWidth = 0;
        if (ratio > 1) {
            imageFullWidth = MaxResolution;
            imageFullHeight = MaxResolution / ratio;
        } else {
            imageFullHeight = MaxResolution;
            imageFullWidth = ratio * MaxResolution;
        }
        imagewidth = (int) imageFullWidth;
        imageheight = (int) imageFullHeight;
    }

    /**
     * Turns the EXIF tag into the degrees that getResizedOriginalBitmap rotates by. Only the three
     * plain rotations map to non-zero values; an IOException while reading the tags is logged and
     * yields 0.
     */
    private float getImageOrientation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate=90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            {
                rotate=180;
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate=270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Two-pass decode that returns a mutable bitmap fitted to imagewidth x imageheight and rotated
     * by imageOrientation. It returns null when the file can't be opened, when both bounds are
     * non-positive, or when the pixel read throws IOException.
     */
    private Bitmap getResizedOriginalBitmap(String bitmapPath, float imageOrientation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap resizedBitmap;

        // First pass reads bounds only, so the source's full pixel array is never allocated.
        // Failing to open the file returns null here.
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = new FileInputStream(bitmapPath);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }

        if (options.outWidth > 0 || options.outHeight > 0) {
            int outwidth = options.outWidth;
            int outheight = options.outHeight;

            int outWidthNew = imagewidth;
            int outHeightNew = imageheight;

            int inSampleSize = 1;

            // For example, a 1920-wide source with a target of 720 halves once to 960 with
            // inSampleSize 2, because 480 would not exceed 720. The heights go 1080 to 540, so
            // both scales come out at 0.75, since 720/960 and 405/540 are equal.
            while (outwidth / 2 > outWidthNew) {
                outwidth /= 2;
                outheight /= 2;
                inSampleSize *= 2;
            }

            // Calculate the scales for the bitmap
            float scaleWidth = (float) outWidthNew / outwidth;
            float scaleHeight = (float) outHeightNew / outheight;


            // Second pass decodes pixels. inScaled false leaves inSampleSize as the only shrink,
            // and ARGB_8888 asks for full channels with alpha.
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try {
                InputStream inputStream = new FileInputStream(bitmapPath);
                resizedBitmap = BitmapFactory.decodeStream(inputStream, null,
                        options);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // The rotation is applied after the scale, so a 90 or 270 degree tag turns a 720x405
            // fit into 405x720.
            matrix.postRotate(imageOrientation);

            Bitmap rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0,
                    resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix,
                    true);
            // copy with true returns a mutable ARGB_8888 bitmap, which the createBitmap result is
            // not promised to be.
            return rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return null;
    }

    /**
     * originalImage must be bound before this runs, because the decoded bitmap goes straight into
     * it. A null bitmap is set on the view first and then triggers the toast and finish().
     * finish() does not stop onCreate, so the listeners below are still attached.
     */
    @SuppressWarnings("deprecation")
    public void GetImage() {
        try {
            if (img_path == null) {
                img_path = getIntent().getStringExtra("image");
            }
            if (img_path != null) {
                float imageOrientation = getImageOrientation(img_path);
                getAspectRatio(img_path);
                decodebitmap = getResizedOriginalBitmap(img_path, imageOrientation);
                originalImage.setImageBitmap(decodebitmap);
                if (decodebitmap == null) {
                    Toast.makeText(getApplicationContext(),
                            "Image format not supported", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } catch (OutOfMemoryError e) {

            Toast.makeText(getApplicationContext(),
                    "Insufficient memory, please free some memory space",
                    Toast.LENGTH_SHORT).show();
            finish();

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(),
                    "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Frees decodebitmap's pixels before the superclass teardown. originalImage still refers to
     * the bitmap, so no drawing may follow. Nulling the field stops a later call from recycling it
     * again.
     */
    public void onDestroy() {
        // Clean up
        if (decodebitmap != null && !decodebitmap.isRecycled()) {
            decodebitmap.recycle();
            decodebitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * Overwrites APP_FOLDER + filename + ".png" with a PNG of image and returns that path. The
     * name is built by bare concatenation, unlike the crop button's folderPath + "/" path, so
     * APP_FOLDER must end in a separator for both to name the same file. quality is passed on, but
     * PNG ignores it. Failures are logged or swallowed and the path is returned anyway, so the
     * caller's File.exists test decides whether to go on.
     */
    public String StoreByteImage(String filename, int quality, Bitmap image) {
        String fullPath = MainAppUtils.APP_FOLDER;
        fullPath = fullPath + filename + ".png";
        File sdCardDirectory = new File(MainAppUtils.APP_FOLDER);
        sdCardDirectory.mkdirs();

        try {
            File imageFile = new File(fullPath);

            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                imageFile.delete();
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream fout = new FileOutputStream(imageFile);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            try {
                image.compress(Bitmap.CompressFormat.PNG, quality, bos);
                bos.flush();
            } catch (NullPointerException e) {
            }

            bos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

        return fullPath;
    }

    /**
     * While the ad container is VISIBLE, back only removes its views and hides it; otherwise
     * normal back handling closes the activity. Unlike in CropActivity, there is no SomeView to
     * notify.
     */
    @Override
    public void onBackPressed() {
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            adPlaceholder.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the window throws if a
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cut_and_crop);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The fitting square for GetImage. It must be set before GetImage runs a few lines below.
        MaxResolution = metrics.widthPixels;

        originalImage = (ImageView) findViewById(R.id.originalImageId);
        cropButton = (TextView) findViewById(R.id.cropImage);
        cutButton = (TextView) findViewById(R.id.cutImage);

        GetImage();

        cutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes the raw path rather than the decoded bitmap, so CropActivity does the
                // decode and rotation again itself.
                Intent intent = new Intent(CutAndCropActivity.this, CropActivity.class);
                intent.putExtra("image", img_path);
                startActivity(intent);
            }
        });

        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Makes sure APP_FOLDER exists before the crop is told to write into it.
                String filePath = MainAppUtils.APP_FOLDER;
                File folderPath = new File(filePath);
                if (!folderPath.exists()) {
                    folderPath.mkdirs();
                }

                // folderPath is a File whose string form has no trailing separator, so the
                // explicit "/" is needed. The name matches StoreByteImage's CropedImage.png, so a
                // crop and a save overwrite the same file.
                String suggestedpath = folderPath + "/" + "CropedImage" + ".png";
                File file2 = new File(img_path);
                Uri source = Uri.fromFile(file2);
                File file1 = new File(suggestedpath);
                Uri dest = Uri.fromFile(file1);

                UCropLocal.Options options = new UCropLocal.Options();
                options.setFreeStyleCropEnabled(true);
                options.setHideBottomControls(true);
                // width and height are read further down in onCreate. They already hold the screen
                // size when a click arrives, because clicks are handled only after onCreate
                // returns.
                options.withMaxResultSize(width, height);

                UCropLocal.of(source, dest)
                        .useSourceImageAspectRatio()
                        .withOptions(options)
                        .start(CutAndCropActivity.this);
            }
        });

        // Reads the metrics again for the crop size limit; these are the same pixels that
        // MaxResolution took its width from.
        DisplayMetrics D_Metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(D_Metrics);
        width = D_Metrics.widthPixels;
        height = D_Metrics.heightPixels;

        interstitial = new InterstitialAd(CutAndCropActivity.this);
        interstitial.setAdUnitId(MainAppUtils.INTERSTITAL_AD4);
        adRequest1 = new AdRequest.Builder().build();

        display = getWindowManager().getDefaultDisplay();

        View viewListener;

        viewListener = findViewById(R.id.next_direct);
        viewListener.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skips both crop paths and opens the eraser on the original file, not on the
                // decoded or fitted copy.
                Intent intent = new Intent(CutAndCropActivity.this, EraserActivity.class);
                intent.setData(Uri.fromFile(new File(img_path)));
                startActivity(intent);
            }
        });

        adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

        scaleAnimation = AnimationUtils.loadAnimation(CutAndCropActivity.this.getApplicationContext(), R.anim.scale);

        Bitmap closebtnimg = BitmapFactory.decodeResource(getResources(), R.drawable.cropnext);
        LinearLayout.LayoutParams adcontainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adcontainer.width = closebtnimg.getWidth();
        adcontainer.height = closebtnimg.getWidth();
        // Hidden at start, so back leaves the activity until the ad container is shown.
        layoutContainer.setVisibility(View.INVISIBLE);

        scaleAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Only a successful result for UCrop.REQUEST_CROP goes on. A cancelled crop or any other
     * request code leaves the user on this screen with nothing else done.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop's output goes to the eraser, as CropActivity does with its cut.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            startActivity(new Intent(this, EraserActivity.class).setData(UCrop.getOutput(data)));
        }
    }

    /**
     * Requests a fresh interstitial on every start, including returns from the eraser or crop
     * screens. SendImage shows it only once isLoaded() is true.
     */
    @Override
    protected void onStart() {
        super.onStart();
        interstitial.loadAd(adRequest1);
    }

    /**
     * Save-and-open task with a blocking progress dialog. cropMode starts at 0, and a mode other
     * than 1 or 2 matches no case, so doInBackground returns null and onPostExecute shows "Please
     * try again."
     */
    private class SendImage extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        int cropMode = 0;
        Bitmap croppedBitmap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CutAndCropActivity.this);
            progressDialog.setMessage("Extracting image..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String Imagepath = null;

            switch (cropMode) {
                case 1:
                    // Mode 1 saves croppedBitmap when it is set and otherwise the whole
                    // decodebitmap, so it produces a file even without a crop.
                    if (croppedBitmap != null) {
                        Imagepath = StoreByteImage("CropedImage", 100,
                                croppedBitmap);
                    } else {
                        Imagepath = StoreByteImage("CropedImage", 100, decodebitmap);
                    }
                    break;
                case 2:
                    if (croppedBitmap != null) {
                        Imagepath = StoreByteImage("CropedImage", 100,
                                croppedBitmap);
                    } else {
                        // Mode 2 without croppedBitmap returns null, which onPostExecute turns
                        // into the select-area toast.
                        return null;
                    }
                    break;
            }
            return Imagepath;
        }

        @Override
        protected void onPostExecute(String Imagepath) {

            super.onPostExecute(Imagepath);
            try {
                // dismiss runs first, so the dialog closes whatever path follows. Any exception
                // after it is swallowed, and that failure shows nothing to the user.
                progressDialog.dismiss();
                if (Imagepath != null) {
                    File file = new File(Imagepath);
                    // A path whose file was not written skips navigation and shows no toast.
                    if (file.exists()) {
                        Uri imageuri = Uri.fromFile(file);
                        Intent intent = new Intent(CutAndCropActivity.this,
                                EraserActivity.class);
                        intent.setData(imageuri);
                        startActivity(intent);
                        // The ad appears only if the onStart load has finished; otherwise the
                        // eraser opens with no interstitial.
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    }
                } else {
                    if (cropMode == 2) {
                        Toast.makeText(getApplicationContext(),
                                "Please select a specific area to crop.",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please try again.", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {

            }

        }

    }

}
