/*
 * onCreate decodes the data Uri into a bitmap with a Canvas over it; onTouch draws each finger
 * segment onto that canvas with a CLEAR paint, so the ImageView showing the same bitmap only needs
 * invalidating.
 */
package com.evdanor.backgroundchangerofphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows the image of its data Uri; a finger dragged over it erases (makes transparent) the pixels
 * under its path, on a mutable copy.
 */
public class EraserActivity extends Activity implements View.OnTouchListener {

    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Previous touch point in bitmap coordinates; null until the first event.
     */
    private float[] last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            // The copy is mutable and ARGB_8888 because a Canvas needs a mutable bitmap and CLEAR
            // needs an alpha channel to leave transparency.
            bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            // Any failure ends the activity before the canvas exists, including decodeStream
            // returning null for a non-image.
            finish();
            return;
        }
        canvas = new Canvas(bitmap);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        // Scales the brush to the image, e.g. 100x80 gives max(100, 80) / 20 = a 5 px stroke.
        eraser.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 20f);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(this);
        setContentView(imageView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Maps the touch from the view onto the bitmap through the inverse of the image matrix.
        Matrix toBitmap = new Matrix();
        ((ImageView) view).getImageMatrix().invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        // A new stroke starts on each DOWN, and also when a gesture reaches here without one.
        if (event.getAction() == MotionEvent.ACTION_DOWN || last == null) {
            last = point;
        }
        // On DOWN both ends are the same point, so the round cap clears a dot.
        canvas.drawLine(last[0], last[1], point[0], point[1], eraser);
        last = point;
        view.invalidate();
        // Consuming the event keeps MOVE and UP events coming.
        return true;
    }
}
