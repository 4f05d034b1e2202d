/*
 * Provides a live wallpaper that draws one resource image stretched to the surface size. Each
 * engine decodes the image when the surface gets a new non-zero size, or after the surface was
 * destroyed, and redraws it when it becomes visible. decodeScaledBitmap reads only the image
 * bounds first to choose a sample size. It then decodes at that reduced size and scales to exactly
 * the surface width and height, so the image's aspect ratio is not kept.
 */
package com.torvelor.crocodileinphone;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class CrocodileWallpaperService extends WallpaperService {
    
    
    private class WallpaperEngine extends Engine {
      
        private Bitmap wallpaperBitmap;
        
        private int surfaceWidth;
        private int surfaceHeight;
        private int resId;
        /**
         * Guards wallpaperBitmap between loading on surface changes and reading in drawFrame.
         */
        private Object lock = new Object();
        
        public WallpaperEngine() {
        }
        
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                drawFrame();
            }
        }
        
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The bitmap is dropped here; frames draw nothing until the next surface change reloads
            // it.
            wallpaperBitmap = null;
            System.gc();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Reloads when either side differs from the stored values, or when the bitmap was
            // dropped with the last surface.
            if ((width > 0 && height > 0)
                    && (surfaceWidth != width || surfaceHeight != height || wallpaperBitmap == null)) {
                surfaceWidth = width;
                surfaceHeight = height;
                loadWallpaper(resId);
            }
            super.onSurfaceChanged(holder, format, width, height);
        }
        
        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null, for example while the surface is not ready, so
                // drawing and unlocking are both skipped then.
                c = holder.lockCanvas();
                synchronized (lock) {
                    if (c != null && wallpaperBitmap != null) {
                        c.drawBitmap(wallpaperBitmap,0, 0, null);
                    }
                }
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
        }
        
        private void loadWallpaper(int resId){
            synchronized (lock) {
                // Assigned under the same lock that drawFrame holds while drawing, then drawn at
                // once so the new size shows without waiting for a visibility change.
                wallpaperBitmap = decodeScaledBitmap(getResources(), R.drawable.wall, surfaceWidth,
                        surfaceHeight);
            }
            drawFrame();
        }

    }
    
    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }
    
    
    public static Bitmap decodeScaledBitmap(Resources resources, int resId, int width, int height){
        Bitmap b = decodeSampled(resources, resId, width, height);
        // Filtering is on to smooth the final resize to the exact surface dimensions.
        return Bitmap.createScaledBitmap(b, width, height, true);
    }
    
    private static Bitmap decodeSampled(Resources resources, int id, int width, int height){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, id, options);
    }
    
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1, meaning full resolution, when the image already fits within the requested size
        // on both sides.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
           
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            
            // The ratio of the shorter image side is used, so sampling does not shrink that side
            // below the request; e.g. a 4000×3000 image for a 1000×1000 surface gives heightRatio
            // 3 and widthRatio 4, and 3 is chosen.
            if (width > height) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

}
