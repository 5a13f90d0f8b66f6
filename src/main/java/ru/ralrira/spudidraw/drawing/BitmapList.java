/*
 * Wraps a list of BitmapItem under the JSON key bitmaps; the list is kept by reference.
 */
package ru.ralrira.spudidraw.drawing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BitmapList {
    @SerializedName("bitmaps")
    private List<BitmapItem> bitmaps;

    public BitmapList(List<BitmapItem> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public List<BitmapItem> getBitmaps() {
        return bitmaps;
    }
}
