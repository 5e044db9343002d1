package com.renberio.symatrack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.renberio.ultradronenew.AirSld;
import com.renberio.ultradronenew.IjkStartActivity;

/**
 * Track flight: the finger draws a path (smoothed with quadratic Bézier segments); when it lifts,
 * the ball (IjkStartActivity.trackball) runs along the path in Translate_Time seconds and
 * AirSld.elev/aile follow its direction of travel (right and up above 128), back to 128 at the end.
 */
public class DrawingWithBezier extends View {

    // 轨迹飞行时间(秒), 速度按钮设为 5/7/9
    public static double Translate_Time = 5;

    // the track view on screen, for the static calls of the flight screen
    private static DrawingWithBezier instance;
    private static ValueAnimator animator;

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public DrawingWithBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Ball to the view's centre, old path cleared. */
    public static void initBallPosition() {
        if (instance == null) return;
        endAnimator();
        instance.path.reset();
        instance.invalidate();
        instance.moveBall(instance.getWidth() / 2f, instance.getHeight() / 2f);
    }

    /** Stops a moving ball; elev/aile back to 128. */
    public static void endAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        AirSld.elev = 128;
        AirSld.aile = 128;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // the ball shows with the track view
        if (IjkStartActivity.trackball != null) IjkStartActivity.trackball.setVisibility(visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // after this layout pass, when the ball has its own place and size
        post(() -> {
            if (animator == null && path.isEmpty()) moveBall(getWidth() / 2f, getHeight() / 2f);
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a new track replaces the old one
                endAnimator();
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                startBall();
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    // runs the ball along the path; the tangent gives the stick values
    private void startBall() {
        final PathMeasure measure = new PathMeasure(path, false);
        if (measure.getLength() <= 0) return;
        final float[] pos = new float[2], tan = new float[2];
        animator = ValueAnimator.ofFloat(0, measure.getLength());
        animator.setDuration((long) (Translate_Time * 1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            measure.getPosTan((float) animation.getAnimatedValue(), pos, tan);
            moveBall(pos[0], pos[1]);
            AirSld.aile = stick(tan[0]);
            AirSld.elev = stick(-tan[1]);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) animator = null;
                AirSld.elev = 128;
                AirSld.aile = 128;
            }
        });
        animator.start();
    }

    private static int stick(float unit) {
        return Math.max(0, Math.min(255, Math.round(128 + unit * 127)));
    }

    // centres the ball on (x, y) of this view, whatever the ball's parent is
    private void moveBall(float x, float y) {
        View ball = IjkStartActivity.trackball;
        if (ball == null || !(ball.getParent() instanceof View)) return;
        int[] me = new int[2], parent = new int[2];
        getLocationInWindow(me);
        ((View) ball.getParent()).getLocationInWindow(parent);
        ball.setX(me[0] - parent[0] + x - ball.getWidth() / 2f);
        ball.setY(me[1] - parent[1] + y - ball.getHeight() / 2f);
    }
}
