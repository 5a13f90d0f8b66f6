/*
 * Edits a comic page whose panels sit in a grid of 600 by 338 cells, columns wide, with each panel
 * held by a PageRenderer in the panels list. The touch callbacks onPress, onDrag and onRelease do
 * three things on the current panel: they draw strokes as paths on its background or front layer,
 * flood-fill it, or select and transform BitmapItems. onMotion feeds the scale, rotate and move
 * detectors. Each change is recorded in EditHistory, which undo and redo replay. drawPanels
 * renders the grid on screen with pan, zoom and selection outlines, and also into bitmaps for
 * export. currentPanel, selectedItem and the start* snapshot are shared state across these paths.
 */
package ru.ralrira.spudidraw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.ralrira.spudidraw.R;
import ru.ralrira.spudidraw.drawing.BitmapItem;
import ru.ralrira.spudidraw.drawing.BitmapList;
import ru.ralrira.spudidraw.drawing.LayerFile;
import ru.ralrira.spudidraw.drawing.PaintStyle;
import ru.ralrira.spudidraw.images.BitmapLoader;
import ru.ralrira.spudidraw.images.EditHistory;
import ru.ralrira.spudidraw.images.ImageStorage;
import ru.ralrira.spudidraw.images.Logger;
import ru.ralrira.spudidraw.ui.ComixPanelActivity;
import ru.ralrira.spudidraw.ui.PanelLayer;

public class ComicsPanelEditorView extends DrawingView {

    private Path activePath;
    private Path frontPath = new Path();
    /**
     * Index into panels. The grid-offset code reads it as row currentPanel / columns and column
     * currentPanel % columns.
     */
    private int currentPanel = 0;//currently selected panel
    /**
     * Read and reset by onRelease in mode 1: when true, the release commits the selected item's
     * transform instead of selecting.
     */
    boolean transformActive = false;
    boolean skipNextTap = false;//skip tap selection on next release
    private Paint selectionPaint;
    BitmapItem selectedItem;
    /**
     * Snapshot of the selected item's rotation, scaleX and translation, taken by
     * saveSelectionState; commitTransform diffs against it to build one history entry per gesture.
     */
    private float startScale,startRotation;
    private PointF startOffset;
    private static final String TAG = ComixPanelActivity.class.getSimpleName();
    List<PageRenderer> panels = new ArrayList<PageRenderer>();

    private Paint gridPaint,selectedPanelPaint;
    private Path backgroundPath = new Path();
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector dragDetector;
    private PanelLayer layer = PanelLayer.BACKGROUND;
    private EditHistory editHistory;
    /**
     * Grid width in panels. setColumnsCount never sets it to 0, since the grid math divides by it.
     */
    int columns = 1;
    boolean pinchRotationEnabled = true;
    public ComicsPanelEditorView(Context context) {
        super(context);
        initialize();
    }

