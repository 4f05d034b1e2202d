/*
 * Draws one of two crocodile images, centred and scaled to a zoom percentage, as a preview.
 * setZoom is the entry point: when the mode changes it decodes that mode's image from the resource
 * ids read from layout attributes and requests a new layout. It then derives the target height and
 * scale from the shorter screen side and rebuilds the drawing matrix. onMeasure uses the computed
 * zoomHeight, and onLayout rebuilds the matrix once the real view size is known.
 */
package com.torvelor.crocodileinphone;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.torvelor.crocodileinphone.apps.AppPrefs;

public class AnimalZoomPreview extends View {

    Bitmap bitmap;
    Context context;
    Resources resources;
    Matrix matrix;

    int zoomHeight;
    int bitmapWidth;
    int bitmapHeight;
    float zoomScale = 1;
    int minSize;
    int resId1;
    int resId2;
 

    /**
     * Starts at Integer.MIN_VALUE, so the first setZoom with any other mode loads a bitmap before
     * setCurrentZoom divides by bitmapHeight; onDraw also draws nothing while this value is set.
     */
    private int mode = Integer.MIN_VALUE; 

    public AnimalZoomPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AnimalZoomPreview, 0, 0);

        this.context = context;
        resources = this.context.getResources();

        resId1 = array.getResourceId(R.styleable.AnimalZoomPreview_crocodile1Image, -1);
        resId2 = array.getResourceId(R.styleable.AnimalZoomPreview_crocodile2Image, -1);

        array.recycle();

        int[] xy = AppPrefs.getScreenSize(context);
        minSize = (xy[0] < xy[1]) ? xy[0] : xy[1];

        matrix = new Matrix();
    }

    public void setZoom(float zoomPerc, int newMode) {
        if (mode != newMode) {
            mode = newMode;
            loadBitmap();
            // Each mode has its own zoomHeight, so the view is measured again.
            requestLayout();
        }

        setCurrentZoom(zoomPerc);
        updateMatrix();
        invalidate();
    }

    //mode=0 Crocodile 1
    //mode=1 Crocodile 2.
    private void setCurrentZoom(float zoomPerc) {
        float minFactor = (mode == 0) ? 0.4398148F : 0.18796296F;

        float minHeight = minSize * minFactor;
        float heightRange = minSize - minHeight;
        
        // Zoom 0..100 maps linearly onto minHeight..minSize; e.g. minSize 1000 in mode 0 gives 439.8
        // px at 0% and 1000 px at 100%.
        zoomHeight = (int) ((heightRange * getMaxHeight() / 100f) + minHeight);
        // The target pixel height divided by the bitmap's own height gives a uniform scale; e.g.
        // minSize 1000 in mode 0 at 50% gives 719.9 px, and a 500 px tall bitmap gets a scale of
        // about 1.44.
        zoomScale = ((heightRange * zoomPerc / 100f) + minHeight) / bitmapHeight;
    }

    private int getMaxHeight() {
        float h = resources.getInteger(
                (mode == 0) ? R.integer.settings_zoom_max_crocodile_1 : R.integer.settings_zoom_max_crocodile_2);
        // Mode 0 keeps 20% of the resource value and mode 1 keeps 80%; e.g. a value of 100 gives
        // 20 in mode 0 and 80 in mode 1.
        h = (mode == 0) ? h-(h*.80F) : h;
        h = (mode == 1) ? h-(h*.20F) : h;
        
        return (int) h;
    }

    private void loadBitmap() {
        bitmap = BitmapFactory.decodeResource(resources, (mode == 0) ? resId1 : resId2);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored; zoomHeight stays 0 until setZoom has run.
        setMeasuredDimension(parentWidth, zoomHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        update();
    }

    public void update() {
        updateMatrix();
    }

    private void updateMatrix() {
        int vw = this.getWidth();
        int vh = this.getHeight();

        float w = bitmapWidth * zoomScale;
        float h = bitmapHeight * zoomScale;

        matrix.setScale(zoomScale, zoomScale);
        // Scales about the origin, then shifts by half the leftover space; e.g. a 1080 px view and
        // a 720 px scaled width give a left offset of 180 px, negative when the image is wider
        // than the view.
        matrix.postTranslate((vw - w) / 2F, (vh - h) / 2F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode != Integer.MIN_VALUE && bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
