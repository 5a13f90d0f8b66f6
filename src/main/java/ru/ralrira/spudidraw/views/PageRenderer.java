package ru.ralrira.spudidraw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.ralrira.spudidraw.drawing.BitmapItem;
import ru.ralrira.spudidraw.images.BitmapLoader;
import ru.ralrira.spudidraw.images.FloodFill;
import ru.ralrira.spudidraw.ui.PanelLayer;

/**
 * Composites one page: the background layer, then the items in list order (later entries on top),
 * then the front layer. Every layer and the composite are 600x338 ARGB_8888, and the layers are
 * created only when first needed.
 */
public class PageRenderer {
    private static final String TAG = PageRenderer.class.getSimpleName();
    /**
     * Background layer of current page. Underlying items and filling with color
     */
    private Bitmap backgroundBitmap;
    /**
     * Front layer of current page. Overlaying items and filling with color
     */
    private Bitmap frontBitmap;
    /**
     * Large bitmap that is used to render all items
     */
    private Bitmap compositeBitmap;
    private Canvas compositeCanvas;
    /**
     * Canvas for drawing directly to {@link #backgroundBitmap}
     */
    private Canvas backgroundCanvas;
    private Canvas frontCanvas;
    private Bitmap backgroundBackup;
    private Bitmap frontBackup;
    private List<BitmapItem> items;
    private Paint paint;

    /**
     * The composite is created at once because draw() always erases and draws it. The two layers
     * stay null until a stroke, fill or load needs them.
     */
    public PageRenderer(Paint paint) {
        this.items = new ArrayList<>();
        this.paint = paint;
        initComposite();
    }

    private void loadBackground(File backgroundFile, Context context) {
        Bitmap decoded = BitmapFactory
                .decodeFile(backgroundFile.getAbsolutePath());
        // The copy must be mutable, because a Canvas is built on it below.
        backgroundBitmap = BitmapLoader.copyThroughTempFile(context, decoded);
        // restoreBackgroundLayer() draws this snapshot back, so it holds the layer as it was
        // loaded.
        backgroundBackup = Bitmap.createBitmap(backgroundBitmap);
        backgroundCanvas = new Canvas(backgroundBitmap);
    }

    private void loadFront(File frontFile, Context context) {
        Bitmap decoded = BitmapFactory
                .decodeFile(frontFile.getAbsolutePath());
        frontBitmap = BitmapLoader.copyThroughTempFile(context, decoded);
        // restoreFrontLayer() draws this snapshot back.
        frontBackup = Bitmap.createBitmap(frontBitmap);
        frontCanvas = new Canvas(frontBitmap);
    }

    private void initComposite() {
        compositeBitmap = Bitmap.createBitmap(600, 338, Bitmap.Config.ARGB_8888);
        compositeCanvas = new Canvas(compositeBitmap);
    }

    private void initBackground() {
        backgroundBitmap = Bitmap.createBitmap(600, 338, Bitmap.Config.ARGB_8888);
        backgroundCanvas = new Canvas(backgroundBitmap);
        // A new background starts as opaque white, so filling and restoring behave like paper.
        backgroundCanvas.drawColor(Color.WHITE);
    }

    private void initFront() {
        frontBitmap = Bitmap.createBitmap(600, 338, Bitmap.Config.ARGB_8888);
        frontCanvas = new Canvas(frontBitmap);
    }

    /**
     * Hit-tests from the end of the list, i.e. the topmost item first. A hit item is moved to
     * the top. Returns the item with its old index, or -1 if it was already on top. Returns null
     * on a miss, or when the topmost hit is exceptedItem, even if another item lies beneath it.
     */
    Pair<BitmapItem, Integer> findItemAt(float cx, float cy, BitmapItem exceptedItem) {
        BitmapItem item = null;
        int oldIndex = -1;
        for (int index = items.size() - 1; index >= 0; index--) {
            if (ComicsPanelEditorView.rectContains(cx, cy, items.get(index).getTransformedBounds())) {
                item = items.get(index);
                oldIndex = index;
                break;
            }
        }
        Pair<BitmapItem, Integer> result = null;
        if (item != null && item != exceptedItem) {

            // moveItemTo(oldIndex) puts the item back where it was.
            if (items.size() - 1 != oldIndex) {
                items.remove(oldIndex);
                items.add(item);
                result = new Pair<>(item, oldIndex);
            } else {
                result = new Pair<>(item, -1);
            }
        }
        return result;
    }

    public List<BitmapItem> getItems() {
        return items;
    }

