/*
 * Robolectric tests of FloatTextView's touch gestures: each test builds MotionEvents with touch(),
 * dispatches them to a view attached to a live activity, advances the main looper with idle() so
 * delayed callbacks can fire, then compares the listener's log string against the exact callbacks
 * expected, in order.
 */
package com.qualetro.netupdown.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatTextViewTest {
    /**
     * Each callback appends a semicolon-terminated entry, so an assert checks both which callbacks
     * ran and their order.
     */
    private final StringBuilder log = new StringBuilder();
    private FloatTextView view;

    @Before
    public void attach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FloatTextView(activity);
        activity.setContentView(view);
        view.setOnMoveListener(new FloatTextView.OnMoveListener() {
            public void onMove(int x, int y) { log.append("move " + x + "," + y + ";"); }
            public void onTripleClick() { log.append("triple;"); }
            public void onClick() { log.append("click;"); }
            public void onLongPress() { log.append("long;"); }
        });
    }

    // Raw position (x, y); the grab point inside the view is 20, 10 from its top-left.
    private boolean touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // offsetLocation shifts only the view-local coordinates, so getX/getY read 20,10 while
        // getRawX/getRawY stay at x,y.
        event.offsetLocation(-(x - 20), -(y - 10));
        return view.dispatchTouchEvent(event);
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
    }

    private void idle(long millis) {
        // Runs the main-looper tasks that fall due within this span, which is what fires the
        // view's delayed click and long-press callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void dragReportsNewTopLeftAndSuppressesLongPress() {
        view.setOffsetY(24);
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        // A one-pixel move is expected to report nothing.
        touch(MotionEvent.ACTION_MOVE, 301, 201);
        assertEquals("", log.toString());
        touch(MotionEvent.ACTION_MOVE, 310, 250);
        idle(1300);
        // Expected top-left is raw position minus grab point minus offsetY: 310-20=290 and
        // 250-10-24=216; the long wait also shows the drag suppressed any long press.
        assertEquals("move 290,216;", log.toString());
    }

    @Test
    public void doubleTapClicksOnce600msAfterSecondTap() throws InterruptedException {
        tap();
        idle(1300);
        assertEquals("", log.toString());
        Thread.sleep(650); // the tap window runs on the real clock; this starts a new series
        tap();
        tap();
        // The click must not fire at 599 ms, but must fire by 1599 ms.
        idle(599);
        assertEquals("", log.toString());
        idle(1000);
        assertEquals("click;", log.toString());
    }

    @Test
    public void tripleTapCancelsPendingClick() {
        tap();
        tap();
        tap();
        idle(1300);
        assertEquals("triple;", log.toString());
    }

    @Test
    public void longPressOnlyWhenHeld1200ms() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        idle(1100);
        touch(MotionEvent.ACTION_UP, 300, 200);
        idle(500);
        assertEquals("", log.toString());
        // Same real-clock gap as in the double-tap test, so each press starts a fresh series.
        Thread.sleep(650);
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        touch(MotionEvent.ACTION_CANCEL, 300, 200);
        idle(1300);
        Thread.sleep(650);
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        idle(1200);
        assertEquals("long;", log.toString());
    }

    @Test
    public void withoutListenerEveryTouchIsConsumed() {
        view.setOnMoveListener(null);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 300, 200));
        assertTrue(touch(MotionEvent.ACTION_MOVE, 310, 250));
        assertTrue(touch(MotionEvent.ACTION_UP, 310, 250));
        // With no listener set, the test passes as long as a double tap and its delayed click
        // complete without throwing.
        tap();
        tap();
        idle(1300);
    }
}
