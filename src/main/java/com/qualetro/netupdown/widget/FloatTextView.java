/*
 * Turns touches on a text view into drag, click, triple-click and long-press callbacks on one
 * OnMoveListener. Each ACTION_DOWN either starts a tap series or joins one begun under 600 ms
 * earlier, and the count decides whether a delayed click is posted, a triple click replaces it, or
 * a long press is armed. ACTION_MOVE reports the view's screen position and sets a flag that the
 * delayed runnables check, so a drag suppresses them.
 */
package com.qualetro.netupdown.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class FloatTextView extends TextView {
    private float lastRawX = 0f;
    private float lastRawY = 0f;
    private float downX = 0f;
    private float downY = 0f;
    private float offsetY = 0f;
    /**
     * Time of the first tap of the series; later taps leave it unchanged, so the 600 ms window
     * runs from that first tap.
     */
    private long lastClickTime = 0L;
    private int clickCount = 0;
    /**
     * The runnables read this when they run, not when they are posted.
     */
    private boolean moved = false;

    /**
     * Posted on the second tap of a series, so onClick fires 600 ms after that tap unless a third
     * tap removes it first.
     */
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!moved && listener != null) {
                listener.onClick();
            }
        }
    };

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!moved && listener != null) {
                listener.onLongPress();
            }
        }
    };

    public FloatTextView(Context context) {
        this(context, null);
    }

    public FloatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downX = event.getX();
                downY = event.getY();
                moved = false;

                long currTime = System.currentTimeMillis();
                // Taps within 600 ms of the first one count towards a double or triple click
                if (currTime - lastClickTime < 600) {
                    ++clickCount;
                    if (clickCount == 2) {
                        postDelayed(clickRunnable, 600);
                    } else if (clickCount == 3) {
                        removeCallbacks(clickRunnable);

                        if (listener != null) {
                            listener.onTripleClick();
                        }
                    }
                    // Taps inside the window skip the reset below, so from the fourth tap on
                    // nothing happens until the window lapses.
                    break;
                }
                lastClickTime = currTime;
                clickCount = 1;

                // Only the first tap of a series arms the long press. It is cancelled only on
                // ACTION_UP or ACTION_CANCEL, or suppressed by any move.
                postDelayed(longPressRunnable, 1200);
                break;

            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                // Compares with the previous event, not the down point, so only a step over one
                // pixel counts as movement.
                if (Math.abs(rawX - lastRawX) > 1 || Math.abs(rawY - lastRawY) > 1) {
                    moved = true;
                    if (listener != null) {
                        // Raw position minus the in-view touch point gives the view's top-left on
                        // screen, less offsetY; raw (300, 500), down (20, 10) and offsetY 50 give
                        // (280, 440).
                        listener.onMove((int) (rawX - downX), (int) (rawY - downY - offsetY));
                    }
                }

                lastRawX = rawX;
                lastRawY = rawY;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                break;

            default:
                break;
        }
        // Consuming every event keeps this view receiving the gesture's move and up events.
        return true;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    private OnMoveListener listener = null;

    public void setOnMoveListener(OnMoveListener l) {
        listener = l;
    }

    public interface OnMoveListener {
        public void onMove(int x, int y);

        public void onTripleClick();

        public void onClick();

        public void onLongPress();
    }
}