    /**
     * Bounds used by findItemAt are only refreshed here, so hit-testing reflects the last draw.
     * Paths are in canvas coordinates, and layers are drawn at (xOff, yOff).
     */
    public void draw(Canvas canvas, Paint strokePaint, float xOff, float yOff, Path bitmapBackgroundPath, Path bitmapFrontPath) {

        if (null != bitmapBackgroundPath && !bitmapBackgroundPath.isEmpty()) {
            if (backgroundCanvas == null) initBackground();
            backgroundCanvas.save();
            // Shifts canvas coordinates into layer pixels. With xOff 20, a path point at x 120
            // lands on layer x 100.
            backgroundCanvas.translate(-xOff, -yOff);
            backgroundCanvas.drawPath(bitmapBackgroundPath, strokePaint);
            backgroundCanvas.restore();
        }

        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, xOff, yOff, paint);
        }

        // Without a background layer the items get a white backdrop. Otherwise the composite
        // stays transparent so the background shows through.
        compositeBitmap.eraseColor(backgroundCanvas == null ? Color.WHITE : Color.TRANSPARENT);
        for (BitmapItem item : items) {
            Matrix matrix = new Matrix();
            final float sx = item.getScaleX();
            final float sy = item.getScaleY();
            // Order matters: scale, then translate, then rotate about the centre of the placed
            // item.
            matrix.postScale(sx, sy);
            matrix.postTranslate(item.getTranslation().x, item.getTranslation().y);
            matrix.mapRect(item.getTransformedBounds(), item.getBounds());
            final float cx = item.getTransformedBounds().centerX();
            final float cy = item.getTransformedBounds().centerY();
            final float rotation = item.getRotation();
            // The first mapRect supplied the unrotated centre for this pivot.
            matrix.postRotate(rotation, cx, cy);
            // Final axis-aligned bounds of the rotated item, as used for hit-testing.
            matrix.mapRect(item.getTransformedBounds(), item.getBounds());
            compositeCanvas.drawBitmap(item.getBitmap(), matrix, paint);
        }
        canvas.drawBitmap(compositeBitmap, xOff, yOff, paint);

        if (null != bitmapFrontPath && !bitmapFrontPath.isEmpty()) {
            if (frontCanvas == null) initFront();
            frontCanvas.save();
            frontCanvas.translate(-xOff, -yOff);
            frontCanvas.drawPath(bitmapFrontPath, strokePaint);
            frontCanvas.restore();
        }

        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, xOff, yOff, paint);
        }



    }

    /**
     * localPath is in view coordinates. (bitmapX, bitmapY) is where the layer sits, so the
     * translate maps the path onto layer pixels.
     */
    public void drawPathOnLayer(Path localPath, Paint paint, float bitmapX, float bitmapY, PanelLayer layer) {
        Canvas canvas = null;
        switch (layer) {
            case BACKGROUND:
                if (backgroundCanvas == null) initBackground();
                canvas = backgroundCanvas;
                break;
            case FRONT:
                if (frontCanvas == null) initFront();
                canvas = frontCanvas;
                break;
        }
        if (canvas != null) {
            canvas.save();
            canvas.translate(-bitmapX, -bitmapY);
            canvas.drawPath(localPath, paint);
            canvas.restore();
        }
    }

    public void loadLayer(File file, PanelLayer layer, Context context) {
        switch (layer) {
            case BACKGROUND:
                loadBackground(file, context);
                break;
            case FRONT:
                loadFront(file, context);
                break;
        }
    }

    public void addItem(BitmapItem bitmapItem) {
        items.add(bitmapItem);
    }

    /**
     * Returns false when the point is outside the layer. Returns true otherwise, even when the
     * pixel already has color and nothing is filled.
     */
    public boolean fillAt(float cx, float cy, int color, PanelLayer layer) {
        Bitmap layerBitmap = null;
        if (layer == PanelLayer.BACKGROUND) {
            layerBitmap = backgroundBitmap;
        } else {
            layerBitmap = frontBitmap;
        }
        // Filling a missing layer creates it first: white for the background, transparent for the
        // front.
        if (layerBitmap == null) {
            switch (layer) {
                case BACKGROUND:
                    initBackground();
                    layerBitmap = backgroundBitmap;
                    break;
                case FRONT:
                    initFront();
                    layerBitmap = frontBitmap;
                    break;
            }
        }
        // Checked before the int casts so that a value like -0.5 is not truncated to 0.
        if (cx >= 0 && cx < layerBitmap.getWidth() && cy >= 0 && cy < layerBitmap.getHeight()) {
            final int currentPixel = layerBitmap.getPixel((int) cx, (int) cy);
            if (currentPixel != color) {
                FloodFill ff = new FloodFill(layerBitmap, currentPixel, color);
                ff.floodFill((int) cx, (int) cy);
            }
            return true;
        } else return false;
    }

    /**
     * Takes the top item and reinserts it at targetPosition, so targetPosition must be between 0
     * and size - 1.
     */
    public void moveItemTo(int targetPosition) {
        BitmapItem item = items.remove(items.size() - 1);
        items.add(targetPosition, item);
    }

    public Bitmap getFrontBitmap() {
        return frontBitmap;
    }

    /**
     * Raises the item at indexToRemove to the top.
     */
    public void moveItemToFront(int indexToRemove) {
        BitmapItem item = items.remove(indexToRemove);
        items.add(item);
    }

    public void removeItem(BitmapItem item) {
        items.remove(item);
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void appendItem(BitmapItem newItem) {
        items.add(newItem);
    }

    /**
     * Clears to transparent before redrawing the snapshot. A layer with no snapshot ends up empty.
     */
    public void restoreFrontLayer() {
        if (null == frontBackup) {
            frontBackup = Bitmap.createBitmap(600, 338, Bitmap.Config.ARGB_8888);
        }
        if (null == frontCanvas) {
            initFront();
        }
        frontBitmap.eraseColor(Color.TRANSPARENT);
        frontCanvas.drawBitmap(frontBackup, 0, 0, paint);
    }

    public void restoreBackgroundLayer() {
        if (null == backgroundCanvas) {
            initBackground();
        }
        // White goes under the snapshot so its transparent areas come out white. A missing
        // snapshot leaves plain white.
        backgroundCanvas.drawColor(Color.WHITE);
        if (null == backgroundBackup) {
            backgroundBackup = Bitmap.createBitmap(600, 338, Bitmap.Config.ARGB_8888);
        }
        backgroundCanvas.drawBitmap(backgroundBackup, 0, 0, paint);
    }

    public Bitmap renderToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(600, 338, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Null paths mean nothing is stroked into the layers, so strokePaint is never used. Zero
        // offsets place the page at the bitmap origin.
        draw(canvas, null, 0, 0, null, null);
        return bitmap;
    }
}
