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
 * Composites one page: the background layer, then the panels in list order (later entries on top),
 * then the front layer. Every layer and the composite are 600x338 ARGB_8888, and the layers are
 * created only when first needed.
 */
public class PageRenderer {
    private static final String TAG = PageRenderer.class.getSimpleName();
    /**
     * Background layer of current page. Underlying panels and filling with color
     */
    private Bitmap backgroundBitmap;
    /**
     * Front layer of current page. Overlaying panels and filling with color
     */
    private Bitmap frontBitmap;
    /**
     * Large bitmap that is used to render all panels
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
    private List<BitmapItem> panels;
    private Paint paint;

    /**
     * The composite is created at once because draw() always erases and draws it. The two layers
     * stay null until a stroke, fill or load needs them.
     */
    public PageRenderer(Paint paint) {
        this.panels = new ArrayList<>();
        this.paint = paint;
        initComposite();
    }

    private void loadBackground(File backgroundFile, Context context) {
        Bitmap file = BitmapFactory
                .decodeFile(backgroundFile.getAbsolutePath());
        // The copy must be mutable, because a Canvas is built on it below.
        backgroundBitmap = BitmapLoader.copyThroughTempFile(context, file);
        // restoreBackgroundLayer() draws this snapshot back, so it holds the layer as it was
        // loaded.
        backgroundBackup = Bitmap.createBitmap(backgroundBitmap);
        backgroundCanvas = new Canvas(backgroundBitmap);
    }

    private void loadFront(File frontFile, Context context) {
        Bitmap file = BitmapFactory
                .decodeFile(frontFile.getAbsolutePath());
        frontBitmap = BitmapLoader.copyThroughTempFile(context, file);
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
     * Hit-tests from the end of the list, i.e. the topmost panel first. A hit panel is moved to
     * the top. Returns the panel with its old index, or -1 if it was already on top. Returns null
     * on a miss, or when the topmost hit is exceptedItem, even if another panel lies beneath it.
     */
    Pair<BitmapItem, Integer> findPanelAt(float cx, float cy, BitmapItem exceptedItem) {
        BitmapItem item = null;
        int oldIndex = -1;
        for (int index = panels.size() - 1; index >= 0; index--) {
            if (ComicsPanelEditorView.rectContains(cx, cy, panels.get(index).getTransformedBounds())) {
                item = panels.get(index);
                oldIndex = index;
                break;
            }
        }
        Pair<BitmapItem, Integer> result = null;
        if (item != null && item != exceptedItem) {

            // movePanelTo(oldIndex) puts the panel back where it was.
            if (panels.size() - 1 != oldIndex) {
                panels.remove(oldIndex);
                panels.add(item);
                result = new Pair<>(item, oldIndex);
            } else {
                result = new Pair<>(item, -1);
            }
        }
        return result;
    }

    public List<BitmapItem> getPanels() {
        return panels;
    }

    /**
     * Bounds used by findPanelAt are only refreshed here, so hit-testing reflects the last draw.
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

        // Without a background layer the panels get a white backdrop. Otherwise the composite
        // stays transparent so the background shows through.
        compositeBitmap.eraseColor(backgroundCanvas == null ? Color.WHITE : Color.TRANSPARENT);
        for (BitmapItem item : panels) {
            Matrix matrix = new Matrix();
            final float sx = item.getScaleX();
            final float sy = item.getScaleY();
            // Order matters: scale, then translate, then rotate about the centre of the placed
            // panel.
            matrix.postScale(sx, sy);
            matrix.postTranslate(item.getTranslation().x, item.getTranslation().y);
            matrix.mapRect(item.getTransformedBounds(), item.getBounds());
            final float cx = item.getTransformedBounds().centerX();
            final float cy = item.getTransformedBounds().centerY();
            final float rotation = item.getRotation();
            // The first mapRect supplied the unrotated centre for this pivot.
            matrix.postRotate(rotation, cx, cy);
            // Final axis-aligned bounds of the rotated panel, as used for hit-testing.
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

    public void addPanel(BitmapItem bitmapItem) {
        panels.add(bitmapItem);
    }

    /**
     * Returns false when the point is outside the layer. Returns true otherwise, even when the
     * pixel already has mColor and nothing is filled.
     */
    public boolean fillAt(float cx, float cy, int mColor, PanelLayer mLayer) {
        Bitmap mLayerBitmap = null;
        if (mLayer == PanelLayer.BACKGROUND) {
            mLayerBitmap = backgroundBitmap;
        } else {
            mLayerBitmap = frontBitmap;
        }
        // Filling a missing layer creates it first: white for the background, transparent for the
        // front.
        if (mLayerBitmap == null) {
            switch (mLayer) {
                case BACKGROUND:
                    initBackground();
                    mLayerBitmap = backgroundBitmap;
                    break;
                case FRONT:
                    initFront();
                    mLayerBitmap = frontBitmap;
                    break;
            }
        }
        // Checked before the int casts so that a value like -0.5 is not truncated to 0.
        if (cx >= 0 && cx < mLayerBitmap.getWidth() && cy >= 0 && cy < mLayerBitmap.getHeight()) {
            final int currentPixel = mLayerBitmap.getPixel((int) cx, (int) cy);
            if (currentPixel != mColor) {
                FloodFill ff = new FloodFill(mLayerBitmap, currentPixel, mColor);
                ff.floodFill((int) cx, (int) cy);
            }
            return true;
        } else return false;
    }

    /**
     * Takes the top panel and reinserts it at targetPosition, so targetPosition must be between 0
     * and size - 1.
     */
    public void movePanelTo(int targetPosition) {
        BitmapItem item = panels.remove(panels.size() - 1);
        panels.add(targetPosition, item);
    }

    public Bitmap getFrontBitmap() {
        return frontBitmap;
    }

    /**
     * Raises the panel at indexToRemove to the top.
     */
    public void movePanelToFront(int indexToRemove) {
        BitmapItem item = panels.remove(indexToRemove);
        panels.add(item);
    }

    public void removePanel(BitmapItem item) {
        panels.remove(item);
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void appendPanel(BitmapItem newItem) {
        panels.add(newItem);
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
