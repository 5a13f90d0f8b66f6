/*
 * Holds one placed image: its rotation, translation and per-axis scale, its bounds plus a separate
 * rectangle for the transformed bounds, a path string, and the Bitmap itself. Gson writes the
 * annotated fields under the keys shown. The Bitmap is transient, so Gson leaves it out, and after
 * loading it stays null until setBitmap is called. CanvasHistory changes items in place through
 * rotateBy, translate and scale.
 */
package ru.ralrira.spudidraw.drawing;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

public class BitmapItem {

    @SerializedName("scaleX")
    private float scaleX;

    @SerializedName("bounds")
    private RectF bounds;

    @SerializedName("translation")
    private PointF translation;

    @SerializedName("scaleY")
    private float scaleY;

    @SerializedName("transformedBounds")
    private RectF transformedBounds;

    @SerializedName("rotation")
    private float rotation;

    @SerializedName("path")
    private String path;

    private transient Bitmap bitmap;

    public BitmapItem(Bitmap bitmap, float rotation, PointF translation,
                      float scaleX, float scaleY, RectF bounds, String path) {
        this.scaleX = scaleX;
        this.bounds = bounds;
        this.translation = translation;
        this.scaleY = scaleY;
        // Starts as a copy of bounds, so later changes to one rectangle do not reach the other;
        // bounds and translation themselves are kept by reference.
        this.transformedBounds = new RectF(bounds);
        this.rotation = rotation;
        this.path = path;
        this.bitmap = bitmap;
    }

    /**
     * Copies bounds, translation and transformed bounds into new objects but shares the Bitmap, so
     * editing the copy's geometry leaves the origin alone.
     */
    public BitmapItem(BitmapItem origin) {
        this.scaleX = origin.getScaleX();
        this.bounds = new RectF(origin.getBounds());
        this.translation = new PointF(origin.getTranslation().x, origin.getTranslation().y);
        this.scaleY = origin.getScaleY();
        this.transformedBounds = new RectF(origin.getTransformedBounds());
        this.rotation = origin.getRotation();
        this.path = origin.getPath();
        this.bitmap = origin.getBitmap();
    }

    public String getPath() {
        return path;
    }

    public void rotateBy(float rotation) {
        // Subtracts the argument: a rotation of 30 becomes 20 after rotateBy(10).
        this.rotation -= rotation;
    }

    public void scale(float mX, float mY) {
        this.scaleX *= mX;
        this.scaleY *= mY;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void translate(PointF translation) {
        // Changes the stored PointF in place; that is the object passed to the constructor and
        // returned by getTranslation, so holders of it see the change.
        this.translation.x += translation.x;
        this.translation.y += translation.y;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public PointF getTranslation() {
        return translation;
    }

    public RectF getBounds() {
        return bounds;
    }

    public RectF getTransformedBounds() {
        return transformedBounds;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
