/*
 * Holds one horizontal run of filled pixels, columns startX to endX inclusive on row y, queued by
 * a flood fill.
 */
package ru.ralrira.spudidraw.images;

public class FillSpan {
    public int startX;
    public int endX;
    public int y;
    final FloodFill owner;

    public FillSpan(FloodFill owner, int startX, int endX, int y) {
        this.owner = owner;

        this.startX = startX;
        this.endX = endX;
        this.y = y;
    }
}
