package gautam.automaticcallrecorder.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import gautam.automaticcallrecorder.R;

/**
 * Service that shows a draggable app-logo overlay while it runs.
 */
public class RecordingNotificationWidgetServices extends Service {
    private WindowManager windowManager;
    Context context;
    ImageView imageView;
    WindowManager.LayoutParams layoutParams;

    @Override
    public IBinder onBind(Intent intent) {
        // Not used
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();

        // To make windowManager and layoutParams of global to access inside onDestroy
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Set LayoutParams of the window
        layoutParams = new WindowManager.LayoutParams(
               100, 100,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // Place the view in the top-right corner of the screen
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        // Set the view position
        layoutParams.x = 0;
        // With TOP|RIGHT gravity, x and y are offsets from the top-right corner: 0 px from the
        // right edge, 200 px down. The 100x100 window uses TYPE_PHONE, which needs overlay
        // permission, and FLAG_NOT_FOCUSABLE leaves key input with the app behind.
        layoutParams.y = 200;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Window is no longer required ==> close it
        if (imageView != null) {
            // onStartCommand keeps one view at a time, and this is the one it holds.
            windowManager.removeView(imageView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context=getApplicationContext();

        // A start while running replaces the view of the start before, so only one shows.
        if (imageView != null) {
            windowManager.removeView(imageView);
        }
        // To make imageView global to access inside onDestroy()
        imageView = new ImageView(context);

        imageView.setImageResource(R.mipmap.ic_app_logo);

        imageView.setOnTouchListener(new DragTouchListener());

        // The shared layoutParams keep a replacing view where the one before was dragged.
        windowManager.addView(imageView, layoutParams);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Drags the overlay by moving its whole window, not the view inside it.
     */
    public class DragTouchListener implements View.OnTouchListener {
        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Press down
                case MotionEvent.ACTION_DOWN:
                    initialX = layoutParams.x;
                    initialY = layoutParams.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    // Returning true on DOWN is what makes the later MOVE events arrive.
                    return true;

                // Raise up
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_HOVER_ENTER:
                    return true;

                // Move
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates are screen based, so the delta stays valid while the window
                    // moves. For example, down at (500,300) with x=0, y=200, then a move to
                    // (520,350) gives x=20, y=250.
                    layoutParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                    layoutParams.y = initialY + (int) (event.getRawY() - initialTouchY);

                    // Update the layout with new X & Y coordinate
                    windowManager.updateViewLayout(v, layoutParams);
                    return true;

                default: return false;
            }
        }
    }
}
