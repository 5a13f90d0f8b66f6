/*
 * Previews the brush size as a translucent filled disc centred in a thin circular outline as wide
 * as the view. The centre is recomputed on each size change, and setBrushSize stores the size and
 * requests a redraw.
 */
package ru.ralrira.spudidraw.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class BrushSizeToolView extends View {

    private int brushSize = 4;

    private Paint fillPaint;
    private Paint strokePaint;

    private PointF center = new PointF(0, 0);


    public BrushSizeToolView(Context context) {
        super(context);
        initPaints();
    }

    public BrushSizeToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BrushSizeToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0x99000000);
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        // Copies all of the fill paint's settings, so the outline keeps its colour and 1-unit
        // width and differs only in style.
        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getWidth() / 2 is integer division, so a 41-wide view gives 20 - 1 = 19.
        float radius = getWidth() / 2 - 1;

        canvas.drawCircle(center.x, center.y, radius, strokePaint);

        // keep the brush preview inside the outline circle
        float size = brushSize / 2f;
        // Example: brushSize 50 gives 25, and with radius 19 it is cut to 18.
        if (size >= radius - 1)
            size = radius - 1;

        canvas.drawCircle(center.x, center.y, size, fillPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.x = w / 2f;
        center.y = h / 2f;
        invalidate();
    }

    public void setBrushSize(int size) {
        brushSize = size;
        invalidate();
    }
}
