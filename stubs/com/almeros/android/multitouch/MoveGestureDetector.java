package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Stand-in for the move gesture detector: on every move it reports how far the focus point (the
 * mean of the pointers down) has travelled since the previous event.
 */
public class MoveGestureDetector {
    private final SimpleOnMoveGestureListener listener;
    private PointF focus;
    private final PointF delta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            focus = null;
            return true;
        }
        // A lifted pointer no longer counts towards the focus.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        PointF current = new PointF(x / count, y / count);
        boolean handled = true;
        if (action == MotionEvent.ACTION_MOVE && focus != null) {
            delta.set(current.x - focus.x, current.y - focus.y);
            handled = listener.onMove(this);
        }
        focus = current;
        return handled;
    }

    /** The focus movement since the previous event. */
    public PointF getFocusDelta() {
        return delta;
    }

    /** The move gesture listener: onMove is called on every move. */
    public abstract static class SimpleOnMoveGestureListener {
        public abstract boolean onMove(MoveGestureDetector detector);
    }
}
