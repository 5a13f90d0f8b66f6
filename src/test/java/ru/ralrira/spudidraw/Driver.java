/*
 * Test helpers that act on views the way touches and taps would and then run the main looper's
 * queued work, so each step's effects are visible to the next assertion. Dialog helpers act on the
 * latest dialog Robolectric recorded, and find, withText and row search its view tree depth first.
 * stroke and tap take page coordinates and convert them through the drawing view's position and
 * scale, while twoFingers takes raw screen points and builds multi-pointer events through send.
 */
package ru.ralrira.spudidraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.ralrira.spudidraw.views.DrawingView;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: taps, strokes, pinches, menus and dialog buttons. */
final class Driver {
    private Driver() {
    }

    /** Builds and shows an activity; background tasks then finish before the next step. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, android.content.Intent intent) {
        // Runnable::run executes each paused AsyncTask on the calling thread as soon as it is
        // started, and setup() takes the activity through create, start and resume, so work it
        // begins in the background is done before start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * Runs every task queued on the main looper; each helper that acts ends with it.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Picks a brush size in the tool bar's size dialog. */
    static void brushSize(Activity activity, int size) {
        click(activity, ru.ralrira.spudidraw.R.id.btnBrushSize);
        // The seek bar is set one below the wanted size, so 7 becomes progress 6; the dialog is
        // then confirmed.
        find(dialog().getWindow().getDecorView(), android.widget.SeekBar.class).setProgress(size - 1);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /** Enters a new colour in the tool bar's colour dialog. */
    static void newColor(Activity activity, String hex) {
        click(activity, ru.ralrira.spudidraw.R.id.btnColor);
        type(hex);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The latest dialog must be an AlertDialog; which is a button constant such as
     * BUTTON_POSITIVE.
     */
    static void button(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Types into the dialog's first text field. */
    static EditText type(String text) {
        // Only sets the text; nothing is confirmed until a button is clicked.
        EditText field = find(dialog().getWindow().getDecorView(), EditText.class);
        field.setText(text);
        return field;
    }

    /** The row of the shown list that shows the given text. */
    static View row(String text) {
        // Child 0 of the list is taken as the container of its rows; null is returned when no row
        // shows the text.
        ViewGroup rows = (ViewGroup) find(dialog().getWindow().getDecorView(),
                android.support.v7.widget.RecyclerView.class).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The text view under root that shows exactly the given text. */
    static TextView withText(View root, String text) {
        return (TextView) first(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    static <V extends View> V find(View root, Class<V> type) {
        return type.cast(first(root, type::isInstance));
    }

    /** The first view, depth first, that matches. */
    private static View first(View view, java.util.function.Predicate<View> matches) {
        // The view itself is tested before its children, so a matching root wins; null means
        // nothing matched, and find then returns null since a cast of null succeeds.
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A one-finger stroke through the given page points. */
    static void stroke(DrawingView view, float... page) {
        // With page values x0, y0, x1, y1 and so on, the first pair is a down, the last pair an up
        // and the rest moves; the count must be even, and with four values, as in a tap, it is
        // just down then up at one point.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < page.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == page.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = view.getPosX() + page[i] * view.getScaleFactor();
            float y = view.getPosY() + page[i + 1] * view.getScaleFactor();
            // Event times advance 20 ms per point, since i steps by 2: four points land at t,
            // t+20, t+40 and t+60.
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** A tap on a page point. */
    static void tap(DrawingView view, float x, float y) {
        stroke(view, x, y, x, y);
    }

    /**
     * Two fingers moving from one pair of screen points to another in steps: a pinch, a spread or
     * a twist.
     */
    static void twoFingers(View view, float[] from, float[] to) {
        long t = SystemClock.uptimeMillis();
        send(view, t, MotionEvent.ACTION_DOWN, 1, from);
        // Pointer 0 goes down alone, then pointer 1 joins; its index 1 is packed into the action's
        // upper bits.
        send(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from);
        float[] at = from.clone();
        for (int step = 1; step <= 10; step++) {
            for (int i = 0; i < 4; i++) {
                // Each of the ten moves places both fingers a tenth further along: from 80 to 10,
                // step 5 gives 80 + (-70) * 5 / 10 = 45.
                at[i] = from[i] + (to[i] - from[i]) * step / 10;
            }
            send(view, t + step * 20, MotionEvent.ACTION_MOVE, 2, at);
        }
        // Pointer 1 lifts at t+300, then pointer 0 at t+310, both still reporting the final
        // points.
        send(view, t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to);
        send(view, t + 310, MotionEvent.ACTION_UP, 1, to);
        idle();
    }

    /**
     * Builds one event with count pointers, ids 0 up to count-1, from the first count coordinate
     * pairs of at; a count of 1 sends only the first finger.
     */
    private static void send(View view, long t, int action, int count, float[] at) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i * 2];
            coords[i].y = at[i * 2 + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(t, t, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
