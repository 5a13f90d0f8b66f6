/*
 * Fills the connected area of pixels that match a target colour with one fill colour, starting
 * from a seed pixel and working on an int copy of the bitmap's pixels. setBitmap copies the pixels
 * in, and floodFill works on that copy and writes it back to the bitmap at the end. addSpan paints
 * a seed pixel, extends it left and right along its row while pixels match, and queues the
 * resulting run. floodFill takes runs off the queue and seeds new runs from matching pixels in the
 * rows directly above and below. The visited array, allocated anew on each floodFill call, stops
 * any pixel from being painted or queued twice.
 */
package ru.ralrira.spudidraw.images;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {
    protected Bitmap bitmap = null;
    /**
     * One flag per pixel, indexed like pixels (y * width + x).
     */
    protected boolean[] visited;
    protected Queue<FillSpan> spans;
    /**
     * Allowed distance per channel, in the order red, green, blue, alpha; matchesTarget accepts a
     * channel within target ± tolerance, inclusive.
     */
    protected int[] tolerance = {0, 0, 0, 0};
    protected int width = 0;
    protected int height = 0;
    protected int[] pixels = null;
    protected int fillColor = 0;
    protected int[] targetColor = {0, 0, 0, 0};


    public FloodFill(Bitmap bitmap, int targetColor, int fillColor) {

        // setBitmap must run first because it sets width, height and pixels, which initBuffers and
        // floodFill rely on.
        setBitmap(bitmap);
        setFillColor(fillColor);
        setTargetColor(targetColor);

    }

    protected void initBuffers() {
        visited = new boolean[pixels.length];
        spans = new LinkedList<FillSpan>();
    }

    public void setTargetColor(int targetColor) {
        this.targetColor[0] = Color.red(targetColor);
        this.targetColor[1] = Color.green(targetColor);
        this.targetColor[2] = Color.blue(targetColor);
        this.targetColor[3] = Color.alpha(targetColor);
    }

    public void floodFill(int x, int y) {

        int nextLineOffset;
        int prevLineOffset;

        // Each call starts with empty visited flags and an empty queue, but pixels still holds the
        // results of earlier fills.
        initBuffers();

        // A target whose red component is zero is replaced by the seed pixel's red, green and
        // blue; alpha keeps the value it had before.
        if (targetColor[0] == 0) {
            int c = pixels[y * width + x];
            targetColor[0] = (c >> 16) & 0x000000FF;
            targetColor[1] = (c >> 8) & 0x000000FF;
            targetColor[2] = (c) & 0x000000FF;
        }

        // The seed pixel is painted even if it doesn't match the target.
        addSpan(x, y);

        while (spans.size() > 0)
        {
            FillSpan span = spans.remove();

            // look at the row above the span
            if (span.y > 0)
            {
                // get the offset in the pixel array for the beginning of
                // the span
                prevLineOffset = width * (span.y - 1) + span.startX;

                // Each unvisited matching pixel seeds a new span, and addSpan marks that pixel's
                // whole run visited, so later pixels of the same run are skipped; a run at columns
                // 3 to 9 above a span at 2 to 8 is added once, from column 3.
                for (int i = span.startX; i <= span.endX; i++) {
                    if (!visited[prevLineOffset] &&
                            matchesTarget(prevLineOffset))
                        addSpan(i, span.y - 1);

                    prevLineOffset++;
                }
            }

            // look at the row below the span
            if (span.y < height - 1)
            {
                // get the offset in the pixel array for the beginning of the span
                nextLineOffset = width * (span.y + 1) + span.startX;

                for (int i = span.startX; i <= span.endX; i++) {
                    if (!visited[nextLineOffset] &&
                            matchesTarget(nextLineOffset))
                        addSpan(i, span.y + 1);

                    nextLineOffset++;
                }
            }
        }

        // Copies the whole edited array back in one call; Android requires the bitmap to be
        // mutable for setPixels.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }


    public void setBitmap(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.bitmap = bitmap;
        // Packed ARGB ints stored row by row, so pixel (x, y) sits at index y * width + x.
        this.pixels = new int[width * height];
        this.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Precondition: (x, y) lies inside the bitmap and initBuffers has run; the seed is painted
     * without a match test, and the run grows from it in both directions.
     */
    protected void addSpan(int x, int y) {
        int lineOffset = width * y + x;
        int startX = x;
        int endX = x;

        // set the pixel color in the bitmap
        pixels[lineOffset] = fillColor;
        visited[lineOffset] = true;

        // expand out to the left
        x--;
        lineOffset--;

        // x >= 0 is tested first so that the offset one step before column 0, which belongs to the
        // previous row or is -1, is never read.
        while (x >= 0 &&
                !visited[lineOffset] &&
                matchesTarget(lineOffset)) {
            pixels[lineOffset] = fillColor;
            visited[lineOffset] = true;

            startX = x;

            x--;
            lineOffset--;
        }

        // back to the starting pixel
        x = endX;
        // lineOffset moved during the left scan, so it is rebuilt from the seed column.
        lineOffset = width * y + x;

        // expand out to the right
        x++;
        lineOffset++;

        // x < width stops the scan before the offset wraps onto the next row.
        while (x < width &&
                !visited[lineOffset] &&
                matchesTarget(lineOffset)) {
            pixels[lineOffset] = fillColor;
            visited[lineOffset] = true;

            endX = x;

            x++;
            lineOffset++;
        }

        FillSpan span = new FillSpan(this, startX, endX, y);

        spans.offer(span);
    }

    protected boolean matchesTarget(int lineOffset) {
        // Unsigned shifts and masks give each channel as 0 to 255; with tolerance all zero as
        // initialised, only an exact match of all four channels passes, while target red 100 with
        // tolerance 5 would accept red 95 to 105.
        int r = (pixels[lineOffset] >>> 16) & 0xFF;
        int g = (pixels[lineOffset] >>> 8) & 0xFF;
        int b = (pixels[lineOffset]) & 0xFF;
        int a = Color.alpha(pixels[lineOffset]);

        if (r >= targetColor[0] - tolerance[0] &&
                r <= targetColor[0] + tolerance[0] &&
                g >= targetColor[1] - tolerance[1] &&
                g <= targetColor[1] + tolerance[1] &&
                b >= targetColor[2] - tolerance[2] &&
                b <= targetColor[2] + tolerance[2] &&
                a >= targetColor[3] - tolerance[3] &&
                a <= targetColor[3] + tolerance[3])
            return true;
        else
            return false;
    }
}
