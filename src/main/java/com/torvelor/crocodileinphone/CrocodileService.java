/*
 * Shows a full-screen crocodile overlay from a started service and keeps a foreground notification
 * up while it runs. onStartCommand copies the intent extras into fields and posts a start message
 * (what 1) or a stop message (what 0) to a handler on its own thread. For a start, the handler
 * posts the notification and adds the overlay; for a stop, it removes both through cleanUp.
 * showOverlay and cleanUp are synchronized and share the static overlayView, and its null check
 * stops a second overlay from being added. onDestroy queues a final stop before ending the
 * thread's looper.
 */
package com.torvelor.crocodileinphone;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class CrocodileService extends Service {

    /**
     * Static, so it outlives a single service instance; non-null means an overlay was added and
     * has not yet been cleaned up.
     */
    private static RelativeLayout overlayView;
    FieldSurfaceView surfaceView;

    Notification notification = null;

    /**
     * These defaults hold until readExtras runs; the handler thread reads them later, when it
     * builds the overlay.
     */
    private int delayIndex = 1;
    private int delayTime = 5;
    private boolean transparentIcon = false;
    private int crocodileSize1 = 0;
    private int crocodileSize2 = 0;
    private boolean playSound = false;
    private boolean stopService = false;
    private int crocodileView = 0;
    private boolean randomPath = true;
    private boolean vibration = true;
    private int crocodileEdge = 0;
    
    private ServiceHandler handler;
    private Looper looper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Overlay and notification work runs on this thread, one message at a time, in the order
        // the messages were sent.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_DEFAULT);
        thread.start();

        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        DebugLog.log("Service: onDestroy()");
        // The stop is queued and may run after onDestroy has returned; the thread ends after it.
        handler.sendEmptyMessage(0);
        looper.quitSafely();
        super.onDestroy();
    }

    public synchronized void cleanUp() {
        boolean needsToClean = overlayView != null;
        DebugLog.log("Service: cleanUp() Do we need to clean? " + needsToClean);
        if (overlayView != null) {
            // Drawing is stopped before the children are removed and the layout is taken out of
            // the window.
            surfaceView = overlayView.findViewById(R.id.view_Scan);
            DebugLog.log("Service: cleanUp() surfaceView == null "
                    + (surfaceView == null));
            if (surfaceView != null)
                surfaceView.stopDrawing();
            overlayView.removeAllViews();
            try {
                ((WindowManager) getSystemService(WINDOW_SERVICE))
                        .removeView(overlayView);
                DebugLog.log("Service: cleanUp() removed overlay view from screen");
            } catch (Exception e) {
                DebugLog.log("Service: cleanUp() error removing overlay view from screen:"
                        + e.getMessage());
                overlayView = null;
            }

            overlayView = null;
        }

        // Runs even when there was no overlay, so every stop message removes the foreground
        // notification.
        stopForeground(true);
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DebugLog.log("Service: handleMessage() msg=" + msg + " ("
                    + ((msg.what == 1) ? "start job" : "stop service"));
            // Any what other than 1, including the 0 queued by onDestroy, is treated as a stop.
            if (msg.what == 1) {
                showForegroundNotification();
                showOverlay();
            } else {
                cleanUp();
            }

        }
    }

    private void readExtras(Bundle extras) {
        // Each key overwrites its field, so a key missing from the bundle resets that setting to
        // the default given here instead of keeping the earlier value; playSound defaults to true
        // here although its field starts false.
        delayIndex = extras.getInt("bundle.delay.index", 1);
        delayTime = extras.getInt("bundle.delay.time", 5);
        transparentIcon = extras.getBoolean(
                "bundle.transparent.icon", false);
        crocodileSize1 = extras.getInt("bundle.crocodile_size1", 0);
        crocodileSize2 = extras.getInt("bundle.crocodile_size2", 0);
        DebugLog.log("Got crocodile size 1=" + crocodileSize1 + " 2="
                + crocodileSize2);
        playSound = extras.getBoolean("bundle.crocodile_sound",
                true);
        stopService = extras.getBoolean("bundle.stop_service",
                false);
        crocodileView = extras.getInt("bundle.crocodile_view", 0);
        randomPath = extras.getBoolean("bundle.crocodile_randompath", true);
        vibration = extras.getBoolean("bundle.crocodile_vibration", true);
        crocodileEdge = extras.getInt("bundle.crocodile_edge", 0);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, which Android passes when it restarts a sticky service, leaves the fields
        // as they are.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null)
                readExtras(extras);
        }
        DebugLog.log("Service: onStartCommand() stopService=" + stopService);
        int result;
        if (stopService) {
            boolean success = handler.sendEmptyMessage(0);
            DebugLog.log("Service: onStartCommand() send stop message result="
                    + success);
            result = START_NOT_STICKY;
        } else {
            boolean success = handler.sendEmptyMessage(1);
            DebugLog.log("Service: onStartCommand() send start message result="
                    + success);
            // Only start requests are sticky, so the system may restart the service for a start
            // but not after a stop.
            result = START_STICKY;
        }
        return result;
    }

    private void showForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon((transparentIcon) ? R.drawable.transparent_icon : getNotificationIcon())
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.notification_msg));

        Intent notificationIntent = new Intent(this, LoadingActivity.class);
      
        notificationIntent.setAction("crocodilebugfix");
        // NEW_TASK is required to start an activity from a service context; SINGLE_TOP delivers to
        // an existing top instance instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("com.torvelor.loading.removeAnimal", true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras each time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);

        notification = builder.build();
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // This fixed id is the one removed again by stopForeground(true) in cleanUp.
        startForeground(128, notification);
    }

    private int getNotificationIcon() {
        // From Lollipop on, the dedicated notification drawable is used; older versions show the
        // launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification : R.mipmap.ic_launcher;
    }

    private synchronized void showOverlay() {
        if (overlayView == null) {
            // Full screen and not focusable, so key input still reaches the app underneath;
            // translucent, so transparent pixels show what is below.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            
            
            
            
            // Follows the orientation of the activity beneath the overlay instead of imposing one.
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            overlayView = (RelativeLayout) inflater.inflate(
                    R.layout.activity_crocodile, null);

            surfaceView = overlayView.findViewById(R.id.view_Scan);
            // The surface view is configured before the layout is added to the window;
            // crocodileView 0 takes size 1 and any other value takes size 2.
            surfaceView.setStartDelay(delayIndex, delayTime);
            surfaceView.setSound(playSound);
            surfaceView
                    .setCrocodileSize((crocodileView == 0) ? crocodileSize1 : crocodileSize2);
            surfaceView.setCrocodileID(crocodileView);
            surfaceView.setRandomPath(randomPath);
            surfaceView.setVibration(vibration);
            surfaceView.setCrocodileEdge(crocodileEdge);
            
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.addView(overlayView, params);
        }
    }
}
