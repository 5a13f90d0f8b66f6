package ru.ralrira.spudidraw.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Converts touches from view pixels into page coordinates using the pan offset and the zoom, then
 * dispatches press, drag and release.
 */
public abstract class DrawingView extends View {

    /** The bitmap paint */
    protected Paint bitmapPaint;
    /** Mode of the tool */
    protected int toolMode = 1;

    /** Coords of touch point */
    protected float startX;

    /** Coords of touch point */
    protected float startY;

    /** Canvas drawing paint */
    protected Paint paint;

    /** Zoom factor */
    protected float scaleFactor = 1.0f;

    /** Panning X coordinate */
    protected float posX = 20;

    /** Panning Y coordinate */
    protected float posY = 20;
    /** Inner context reference */
    protected Context context;

    /**
     * Coordinates passed to these callbacks are already in page space.
     */
    protected abstract void onPress(float cx, float cy);
    protected abstract void onMotion(MotionEvent event);
    protected abstract void onRelease(float cx, float cy);
    protected abstract void onDrag(float cx, float cy);

    /**
     * Must be overriden.
     * @param toolMode New tool mode
     */
    public abstract void setToolMode(int toolMode);

    /**
     * Public constructor
     * @param context Passed to {@link android.view.View}
     */
    public DrawingView(Context context) {
        super(context);
        initPaint(context);
    }
    /**
     * Constructor
     * @param context Passed to {@link android.view.View}
     * @param attrs Constructor attributes
     */
    protected DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * @param context Passed to {@link android.view.View}
     * @param attrs Constructor attributes
     * @param defStyle Style attributes
     */
    protected DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    /**
     * Initializes {@link #paint} and {@link #bitmapPaint}
     */
    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4f);
    }

    /**
     * Returns current brush color
     * @return Drawing color
     */
    public int getBrushColor() {
        return paint.getColor();
    }

    /**
     * Sets current brush color
     * @param color New drawing color
     */
    public void setBrushColor(int color) {
        paint.setColor(color);
    }

    /**
     * Returns current brush size
     * @return Drawing brush stroke width
     */
    public int getBrushSize() {
        // The stroke width is truncated, so 4.7 is reported as 4.
        return (int)paint.getStrokeWidth();
    }

    /**
     * Sets current brush size
     * @param size Brush stroke width
     */
    public void setBrushSize(int size) {
        paint.setStrokeWidth(size);
    }

    /**
     * @return Panning X coordinate
     */
    public float getPosX() {
        return posX;
    }

    /**
     * @param posX Panning X coordinate
     */
    public void setPosX(float posX) {
        this.posX = posX;
    }

    /**
     * @return Panning Y coordinate
     */
    public float getPosY() {
        return posY;
    }

    /**
     * @param posY Panning Y coordinate
     */
    public void setPosY(float posY) {
        this.posY = posY;
    }

    /**
     * @return Current zoom factor
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * @param scaleFactor Zoom factor to set
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
    /**
     * Returns true so the view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onMotion sees every event raw, before the conversion below.
        onMotion(event);
        // !!! Note, that event coordinates are relative to view position
        // So no need to substract xOff and yOff
        float x = event.getX();
        float y = event.getY();
        // scaleFactor must be nonzero. For example x 220 with posX 20 and scale 2 gives 100.
        float cx = (x - posX) / this.scaleFactor;
        float cy = (y - posY) / this.scaleFactor;
        // Only DOWN, MOVE and UP are dispatched. Pointer and cancel actions reach only onMotion.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPress(cx, cy);
                break;
            case MotionEvent.ACTION_MOVE:
                onDrag(cx, cy);
                break;
            case MotionEvent.ACTION_UP:
                onRelease(cx, cy);
                break;
        }
        return true;
    }
}
