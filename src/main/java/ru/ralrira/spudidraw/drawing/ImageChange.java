/*
 * Records one image added or removed, plus an index; CanvasHistory undoes and redoes it by
 * appending or removing the item.
 */
package ru.ralrira.spudidraw.drawing;

public class ImageChange {
    private ChangeType type;
    private BitmapItem item;
    private int index;

    public ImageChange(ChangeType type, BitmapItem item, int index) {
        this.type = type;
        this.item = item;
        this.index = index;
    }

    public ChangeType getType() {
        return type;
    }

    public BitmapItem getItem() {
        return item;
    }
}
