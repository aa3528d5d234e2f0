/*
 * Loads the photo named by the "image" intent extra, turns it upright from its EXIF tag, fits it
 * to the screen width and hands the bitmap to a SomeView, where the user draws a cut outline.
 * GetImage runs getImageOrientation, getAspectRatio and getResizedOriginalBitmap in that order,
 * because the decoder reads the imagewidth and imageheight that the ratio step leaves behind. The
 * cut and done buttons start SendImage. It takes the cut from SomeView on a worker thread, saves
 * it as CropedImage.png under MainAppUtils.APP_FOLDER and opens EraserActivity on that file. While
 * IsNativeAdVisible is set, the buttons do nothing.
 */
package com.evdanor.backgroundchangerofphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evdanor.backgroundchangerofphoto.newlaunchscreen.utils.MainAppUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends Activity {
	private String img_path = null;
	private Bitmap decodebitmap = null;
	/**
	 * True while the native ad container is shown. Every click path returns early while it is set,
	 * and onBackPressed resets it to false when it hides the container.
	 */
	private boolean IsNativeAdVisible = false;
	FrameLayout adPlaceholder;
	LinearLayout layoutContainer;
	private Display display;
	private InterstitialAd interstitial;
	private AdRequest adRequest1;
	/**
	 * MaxResolution is the screen width, set in onCreate before GetImage. imagewidth and
	 * imageheight are the target size that getAspectRatio computes from it.
	 */
	private int MaxResolution, imagewidth, imageheight;

	int screenWidth, screenHeight;

	private LinearLayout requestPopup;
	/**
	 * Drawing surface built around decodebitmap in onCreate. It is created only when decodebitmap
	 * is non-null.
	 */
	private SomeView someview;

	/**
	 * Reads only the file's bounds and fits them into a MaxResolution square while keeping the
	 * ratio. For example, 4000x3000 with MaxResolution 1080 gives ratio 1.333 and a size of
	 * 1080x810, while 3000x4000 gives ratio 0.75 and 810x1080. A square image has a ratio of
	 * exactly 1, takes the else branch and becomes 1080x1080. The int casts truncate, and the
	 * results go to imagewidth and imageheight for getResizedOriginalBitmap.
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
	 * Maps the EXIF orientation tag to a rotation of 0, 90, 180 or 270 degrees. Mirrored
	 * orientations, a missing tag and an IOException while reading all give 0.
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
	 * Decodes the file in two passes: bounds first, then pixels at a power-of-two inSampleSize.
	 * One Matrix then finishes the fit to imagewidth x imageheight and applies the EXIF rotation.
	 * Returns null when the file can't be opened, when neither bound is positive, or when the
	 * pixel pass throws IOException.
	 */
	private Bitmap getResizedOriginalBitmap(String bitmapPath, float imageOrientation) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap resizedBitmap;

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

			// Only the width is tested, and the height is halved along with it. For example,
			// 4000x3000 with a target of 1080x810 halves once to 2000x1500 with inSampleSize 2;
			// the next halving would give 1000, which is not above 1080, so the loop stops. The
			// scales then come out as 1080/2000 = 0.54 and 810/1500 = 0.54. A file narrower than
			// the target keeps inSampleSize 1 and gets a scale above 1, so it is enlarged.
			while (outwidth / 2 > outWidthNew) {
				outwidth /= 2;
				outheight /= 2;
				inSampleSize *= 2;
			}

			// Calculate the scales for the bitmap
			float scaleWidth = (float) outWidthNew / outwidth;
			float scaleHeight = (float) outHeightNew / outheight;

			
			// Second pass decodes real pixels. inScaled false keeps density scaling out, so only
			// inSampleSize shrinks the image, and ARGB_8888 asks for 8 bits per channel with
			// alpha.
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
			
			// The rotation is applied after the scale, so a 90 or 270 degree tag turns a 1080x810
			// fit into 810x1080. imagewidth and imageheight keep the unrotated values.
			matrix.postRotate(imageOrientation);

			// The filter flag smooths the scaled pixels. The copy that follows gives a mutable
			// ARGB_8888 bitmap, which createBitmap does not promise to return.
			Bitmap rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0,
					resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix,
					true);
			return rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		return null;
	}

	/**
	 * Click handler keyed by the view's tag string. Tag 1 saves the cut or, when there is no cut,
	 * the whole image; tag 2 saves only a cut; tag 3 clears the outline. A tag that doesn't parse
	 * as an int makes Integer.parseInt throw, and any other number does nothing.
	 */
	public void Crop_onClick(View v) {
		if (IsNativeAdVisible) {
			return;
		}

		switch (Integer.parseInt(v.getTag().toString())) {
		case 1:
			if (IsNativeAdVisible) {
				return;
			}
			new SendImage(1).execute();
			break;

		case 2:
			if (IsNativeAdVisible) {
				return;
			}
			new SendImage(2).execute();

			break;
		case 3:
			if (IsNativeAdVisible) {
				return;
			}
			someview.resetView();

		}
	}

	/**
	 * Decodes img_path into decodebitmap, reading the path from the "image" extra only while
	 * img_path is null. MaxResolution must already hold the screen width. A null result, an
	 * OutOfMemoryError or any other Exception shows a toast and calls finish(). finish() does not
	 * stop onCreate, which carries on with decodebitmap null. With no path at all, nothing is
	 * decoded and the activity stays open.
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
	 * Recycles decodebitmap before super.onDestroy. SomeView was built on it, so nothing may draw
	 * it afterwards. System.gc() is only a hint to the collector.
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
	 * Writes image as a PNG to APP_FOLDER + filename + ".png". The strings are joined with no
	 * separator added, so APP_FOLDER must end in one for the file to land inside that folder. An
	 * existing file is deleted and recreated, so each run replaces the same CropedImage.png. PNG
	 * is lossless, so quality has no effect. A null image throws NullPointerException inside
	 * compress, which is swallowed and leaves an empty file. The path is returned whether or not
	 * the write worked.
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
	 * Back first closes a visible ad container, clears IsNativeAdVisible and passes the new state
	 * to someview. It leaves the activity only when the container is not VISIBLE.
	 */
	@Override
	public void onBackPressed() {
		if (layoutContainer.getVisibility() == View.VISIBLE) {
			adPlaceholder.removeAllViews();
			layoutContainer.setVisibility(View.GONE);
			IsNativeAdVisible = false;
			someview.checkAdVisibility(IsNativeAdVisible);
		} else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crop);

		RelativeLayout someviewlayout = (RelativeLayout) findViewById(R.id.someviewlayout);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Must be set before GetImage, which fits the image into a square this many pixels on a
		// side.
		MaxResolution = metrics.widthPixels;
		GetImage();

		DisplayMetrics D_Metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(D_Metrics);
		screenWidth = D_Metrics.widthPixels;
		screenHeight = D_Metrics.heightPixels;

		// GetImage may have called finish() and left decodebitmap null, so the view is made only
		// when a bitmap exists.
		if (decodebitmap != null) {
			someview = new SomeView(this, decodebitmap);
			someviewlayout.addView(someview);
		}

		someviewlayout.setBackgroundColor(Color.TRANSPARENT);

		// The interstitial is only configured here. onStart loads it on every start, and SendImage
		// shows it after opening EraserActivity if loading has finished.
		interstitial = new InterstitialAd(CropActivity.this);

		interstitial.setAdUnitId(MainAppUtils.INTERSTITAL_AD3);
		adRequest1 = new AdRequest.Builder().build();

		display = getWindowManager().getDefaultDisplay();

		View viewListener;

		viewListener = findViewById(R.id.cutImageWithLine);
		viewListener.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsNativeAdVisible) {
					return;
				}
				new SendImage(2).execute();
			}
		});

		viewListener = findViewById(R.id.resetCutImage);
		viewListener.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsNativeAdVisible) {
					return;
				}
				someview.resetView();
			}
		});

		viewListener = findViewById(R.id.nextDone);
		viewListener.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsNativeAdVisible) {
					return;
				}
				new SendImage(1).execute();
			}
		});

		requestPopup = (LinearLayout) findViewById(R.id.popupButton);

		adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

		Bitmap closebtnimg = BitmapFactory.decodeResource(getResources(), R.drawable.cropnext);
		LinearLayout.LayoutParams adcontainer = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		adcontainer.width = closebtnimg.getWidth();
		adcontainer.height = closebtnimg.getWidth();

		// Starts hidden, which matches IsNativeAdVisible being false, so back leaves the activity.
		layoutContainer.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		interstitial.loadAd(adRequest1);
	}

	/**
	 * One save run: a blocking progress dialog on the UI thread, the PNG write on a worker thread,
	 * then navigation or a toast back on the UI thread. cropMode 1 falls back to the whole
	 * decodebitmap when no cut is drawn; cropMode 2 needs a cut.
	 */
	private class SendImage extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;
		int cropMode = 0;
		Bitmap croppedBitmap = null;

		SendImage(int imageCropMode) {
			cropMode = imageCropMode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(CropActivity.this);
			progressDialog.setMessage("Extracting image..");
			// Neither back nor an outside touch dismisses the dialog; it stays until onPostExecute
			// dismisses it.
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
				// getcropedimage runs on the worker thread. A null result means there is no usable
				// cut, and mode 1 then stores the uncut decodebitmap.
				croppedBitmap = someview.getcropedimage();
				if (croppedBitmap != null) {
					Imagepath = StoreByteImage("CropedImage", 100,
							croppedBitmap);
				} else {
					Imagepath = StoreByteImage("CropedImage", 100, decodebitmap);
				}
				break;
			case 2:
				croppedBitmap = someview.getcropedimage();
				if (croppedBitmap != null) {
					Imagepath = StoreByteImage("CropedImage", 100,
							croppedBitmap);
				} else {
					// This null is how onPostExecute learns that mode 2 had no cut, and it answers
					// with the select-area toast.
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
				progressDialog.dismiss();
				// A null path and a missing file both skip navigation, but only the null case
				// shows a toast.
				if (Imagepath != null) {
					File file = new File(Imagepath);
					if (file.exists()) {
						Uri imageuri = Uri.fromFile(file);
						Intent intent = new Intent(CropActivity.this,
								EraserActivity.class);
						intent.setData(imageuri);
						startActivity(intent);

						// The outline is cleared right after EraserActivity is launched, so coming
						// back shows the bitmap without the old cut.
						someview.resetView();
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					}
				} else {
					if (cropMode == 2) {
						someview.resetView();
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
