/*
 * Keeps an undo/redo log for a comics page editor as a linear list of HistoryEntry, with position
 * counting how many entries are currently applied. Each record method first discards any redo
 * tail, then appends an entry and advances position. Drawing operations are also pushed onto the
 * target panel's own CanvasHistory, which replays them on undo and redo. Panel add/remove, image
 * moves and reorders live only as entries and are replayed here against the panel list and the
 * panel view. Removed panels are parked in removedItems, and an entry's count holds their index
 * there so the same object can be put back. savedPosition and savePointLost together tell whether
 * the state differs from the last save.
 */
package ru.ralrira.spudidraw.images;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import ru.ralrira.spudidraw.drawing.ActionType;
import ru.ralrira.spudidraw.drawing.BitmapItem;
import ru.ralrira.spudidraw.drawing.CanvasHistory;
import ru.ralrira.spudidraw.drawing.ChangeType;
import ru.ralrira.spudidraw.drawing.HistoryEntry;
import ru.ralrira.spudidraw.drawing.ImageChange;
import ru.ralrira.spudidraw.drawing.PaintStyle;
import ru.ralrira.spudidraw.drawing.PathOperation;
import ru.ralrira.spudidraw.drawing.PointOperation;
import ru.ralrira.spudidraw.drawing.TransformOperation;
import ru.ralrira.spudidraw.ui.PanelLayer;
import ru.ralrira.spudidraw.views.ComicsPanelEditorView;
import ru.ralrira.spudidraw.views.PageRenderer;

public class EditHistory {

    /**
     * One CanvasHistory per panel in page order; entry indices point into this list.
     */
    private List<CanvasHistory> panelItems = new ArrayList<>();
    /**
     * Panels taken off the page, kept so undo or redo can reinsert the same object; entries refer
     * to them by index here.
     */
    private List<CanvasHistory> removedItems = new ArrayList<>();
    private List<HistoryEntry> actions = new ArrayList<>();
    /**
     * Set when entries that led up to the save point are discarded; it stays set until markSaved.
     */
    private boolean savePointLost = false;
    private int savedPosition = 0;
    /**
     * Number of applied entries; entries from position onward form the redo tail.
     */
    private int position;
    /**
     * Copy of the drawing paint handed to every CanvasHistory created by insertItem.
     */
    private Paint paint;
    private ComicsPanelEditorView panelView;

    public EditHistory(Paint drawingPaint, Paint panelBackgroundPaint, ComicsPanelEditorView panelView) {
        paint = new Paint(drawingPaint);
        this.panelView = panelView;
        position = 0;
    }

    /**
     * Registers a panel's history without logging an action; recordAddMarker is what makes an
     * addition undoable.
     */
    public void insertItem(int index, PageRenderer renderer) {
        CanvasHistory drawingHistory = new CanvasHistory(renderer, paint);
        panelItems.add(index, drawingHistory);
    }

    /**
     * The DRAW entry stores only the panel index; the operation itself goes into that panel's
     * CanvasHistory, which undo and redo later call.
     */
    private void recordDraw(int index, Object item) {
        truncateRedo();
        actions.add(new HistoryEntry(ActionType.DRAW, index));
        panelItems.get(index).push(item);
        position += 1;
    }

    /**
     * src is an index into removedItems; the panel is taken out of that list and put back into
     * both the history list and the view at index.
     */
    private void restoreItem(int index, int src) {
        CanvasHistory historyItem = removedItems.get(src);
        removedItems.remove(src);
        panelItems.add(index, historyItem);
        panelView.insertPanel(index, historyItem.getView());
    }

    private void applyMove(int srcPanel, int destPanel, BitmapItem item) {
        PageRenderer srcPanelView = panelItems.get(srcPanel).getView();
        PageRenderer destPanelView = panelItems.get(destPanel).getView();
        srcPanelView.removeItem(item);
        destPanelView.appendItem(item);
    }

    /**
     * Returns the parked index, which is always the last slot because the panel was just appended;
     * with two panels already parked it returns 2.
     */
    private int removeItem(int index) {
        CanvasHistory historyItem = panelItems.get(index);
        panelItems.remove(index);
        removedItems.add(historyItem);
        panelView.removePanelAt(index);
        panelView.clampCurrentPanel();
        return removedItems.size()-1;
    }

    private void reorderItem(int src, int dest) {
        CanvasHistory historyItem = panelItems.get(src);
        historyItem.getView().moveItemTo(dest);
    }

    private void reorderItemBack(int src, int dest) {
        CanvasHistory historyItem = panelItems.get(src);
        historyItem.getView().moveItemToFront(dest);
    }

    private void truncateRedo() {
        // With 5 entries and position 3, entries 3 and 4 are dropped before the new one is
        // appended.
        if (position < actions.size()) {
            actions.subList(position, actions.size()).clear();
            // Once truncation starts before the saved position, position can later equal
            // savedPosition with different actions behind it. The flag therefore sticks until
            // markSaved. For example: saved at 3, undo to 2, draw, and the flag is set.
            savePointLost = savePointLost || position < savedPosition;
        }
    }

