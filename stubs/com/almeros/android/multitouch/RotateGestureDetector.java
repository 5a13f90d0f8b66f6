package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Stand-in for the rotate gesture detector: while two pointers are down it reports, on every move,
 * how many degrees the line between them has turned since the previous event, positive when it
 * turns counter-clockwise on the screen.
 */
public class RotateGestureDetector {
    private final SimpleOnRotateGestureListener listener;
    private float angle = Float.NaN;
    private float delta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            angle = Float.NaN;
            return true;
        }
        float current = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        boolean handled = true;
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(angle)) {
            delta = angle - current;
            // The shorter way round: a turn from 179 to -179 degrees is 2 degrees, not 358.
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            handled = listener.onRotate(this);
        }
        angle = current;
        return handled;
    }

    /** The rotation in degrees since the previous event. */
    public float getRotationDegreesDelta() {
        return delta;
    }

    /** The rotate gesture listener: onRotate is called on every two-finger move. */
    public abstract static class SimpleOnRotateGestureListener {
        public abstract boolean onRotate(RotateGestureDetector detector);
    }
}
