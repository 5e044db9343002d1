package com.renberio.ultradronenew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen stick: a square pad with a round knob that follows the finger. The knob's offset from
 * the pad's centre sets two of the static stick values (0..255, 128 = centre): up and right above
 * 128, down and left below, in proportion to the distance. Release puts the knob and both values
 * back to centre.
 */
public class AirSld extends View {

    // 摇杆值, 0..255, 128 为中位
    public static int thro = 128, elev = 128, rudd = 128, aile = 128;
    // 重力模式: elev/aile 由 Accelerate 控制
    public static boolean gravitymode = false;

    /**
     * 1: vertical elev, horizontal aile; 2: vertical thro, horizontal rudd; 3: vertical elev,
     * horizontal rudd; 4: vertical thro, horizontal aile.
     */
    public int mode = 1;
    // pad size, knob size, knob top-left inside the pad
    public float airsize;
    public float radius;
    public float currentX, currentY;

    private final Paint padPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AirSld(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the flight screen sizes the pad to half the screen height before it is laid out
        airsize = MainActivity.height / 2;
        radius = airsize / 3;
        currentX = currentY = (airsize - radius) / 2;
        padPaint.setColor(0x66FFFFFF);
        knobPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(airsize / 2, airsize / 2, airsize / 2, padPaint);
        canvas.drawCircle(currentX + radius / 2, currentY + radius / 2, radius / 2, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // knob centre follows the finger, kept inside the pad
                float travel = (airsize - radius) / 2;
                float dx = Math.max(-travel, Math.min(travel, event.getX() - airsize / 2));
                float dy = Math.max(-travel, Math.min(travel, event.getY() - airsize / 2));
                currentX = travel + dx;
                currentY = travel + dy;
                setValues(toValue(-dy, travel), toValue(dx, travel));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                exitSld();
                break;
        }
        invalidate();
        return true;
    }

    // distance from centre -> 0..255 around 128
    private static int toValue(float d, float travel) {
        int v = travel > 0 ? Math.round(128 + d / travel * 128) : 128;
        return Math.max(0, Math.min(255, v));
    }

    // sets this stick's pair; elev and aile belong to the tilt while gravity mode is on
    private void setValues(int vertical, int horizontal) {
        if (mode == 2 || mode == 4) {
            thro = vertical;
        } else if (!gravitymode) {
            elev = vertical;
        }
        if (mode == 2 || mode == 3) {
            rudd = horizontal;
        } else if (!gravitymode) {
            aile = horizontal;
        }
    }

    /** Knob back to the centre and this stick's values back to 128. */
    public void exitSld() {
        currentX = currentY = (airsize - radius) / 2;
        setValues(128, 128);
        postInvalidate();
    }
}
