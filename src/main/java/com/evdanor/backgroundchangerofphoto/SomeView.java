package com.evdanor.backgroundchangerofphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Freehand cutting: draws the bitmap and the outline a finger traces over it, and cuts out what
 * lies inside the outline.
 */
public class SomeView extends View {

    private final Bitmap bitmap;
    private final Path outline = new Path();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean adVisible = false;

    public SomeView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(outline, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the ad popup shows, touches draw nothing.
        if (adVisible) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                outline.reset();
                outline.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                outline.close();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * null while no outline has been drawn; else a bitmap of the outline's bounds holding the
     * image's pixels inside the outline and transparent pixels outside it.
     */
    public Bitmap getcropedimage() {
        if (outline.isEmpty()) {
            return null;
        }
        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        Rect area = new Rect();
        bounds.roundOut(area);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap cut = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        canvas.translate(-area.left, -area.top);
        canvas.clipPath(outline);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return cut;
    }

    public void resetView() {
        outline.reset();
        invalidate();
    }

    public void checkAdVisibility(boolean visible) {
        adVisible = visible;
    }
}