    public ComicsPanelEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ComicsPanelEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Rasterises multi-line text in black at size 36 into a bitmap sized to fit. The height is the
     * sum of ascent plus descent for each line, the width is the widest line plus 4, and 12 dp of
     * padding is added below. Example: with ascent -34 and descent 9, each line adds 43, so two
     * lines give 86 plus 12 times density.
     */
    public static Bitmap renderText(Context c,String text){
        float density = c.getResources().getDisplayMetrics().density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(36);
        Rect bounds = new Rect();

        int w = 0,h =0;
        for(String line:text.split("\n")){
            textPaint.getTextBounds(line, 0, line.length(), bounds);
            // The compound assignment truncates each line's height to int before adding it.
            h += -textPaint.ascent() + textPaint.descent();
            if (bounds.width() > w){
                w = bounds.width();
            }
        }
        w = w+4;

        Bitmap renderedText = Bitmap.createBitmap(w, h +  (int)(12 * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedText);
        // bounds still holds the last measured line, which sets the first baseline and the left
        // offset for every line; the baseline starts 10 dp down.
        float y = -bounds.top + (int)(10 * density);

        for(String line:text.split("\n")){
            canvas.drawText(line, -bounds.left + 2, y, textPaint);
            y+= -textPaint.ascent() + textPaint.descent();
        }
        return renderedText;
    }
    /**
     * Requires a selected item. Multiplies scaleY by factor, clamps the result to 0.1–10 and keeps
     * scaleX's sign so a mirrored item stays mirrored. Example: scaleY 4, scaleX -4 and factor 3
     * give 12, clamped to 10, so the scale becomes (-10, 10).
     */
    void zoomBy(float factor) {
        float zoomFactor = Math.max(0.1f, Math.min(selectedItem.getScaleY() * factor , 10.0f));
        float sx = selectedItem.getScaleX() > 0f ? zoomFactor : -zoomFactor;
        selectedItem.setScale(sx, zoomFactor);
        invalidate();
    }
    /**
     * Draws the active stroke onto the current panel at its grid offset (px, py), choosing the
     * layer by whether the active path is backgroundPath. It then resets the path so the next
     * stroke starts empty. onRelease records the stroke in history before calling this.
     */
    private void commitPath(int px,int py){
        PageRenderer pr = panels.get(currentPanel);
        PanelLayer layer = activePath.equals(backgroundPath) ? PanelLayer.BACKGROUND : PanelLayer.FRONT;
        pr.drawPathOnLayer(activePath, paint, px, py, layer);
        activePath.reset();
        invalidate();
    }
    /**
     * Places panel i at column i % columns and row i / columns; with 2 columns, panel 3 sits at
     * (600, 338). With drawSelection true (on screen) the pan offset is applied and selection
     * outlines are drawn; with it false (export) drawing starts at the origin. Only the current
     * panel receives the live background and front paths, so an unfinished stroke shows there.
     */
    private void drawPanels(Canvas canvas,float scale,boolean drawSelection) {
        if(drawSelection) {
            canvas.translate(posX, posY);
        }
        canvas.scale(scale, scale);
        float currentY,currentX;
        for(int i = 0; i < panels.size();i++){
            PageRenderer panel = panels.get(i);
            currentY = (i / columns) * 338;
            currentX = (i % columns) * 600;
            if(i == currentPanel) {
                panel.draw(canvas, paint,currentX,currentY,backgroundPath,frontPath);
            }else {
                panel.draw(canvas, paint,currentX,currentY,null,null);
            }
            // Draws a bottom separator only when a panel exists in the row below.
            if(i < panels.size() - columns) {
                drawHorizontalGrid(canvas, currentX, currentY);
            }
            // Draws a right separator except after the last column.
            if((i + 1) % columns != 0) {
                drawVerticalGrid(canvas, currentX, currentY);
            }
        }
        if (drawSelection){
            // save and restore keep the panel offset from reaching later drawing on this canvas.
            canvas.save();
            currentX = (currentPanel % columns) * 600;
            currentY = (currentPanel / columns) * 338;
            canvas.translate(currentX,currentY);

            if(drawSelection && selectedItem != null){
                canvas.drawRect(selectedItem.getTransformedBounds(), selectionPaint);
            }
            if(drawSelection &&  currentPanel >= 0){
                canvas.drawRect(0, 0, 600, 338, selectedPanelPaint);
            }
            canvas.restore();
        }
    }

    /**
     * Divides by the zoom so the item follows the finger on screen; at scaleFactor 2, a 10-pixel
     * drag moves it 5 units.
     */
    void translateSelected(PointF dt) {
        PointF t = new PointF(dt.x / scaleFactor,dt.y / scaleFactor);
        selectedItem.translate(t);
        invalidate();
    }

    private void attachItemToPanel(BitmapItem item,PageRenderer pr){
        pr.appendItem(item);
    }

    /**
     * Loads each item's bitmap from its stored path before adding the item. The new panel is then
     * registered in history at its index, since history entries refer to panels by position.
     */
    private void addPanelFromData(BitmapList list) {
        PageRenderer panelRenderer = new PageRenderer(bitmapPaint);
        for(BitmapItem src:list.getBitmaps()){
            src.setBitmap(BitmapLoader.loadBitmap(context,src.getPath()));
            panelRenderer.addItem(src);
        }
        panels.add(panelRenderer);
        editHistory.insertItem(panels.size() - 1, panelRenderer);
    }

    /**
     * Inclusive on all four edges.
     */
    public static boolean rectContains(float x, float y, RectF rect) {
        return rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y;
    }
    void rotateSelected(float angle) {
        selectedItem.rotateBy(angle);
        invalidate();
    }
    private void drawHorizontalGrid(Canvas canvas, float startX, float currentY) {
        canvas.drawLine(startX, currentY + 338, 600 + startX, 338 + currentY, gridPaint);
    }
    /**
     * Maps grid coordinates to a panel index, or -1 outside the grid. The y bound admits rows
     * beyond the last panel, so the final range check catches empty cells: with 2 columns and 3
     * panels, (700, 400) gives 1 * 2 + 1 = 3, which returns -1.
     */
    private int panelIndexAt(float x,float y){
        int idx = -1;
        if(x >= 0 && x < (columns * 600) && y >=0 && y < (panels.size() * 338)){
            idx =  (int)(y / 338) * columns + (int)(x / 600);
        }
        return (idx >= 0 && idx < panels.size()) ? idx: -1;
    }
    private void selectAt(float x, float y) {
        //convert to local
        float translateY = y - (currentPanel / columns) * 338;
        float translateX = x - (currentPanel % columns) * 600;
        Pair<BitmapItem, Integer> result = panels.get(currentPanel).findItemAt(translateX, translateY, selectedItem);
        if (result != null) {
            selectedItem = result.first;
            int zOrder = result.second;
            // Only a z-order other than -1 is recorded as a reorder in history.
            if (zOrder != -1)
                editHistory.recordReorder(currentPanel, zOrder);
            // Snapshots the new selection so the next commitTransform measures from here.
            saveSelectionState();
            invalidate();
        } else {
            clearSelection();
        }
    }

    /**
     * Clears the selection first, so selectedItem never refers to an item on a panel other than
     * currentPanel.
     */
    private void setCurrentPanel(int index) {
        clearSelection();
        currentPanel = index;
        invalidate();
    }

    /**
     * Needs saveSelectionState to have run for this item, because startOffset is otherwise null.
     * It computes deltas from the current state back to the snapshot: rotation and translation as
     * differences, and scale as a ratio used for both axes. For example, a start scale of 1 and a
     * current scale of 2 give 0.5. Nothing is recorded when nothing changed; otherwise the
     * snapshot is refreshed for the next gesture.
     */
    private void commitTransform() {
        float r = startRotation - selectedItem.getRotation();
        PointF t = new PointF(startOffset.x - selectedItem.getTranslation().x,
                startOffset.y - selectedItem.getTranslation().y);
        float sx = startScale / selectedItem.getScaleX();
        if (r != 0 || t.x != 0 || t.y != 0 || sx != 1) {
            editHistory.recordTransform(currentPanel, selectedItem, r, t, sx, sx);
            saveSelectionState();
        }
    }
    private void saveSelectionState() {
        if (selectedItem != null) {
            startRotation = selectedItem.getRotation();
            startOffset = new PointF(selectedItem.getTranslation().x,
                    selectedItem.getTranslation().y);
            startScale = selectedItem.getScaleX();
        }
    }
    /**
     * Changes the paint only in mode 4. On the front layer, strokes clear pixels with PorterDuff
     * CLEAR; on the background, they paint white over it. Other modes keep the paint as
     * setToolMode left it.
     */
    private void updatePaintForLayer() {

        if (toolMode == 4) {
            switch (layer) {
                case FRONT:
                    paint.setColor(Color.TRANSPARENT);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    break;
                case BACKGROUND:
                    paint.setColor(Color.WHITE);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    break;
            }
        }
    }
    /**
     * Writes each panel's layers as PNGs named by panel position, such as 0_bg.png and 0_frg.png.
     * Returns one LayerFile per panel, in panel order, with a null name for any layer whose bitmap
     * is null.
     */
    public List<LayerFile> exportPanels(File outFolder){
        List<LayerFile> result = new ArrayList<LayerFile> ();
        int cnt = 0;
        for(PageRenderer pr:panels){
            String bgFileName = null,frFileName = null;
            Bitmap background = pr.getBackgroundBitmap();
            if(background != null) {
                File out = new File(outFolder, cnt + "_bg" + ".png");
                ImageStorage.compressToFile(background, out);
                bgFileName = out.getName();
            }
            Bitmap front = pr.getFrontBitmap();
            if(front != null) {
                File out = new File(outFolder, cnt + "_frg" + ".png");
                ImageStorage.compressToFile(front, out);
                frFileName = out.getName();
            }
            LayerFile lf = new LayerFile(bgFileName,frFileName);
            result.add(lf);
            cnt++;
        }
        return result;
    }

    /**
     * activePath starts as backgroundPath, matching the BACKGROUND default of layer. The panel
     * outline paint uses alpha 0x20 and a 10-pixel stroke.
     */
    public void initialize() {
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(context.getResources().getColor(R.color.selection));
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(1.0f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        rotateDetector = new RotateGestureDetector(context,new TapListener(this));
        dragDetector = new MoveGestureDetector(context,new PanListener(this));
        activePath = backgroundPath;

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStrokeWidth(4);

        selectedPanelPaint = new Paint();
        selectedPanelPaint.setColor(0x20000000);
        selectedPanelPaint.setStyle(Paint.Style.STROKE);
        selectedPanelPaint.setStrokeWidth(10);

        editHistory = new EditHistory(paint,bitmapPaint,this);
    }
    /**
     * Stores the press point for onDrag's smoothing. In modes 2 and 4, a press on another panel
     * makes that panel current, and a path starts only if the press lands on a panel. Mode 3 only
     * switches panel and leaves the fill to onRelease.
     */
    @Override
    protected void onPress(float x, float y) {
        startX = x;
        startY = y;

        switch (toolMode) {
            case 2:
            case 4:
                int paintIndex  = panelIndexAt(x,y);
                if(paintIndex != -1 && paintIndex != currentPanel) {
                    setCurrentPanel(paintIndex);
                }
                if(paintIndex != -1) {
                    activePath.moveTo(x, y);
                    invalidate();
                }
                break;
            case 3:
                int panelIndex = panelIndexAt(x,y);
                if(panelIndex != -1 && panelIndex != currentPanel) {
                    setCurrentPanel(panelIndex);
                }
        }
    }
    /**
     * Changes only the panels list, not edit history or currentPanel.
     */
    public void removePanelAt(int index){
        panels.remove(index);
    }

    /**
     * Changes only the panels list, not edit history or currentPanel.
     */
    public void insertPanel(int idx,PageRenderer pr) {
        panels.add(idx,pr);
    }

    /**
     * Places the bitmap at the panel origin, unrotated and at scale 1, with bounds equal to its
     * size, and records the add for undo.
     */
    public void addBitmapItem(Bitmap drawable,String path) {
        BitmapItem item = new BitmapItem(drawable,0f, new PointF(0,0), 1, 1,new RectF(0, 0, drawable.getWidth(), drawable.getHeight()),path);
        panels.get(currentPanel).addItem(item);
        editHistory.recordAdd(currentPanel,item);
        invalidate();
    }

    public void drawVerticalGrid(Canvas canvas, float startX, float currentY) {
        canvas.drawLine(600 + startX, currentY, 600 + startX, 338 + currentY, gridPaint);
    }


    /**
     * Every event reaches all three detectors, so pinch, rotate and drag can fire from the same
     * gesture.
     */
    @Override
    protected void onMotion(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        rotateDetector.onTouchEvent(ev);
        dragDetector.onTouchEvent(ev);
    }

    public void setPanelImage(File background,PanelLayer layer,int panelNumber){
        PageRenderer pr = panels.get(panelNumber);
        pr.loadLayer(background,layer,context);
    }

    public void addTextItem(String text){
        addBitmapItem(renderText(context,text),null);
    }

    public void loadPanels(List<BitmapList> panels) {
        for(BitmapList src:panels){
            addPanelFromData(src);
        }
        invalidate();
    }

    /**
     * Appends a blank panel and registers it in history at its index. markAdded also records an
     * add marker; removeCurrentPanel's replacement panel passes false.
     */
    public  void addEmptyPanel(boolean markAdded){
        PageRenderer pr = new PageRenderer(bitmapPaint);
        panels.add(pr);
        editHistory.insertItem(panels.size() - 1,pr);
        if(markAdded) {
            editHistory.recordAddMarker(panels.size() - 1);
        }
        invalidate();
    }
    public void clearSelection(){
        if(selectedItem != null) {
            selectedItem = null;
            invalidate();
        }
    }
    /**
     * Ignores points outside every panel. In modes 2 and 4, once the finger has moved at least 4
     * units on either axis, the path is extended by a quadratic curve. The previous point is the
     * control and the midpoint is the end, so from (0,0) to (10,6) the curve ends at (5,3) and
     * (10,6) becomes the new start.
     */
    @Override
    protected void onDrag(float x, float y) {
        int idx = panelIndexAt(x, y);
        if (idx == -1)
            return;
        switch (toolMode) {
            case 2:
            case 4:
                float dx = Math.abs(x - startX);
                float dy = Math.abs(y - startY);
                if (dx >= 4 || dy >= 4) {
                    activePath.quadTo(startX, startY, (x + startX) / 2, (y + startY) / 2);
                    startX = x;
                    startY = y;
                    invalidate();
                }
                break;
        }
    }

    /**
     * Needs at least one panel; renders only the first one, to pv.png.
     */
    public void savePreview(File path){
        Bitmap first = panels.get(0).renderToBitmap();
        ImageStorage.compressToFile(first,new File(path, "pv.png"));
    }

    public void saveHistory() {
        if(editHistory!=null){
            editHistory.markSaved();
            invalidate();
        }
    }
    @Override
    protected void onRelease(float x, float y) {
        switch (toolMode) {
            case 1:
                // A transform in progress commits on release. Otherwise, unless skipNextTap is
                // set, a tap on another panel switches to it and a tap on the current panel
                // selects under it. Both flags reset on every release.
                if (transformActive && selectedItem != null) {
                    commitTransform();
                }else if (!skipNextTap) {
                    int idx = panelIndexAt(x, y);
                    if (idx != -1 && idx != currentPanel) {
                        setCurrentPanel(idx);
                    } else {
                        selectAt(x, y);
                    }
                }
                skipNextTap = false;
                transformActive = false;
                break;
            case 2:
            case 4:
                // The stroke is kept only when it began on a panel, which is also the only case in
                // which onPress started the path.
                int paintIndex =  panelIndexAt(startX, startY);
                if (paintIndex == -1)
                    return;
                // A tap without movement becomes a 0.1-unit segment so that a dot is drawn.
                if (x == startX && y == startY) {
                    activePath.quadTo(x, y, x + 0.1f, y);
                } else {
                    activePath.quadTo(startX, startY, x, y);
                }
                // Grid origin of the current panel; with 2 columns, panel 3 gives (600, 338).
                int px = (currentPanel % columns) * 600;
                int py =  (currentPanel / columns) * 338;
                // History gets a copy of the path because commitPath resets activePath right
                // after.
                if(editHistory!=null)
                    editHistory.addPathItem(currentPanel, new Path(activePath), new PaintStyle(paint.getColor(), paint.getStrokeWidth(), paint.getXfermode()),
                        layer, px, py);
                commitPath(px, py);
                break;
            case 3:
                // Fills in panel-local coordinates; history gets an entry only when fillAt returns
                // true.
                float fx = x - (currentPanel % columns) * 600;
                float fy = y - (currentPanel / columns) * 338;
                if (panels.get(currentPanel).fillAt(fx, fy, paint.getColor(), layer)) {
                    editHistory.addMarkItem(currentPanel, fx, fy, paint.getColor(), layer);
                    invalidate();
                }
                break;
        }
    }


    public void exportEntFiles(File entFolderPath) {
        int cnt = 0;
        for(PageRenderer pr:panels){
            for(BitmapItem i: pr.getItems()){
                if (i.getPath() != null && !i.getPath().contains("ent_")) {
                    if (!i.getPath().startsWith("file:///android_asset/")) {
                        String path = i.getPath();
                        if (path.startsWith("file://")) {
                            path = path.substring("file://".length(), path.length());
                        }
                        File source = new File(path);
                        File dst = new File(entFolderPath, source.getName());
                        if (!dst.equals(source)) {
                            String newPath = ImageStorage.copyFile(source, dst, entFolderPath);
                            if (newPath != null) {
                                i.setPath(newPath);
                            }
                        }
                    }
                }else{
                    File outImage = new File(entFolderPath,"ent_" + cnt);
                    ImageStorage.compressToFile(i.getBitmap(), outImage);
                    i.setPath(outImage.getAbsolutePath());
                    Logger.debug(TAG, "writing ENT file: ent_" + cnt);
                    cnt++;
                }
            }
        }
    }

    public void undo() {
        if (editHistory != null) {
            editHistory.undo();
            invalidate();
        }
    }

    /**
     * Flips the item horizontally by negating scaleX, then shifts its x translation by the
     * transformed width, negatively when the flip makes scaleX positive. History receives the
     * opposite shift with scale (-1, 1), and the snapshot is refreshed.
     */
    public void mirrorSelected(){
        if(selectedItem!=null){
            selectedItem.setScaleX(-selectedItem.getScaleX());
            float dx;
            if(selectedItem.getScaleX() > 0){
                dx = - selectedItem.getTransformedBounds().width();
            }else {
                dx = selectedItem.getTransformedBounds().width();
            }
            selectedItem.getTranslation().x += dx;
            PointF dt = new PointF(-dx,0);
            editHistory.recordTransform(currentPanel, selectedItem, 0, dt, -1.0f, 1f);
            saveSelectionState();
            invalidate();
        }
    }

    /**
     * History records the removal while the item is still in the panel.
     */
    public void deleteSelected(){
        if(selectedItem!=null){
            PageRenderer pr = panels.get(currentPanel);
            editHistory.recordRemove(currentPanel, selectedItem);
            pr.removeItem(selectedItem);
            selectedItem = null;
            invalidate();
        }
    }

    /**
     * Adds a new BitmapItem built from the selection to the previous panel and records that add;
     * the selection and the current panel stay as they are. Does nothing on the first panel.
     */
    public void copySelectedToPrevious() {
        if(selectedItem!=null && currentPanel > 0){
            BitmapItem item = new BitmapItem(selectedItem);
            attachItemToPanel(item,panels.get(currentPanel - 1));
            editHistory.recordAdd(currentPanel - 1,item);
            invalidate();
        }
    }

    public int getColumnsCount() {
        return columns;
    }

    public List<BitmapList> getPanelDrawingInfo() {
        List<BitmapList> result = new ArrayList<BitmapList>();
        for(PageRenderer pr: panels){
            result.add(new BitmapList(pr.getItems()));
        }
        return result;
    }

    public int getPanelsCount() {
        return panels.size();
    }

    /**
     * Same as copySelectedToPrevious, toward the next panel; does nothing on the last panel.
     */
    public void copySelectedToNext() {
        if( selectedItem != null && (currentPanel < (panels.size() - 1))){
            BitmapItem item = new BitmapItem(selectedItem);
            attachItemToPanel(item,panels.get(currentPanel + 1));
            editHistory.recordAdd(currentPanel + 1,item);
            invalidate();
        }
    }

    /**
     * Moves the selected item itself to the previous panel and records the move. The selection is
     * cleared because the item is no longer in currentPanel.
     */
    public void moveSelectedToPrevious() {
        if(selectedItem != null && currentPanel > 0){
            attachItemToPanel(selectedItem,panels.get(currentPanel - 1));
            editHistory.recordMove(currentPanel, currentPanel - 1, selectedItem);
            panels.get(currentPanel).removeItem(selectedItem);
            selectedItem = null;
            invalidate();
        }
    }

    /**
     * Same as moveSelectedToPrevious, toward the next panel; does nothing on the last panel.
     */
    public void moveSelectedToNext() {
        if(selectedItem != null && currentPanel < (panels.size() - 1)){
            attachItemToPanel(selectedItem,panels.get(currentPanel + 1));
            editHistory.recordMove(currentPanel, currentPanel + 1, selectedItem);
            panels.get(currentPanel).removeItem(selectedItem);
            selectedItem = null;
            invalidate();
        }
    }

    /**
     * Sizes the bitmap to the used grid: min(panels, columns) cells wide and ceil(panels /
     * columns) rows high, so 5 panels in 2 columns give 1200 by 1014. Draws without pan, zoom or
     * outlines. Needs at least one panel, since Bitmap.createBitmap rejects a zero size.
     */
    public Bitmap renderAllPanels() {
        Bitmap result  = Bitmap.createBitmap(panels.size() < columns ? panels.size() * 600 : columns * 600,
                panels.size() % columns == 0 ? (panels.size() / columns) * 338 : (panels.size() / columns + 1) * 338,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        drawPanels(c,1f,false);
        return result;
    }

    /**
     * Leaves edit history as it is; clearHistory handles that separately.
     */
    public void clearPanels() {
        panels.clear();
        currentPanel = 0;
    }

    public void clearHistory() {
        editHistory.clearHistory();
    }

    /**
     * Removes the panel from both the list and history, and adds an unmarked empty panel if none
     * remain. The last panel then becomes current.
     */
    public void removeCurrentPanel() {
        panels.remove(currentPanel);
        editHistory.removeItemAt(currentPanel);
        if(panels.size() == 0){
            addEmptyPanel(false);
        }
        currentPanel = panels.size() - 1;
        invalidate();
    }

    public boolean isEraserMode() {
        return toolMode == 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPanels(canvas,scaleFactor,true);
    }

    /**
     * Fits the grid width into the view width minus 40, but only while scaleFactor is still
     * exactly 1. Example: a width of 1040 with one column gives 1000 / 600, about 1.67.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width,height,oldw,oldh);
        if(scaleFactor == 1){
            scaleFactor = (float)(width - 40) / (columns * 600);
        }
    }
    public void clampCurrentPanel(){
        if(currentPanel >= panels.size() && panels.size() > 0){
            currentPanel = panels.size() - 1;
        }
    }

    public boolean isPinchRotationEnabled() {
        return pinchRotationEnabled;
    }

    /**
     * Switching layer discards the other layer's unfinished path and re-applies the eraser paint
     * for the new layer.
     */
    public void selectFrontLayer() {
        backgroundPath.reset();
        activePath = frontPath;
        layer = PanelLayer.FRONT;
        updatePaintForLayer();
    }

    public void selectBackgroundLayer(){
        frontPath.reset();
        activePath = backgroundPath;
        layer = PanelLayer.BACKGROUND;
        updatePaintForLayer();
    }

    /**
     * Ignores 0 and the current value. Once the view has a width, it refits the grid into that
     * width minus 40 and resets the pan to a 20-pixel margin; before layout, only columns changes.
     */
    public void setColumnsCount(int columnsCount) {
        if (columns != columnsCount && columnsCount != 0) {
            this.columns = columnsCount;
            int w = getWidth();
            if (w != 0) {
                w = w - 40;
                scaleFactor = (float)(w) / (columns * 600);
                posX = 20;
                posY = 20;
            }
            invalidate();
        }
    }

    public void setPinchRotationEnabled(boolean enabled){
        pinchRotationEnabled = enabled;
    }
    /**
     * Order matters: updatePaintForLayer sets eraser paint only in mode 4. Modes 2 and 3 then
     * reset the transfer mode to SRC_OVER, so an earlier CLEAR does not carry over.
     */
    @Override
    public void setToolMode(int mode) {
        toolMode = mode;
        clearSelection();
        updatePaintForLayer();
        if (toolMode  == 2 || toolMode == 3) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
    }

    public boolean canUndo() {
        return editHistory.hasUnsavedChanges();
    }

    public void redo() {
        editHistory.redo();
        invalidate();
    }
}
