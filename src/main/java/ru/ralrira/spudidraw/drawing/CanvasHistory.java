/*
 * Keeps an undo/redo history for a page in one list of Object, holding paint operations on a
 * layer, image additions or removals, and image transforms. The position splits the list: entries
 * before it are applied, and entries from it onward can be redone; push drops that redo tail
 * before appending. Undo and redo choose the action by the entry's runtime class and act on the
 * PageRenderer. Undoing a paint entry restores its layer and replays the earlier strokes on it,
 * while image changes and transforms are reversed directly on the item.
 */
package ru.ralrira.spudidraw.drawing;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import ru.ralrira.spudidraw.ui.PanelLayer;
import ru.ralrira.spudidraw.views.PageRenderer;

public class CanvasHistory {
    /**
     * Any Object is accepted by push; an entry of another type still counts toward position, but
     * undo and redo do nothing with it.
     */
    private List<Object> operations = new ArrayList<>();
    /**
     * Number of applied entries, from 0 to operations.size().
     */
    private int position = 0;

    private PageRenderer view;
    private Paint paint;

    public CanvasHistory(PageRenderer renderer, Paint paint) {
        this.view = renderer;
        // A copy, so the caller's Paint is untouched when replay overwrites color, stroke width
        // and xfermode; its other settings carry into every replayed path.
        this.paint = new Paint(paint);
    }

    public PageRenderer getView() {
        return view;
    }

    public void undo(int color) {
        if (position > 0) {
            // Step back first so the index points at the entry being undone.
            position--;
            Object operation = operations.get(position);
            if (operation instanceof TransformOperation) {
                undoTransform((TransformOperation) operation);
            } else if (operation instanceof Operation) {
                redrawLayer(position, (Operation) operation, color);
            } else if (operation instanceof ImageChange) {
                undoImageChange((ImageChange) operation);
            }
        }
    }

    public void push(Object object) {
        if (position == operations.size()) {
            operations.add(object);
        } else {
            // Example: with five entries and position 3 after two undos, entries 3 and 4 are
            // cleared, the new one lands at index 3, and position becomes 4.
            operations.subList(position, operations.size()).clear();
            operations.add(object);
        }
        position++;
    }

    public void redo(int color) {
        if (position < operations.size()) {
            // Post-increment reads the first undone entry and then marks it applied; a plain
            // Operation that is neither a path nor a point only advances position.
            final Object next = operations.get(position++);
            if (next instanceof PathOperation) {
                drawPath((PathOperation) next, color);
            } else if (next instanceof PointOperation) {
                drawPoint((PointOperation) next);
            } else if (next instanceof TransformOperation) {
                redoTransform((TransformOperation) next);
            } else if (next instanceof ImageChange) {
                redoImageChange((ImageChange) next);
            }
        }
    }

    // Restores the operation's layer and replays the earlier operations on that layer
    private void redrawLayer(int position, Operation operation, int color) {
        // Example: with P1 on FRONT, P2 on BACKGROUND and P3 on FRONT, undoing P3 restores FRONT
        // and replays only P1. Layers other than BACKGROUND and FRONT are not restored, so replay
        // draws over what they already hold.
        undoLayerOrder(operation.getLayer());
        // Here position is the undone entry's index, so the loop stops before it; transforms and
        // image changes in that range are skipped.
        for (int i = 0; i < position; i++) {
            Object object = operations.get(i);
            if (object instanceof Operation &&
                    ((Operation) object).getLayer() == operation.getLayer()) {
                if (object instanceof PathOperation) {
                    drawPath((PathOperation) object, color);
                } else if (object instanceof PointOperation) {
                    drawPoint((PointOperation) object);
                }
            }
        }
    }

    private void drawPath(PathOperation operation, int color) {
        paint.setColor(operation.getStyle().getColor());
        paint.setStrokeWidth(operation.getStyle().getStrokeWidth());
        paint.setXfermode(operation.getStyle().getXfermode());

        int xOffset = operation.getOffsetX();
        int yOffset = operation.getOffsetY();

        view.drawPathOnLayer(operation.getPath(), paint, xOffset, yOffset, operation.getLayer());
    }

    private void undoLayerOrder(PanelLayer layer) {
        // Switching on a null layer throws NullPointerException, so operations undone here need a
        // non-null layer.
        switch (layer) {
            case BACKGROUND:
                view.restoreBackgroundLayer();
                break;
            case FRONT:
                view.restoreFrontLayer();
                break;
            default:
                break;
        }
    }

    private void removeImage(BitmapItem item) {
        view.removeItem(item);
    }

    private void insertImage(BitmapItem item) {
        view.appendItem(item);
    }

    private void drawPoint(PointOperation point) {
        view.fillAt(point.getX(), point.getY(), point.getColor(), point.getLayer());
    }

    /**
     * Undo of ADD removes the item, and undo of REMOVE appends it again. Redo does the reverse.
     */
    private void undoImageChange(ImageChange change) {
        switch (change.getType()) {
            case ADD:
                removeImage(change.getItem());
                break;
            case REMOVE:
                insertImage(change.getItem());
                break;
            default:
                break;
        }
    }

    private void redoImageChange(ImageChange change) {
        switch (change.getType()) {
            case ADD:
                insertImage(change.getItem());
                break;
            case REMOVE:
                removeImage(change.getItem());
                break;
            default:
                break;
        }
    }

    private void undoTransform(TransformOperation transform) {
        BitmapItem item = transform.getItem();
        // rotateBy subtracts, so passing the negated angle adds the stored rotation; the
        // translation is added and the scale is multiplied.
        item.rotateBy(-transform.getRotation());
        item.translate(transform.getTranslation());
        item.scale(transform.getScaleX(), transform.getScaleY());
    }

    private void redoTransform(TransformOperation transform) {
        BitmapItem item = transform.getItem();
        item.rotateBy(transform.getRotation());
        // Exact inverse of undoTransform: the rotation and translation are subtracted and the
        // scale is divided, so the stored scale factors must be non-zero.
        item.translate(new PointF(-transform.getTranslation().x, -transform.getTranslation().y));
        item.scale(1.0f / transform.getScaleX(), 1.0f / transform.getScaleY());
    }
}
