/*
 * Records one action by ActionType with an index, a count and optionally a BitmapItem.
 * Constructors that omit count or item leave them at 0 and null, and setCount can change the count
 * after creation.
 */
package ru.ralrira.spudidraw.drawing;

public class HistoryEntry {
    private ActionType type;
    private int index;
    private int count;

    /**
     * Null unless the four-argument constructor is used.
     */
    private BitmapItem bitmapItem;

    public HistoryEntry(ActionType type, int index) {
        this.type = type;
        this.index = index;
    }

    public HistoryEntry(ActionType type, int index, int count) {
        this.type = type;
        this.index = index;
        this.count = count;
    }

    public HistoryEntry(ActionType type, int index, int count, BitmapItem bitmapItem) {
        this.type = type;
        this.index = index;
        this.count = count;
        this.bitmapItem = bitmapItem;
    }

    public ActionType getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public BitmapItem getBitmapItem() {
        return bitmapItem;
    }
}