    /**
     * Steps position back first, so the entry reversed is the last applied one.
     */
    public void undo() {
        if (position > 0) {
            position -= 1;
            HistoryEntry undoEntry = actions.get(position);
            switch (undoEntry.getType()){
                case DRAW:
                    panelItems.get(undoEntry.getIndex()).undo(undoEntry.getIndex());
                    panelView.clearSelection();
                    break;
                case REMOVE:
                    restoreItem(undoEntry.getIndex(), undoEntry.getCount());
                    break;
                case ADD:
                    // Undoing an addition parks the panel, and its parked index is written into
                    // the entry so a later redo restores that same panel.
                    int newIndex = removeItem(undoEntry.getIndex());
                    undoEntry.setCount(newIndex);
                    break;
                case IMG_MOVE:
                    // recordMove stores the source as index and the destination as count, so undo
                    // moves the item from the destination back to the source.
                    applyMove(undoEntry.getCount(), undoEntry.getIndex(), undoEntry.getBitmapItem());
                    break;
                case IMG_REORDER:
                    reorderItem(undoEntry.getIndex(), undoEntry.getCount());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Updates only the history lists and logs a REMOVE entry whose count is the parked index;
     * unlike removeItem it does not touch the panel view.
     */
    public void removeItemAt(int index) {
        truncateRedo();
        CanvasHistory historyItem = panelItems.get(index);
        panelItems.remove(index);
        removedItems.add(historyItem);
        int dataIndex = removedItems.size()-1;
        HistoryEntry historyEntry = new HistoryEntry(ActionType.REMOVE, index, dataIndex);
        actions.add(historyEntry);
        position += 1;
    }

    public void recordReorder(int fromPosition, int toPosition) {
        truncateRedo();
        actions.add(new HistoryEntry(ActionType.IMG_REORDER, fromPosition, toPosition));
        position += 1;
    }

    public void recordMove(int srcPanel, int destPanel, BitmapItem item) {
        truncateRedo();
        actions.add(new HistoryEntry(ActionType.IMG_MOVE, srcPanel, destPanel, item));
        position += 1;
    }

    /**
     * Logs the addition with only the panel index; the entry's count is filled in the first time
     * it is undone.
     */
    public void recordAddMarker(int panelIndex) {
        truncateRedo();
        HistoryEntry historyEntry = new HistoryEntry(ActionType.ADD, panelIndex);
        actions.add(historyEntry);
        position += 1;
    }

    public void recordTransform(int panelIndex, BitmapItem item, float rotation, PointF translation, float scaleX, float scaleY) {
        TransformOperation transformOp = new TransformOperation(item, rotation, translation, scaleX, scaleY);
        recordDraw(panelIndex, transformOp);
    }

    /**
     * Reads the entry at position and then advances, the mirror of undo.
     */
    public void redo() {
        if (position < actions.size()) {
            HistoryEntry redoEntry = actions.get(position);
            position += 1;
            switch (redoEntry.getType()){
                case DRAW:
                    panelItems.get(redoEntry.getIndex()).redo(redoEntry.getIndex());
                    panelView.clearSelection();
                    break;
                case REMOVE:
                    removeItem(redoEntry.getIndex());
                    break;
                case ADD:
                    // Uses the parked index stored on the entry when this addition was undone.
                    restoreItem(redoEntry.getIndex(), redoEntry.getCount());
                    break;
                case IMG_MOVE:
                    applyMove(redoEntry.getIndex(), redoEntry.getCount(), redoEntry.getBitmapItem());
                    break;
                case IMG_REORDER:
                    reorderItemBack(redoEntry.getIndex(), redoEntry.getCount());
                    break;
                default:
                    break;
            }
        }
    }

    public void recordRemove(int panelIndex, BitmapItem bitmapItem) {
        ImageChange change = new ImageChange(ChangeType.REMOVE, bitmapItem, panelIndex);
        recordDraw(panelIndex, change);
    }

    public void recordAdd(int panelIndex, BitmapItem bitmapItem) {
        ImageChange change = new ImageChange(ChangeType.ADD, bitmapItem, panelIndex);
        recordDraw(panelIndex, change);
    }

    public void addPathItem(int panelIndex, Path path, PaintStyle style, PanelLayer layer, int offsetX, int offsetY) {
        PathOperation pathOperation = new PathOperation(path, style, layer, offsetX, offsetY);
        recordDraw(panelIndex, pathOperation);
    }

    public void addMarkItem(int panelIndex, float x, float y, int color, PanelLayer currentLayer) {
        PointOperation pointOperation = new PointOperation(x,y, color, currentLayer);
        recordDraw(panelIndex, pointOperation);
    }

    public void clearHistory() {
        panelItems.clear();
        removedItems.clear();
        actions.clear();
        position = 0;
    }

    /**
     * The current position becomes the reference point, and any earlier loss of the save point is
     * forgiven.
     */
    public void markSaved() {
        savePointLost = false;
        savedPosition = position;
    }

    /**
     * For example, saved at 3 and undone to 2 gives true; redoing back to 3 gives false unless the
     * flag was set.
     */
    public boolean hasUnsavedChanges() {
        return savePointLost || position != savedPosition;
    }
}
