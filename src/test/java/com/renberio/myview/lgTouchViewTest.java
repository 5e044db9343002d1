/*
 * Sends synthetic touches along x to an lgTouchView and checks three things: Value moves by the
 * dragged share of the 200 px width times MaxValue minus MinValue, it stays within that range, and
 * each step is reported through Interface. The callback records value and event code as strings in
 * calls, which the assertions compare in order.
 */
package com.renberio.myview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The slider view (no screen of the app holds one, so it is built on its own, 200 px wide). */
@RunWith(RobolectricTestRunner.class)
public class lgTouchViewTest {

    private lgTouchView slider;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        slider = new lgTouchView(RuntimeEnvironment.getApplication(), null);
        slider.setLayoutParams(new FrameLayout.LayoutParams(200, 40));
        // Locale.ROOT keeps a point as the decimal mark whatever the machine's locale, so the
        // strings match the expected list.
        slider.Interface = (value, event) -> calls.add(String.format(Locale.ROOT, "%.1f/%d", value, event));
    }

    private void touch(int action, float x) {
        // y 20 is the middle of the 40 px height.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, 20, 0);
        slider.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void dragMovesValueByItsShareOfTheWidthWithinTheRange() {
        slider.Value = 0.5f;
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 120);     // a tenth of the width
        assertEquals(0.6f, slider.Value, 1e-5);
        touch(MotionEvent.ACTION_MOVE, 400);     // past the end
        touch(MotionEvent.ACTION_MOVE, 340);     // back 60 px from the clamped end
        touch(MotionEvent.ACTION_UP, 340);
        // The codes show 1 for down, 2 for each move and 3 for up. The move to 340 counts from the
        // last x of 400, not from where the value hit the end: -60/200 gives 1.0 - 0.3 = 0.7.
        assertEquals(List.of("0.5/1", "0.6/2", "1.0/2", "0.7/2", "0.7/3"), calls);
    }

    @Test
    public void rangeNotStartingAtZeroAndDisabledSlider() {
        slider.MinValue = 10;
        slider.MaxValue = 20;
        slider.Value = 15;
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 120);     // a tenth of the width is 1 of the range
        assertEquals(16f, slider.Value, 1e-4);
        // From x 120 this is -620 px, or -3.1 widths, which is -31 in range units, so the value
        // clamps at MinValue 10.
        touch(MotionEvent.ACTION_MOVE, -500);
        assertEquals(10f, slider.Value, 0);

        // While disabled, touches change neither Value nor calls.
        slider.Enable = false;
        calls.clear();
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 180);
        assertEquals(10f, slider.Value, 0);
        assertEquals(List.of(), calls);
    }
}
