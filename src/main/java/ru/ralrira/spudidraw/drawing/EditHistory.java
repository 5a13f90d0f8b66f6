/*
 * Keeps an undo/redo history of strokes and fills for one CharacterEditorView, with position
 * counting how many operations are applied. Undo clears the bitmap and replays every operation
 * before the new position, while redo draws just the next operation on top. A new operation
 * discards the redo tail first. isModified compares position with savedPosition, together with a
 * flag that stays set once the saved state has been discarded.
 */
package ru.ralrira.spudidraw.drawing;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import ru.ralrira.spudidraw.views.CharacterEditorView;

public class EditHistory {
    private List<Operation> operations = new ArrayList<>();
    private int position = 0;
    private boolean modified = false;
    /**
     * Position treated as saved; isModified is false only when position equals it and the flag is
     * unset.
     */
    private int savedPosition = 0;

    private final Paint paint;
    private final CharacterEditorView view;

    public EditHistory(Paint paint, CharacterEditorView view) {
        // A copy whose color, stroke width and xfermode are overwritten for each replayed path.
        this.paint = new Paint(paint);
        this.view = view;
    }

    // Clears the canvas and replays every operation before the given position
    private void redrawUpTo(int position, Operation operation) {
        clearCanvas();
        for (int i = 0; i < position; i++) {
            Operation earlier = operations.get(i);
            if (earlier instanceof PathOperation) {
                drawPath((PathOperation) earlier);
            } else if (earlier instanceof PointOperation) {
                drawPoint((PointOperation) earlier);
            }
        }
    }

    private void drawPath(PathOperation operation) {
        paint.setColor(operation.getStyle().getColor());
        paint.setStrokeWidth(operation.getStyle().getStrokeWidth());
        paint.setXfermode(operation.getStyle().getXfermode());
        view.drawPath(operation.getPath(), paint);
    }

    private void addOperation(Operation operation) {
        // Must run before the add; otherwise the new operation would land after stale redo entries
        // while position pointed at an old one.
        truncate();
        operations.add(operation);
        position++;
    }

    private void drawPoint(PointOperation point) {
        view.fillAt(point.getX(), point.getY(), point.getColor());
    }

    // Drops the operations that were undone
    private void truncate() {
        if (position < operations.size()) {
            operations.subList(position, operations.size())
                    .clear();
            if (!modified) {
                // Example: savedPosition 4, two undos leave position 2, and a new operation clears
                // index 2 onward. The saved state is gone, so modified stays true even if position
                // later reaches 4 again.
                modified = position < savedPosition;
            }
        }
    }

    private void clearCanvas() {
        view.resetBitmap();
    }

    public void undo() {
        if (position > 0) {
            position--;
            final Operation lastAdded = operations.get(position);
            // Each undo redraws from the reset bitmap, so its cost grows with the number of
            // earlier operations.
            redrawUpTo(position, lastAdded);
        }
    }

    public void addPoint(float x, float y, int color) {
        // The layer is left null and addPath passes zero offsets; this class never reads either.
        addOperation(new PointOperation(x, y, color, null));
    }

    public void addPath(Path path, PaintStyle style) {
        addOperation(new PathOperation(path, style, null, 0, 0));
    }

    public void redo() {
        if (position < operations.size()) {
            final Object next = operations.get(position++);
            if (next instanceof PathOperation) {
                drawPath((PathOperation) next);
            } else if (next instanceof PointOperation) {
                drawPoint((PointOperation) next);
            }
        }
    }

    public boolean isModified() {
        return modified || position != savedPosition;
    }
}
