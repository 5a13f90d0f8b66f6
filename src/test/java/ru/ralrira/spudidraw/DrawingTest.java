/*
 * Robolectric tests with native graphics, so rendered bitmaps hold real pixels, that drive the
 * comic panel activity through Driver and then check the editor's rendered page, brush state,
 * position, scale and stored preferences. Each test gets a freshly started activity, its editor
 * view and the preference file named by the app's string resource. Points given to stroke and tap
 * are page coordinates, mapped to the screen through the editor's current position and scale.
 */
package ru.ralrira.spudidraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import afzkl.development.colorpickerview.view.ColorPanelView;
import ru.ralrira.spudidraw.ui.ComixPanelActivity;
import ru.ralrira.spudidraw.views.ComicsPanelEditorView;
import ru.ralrira.spudidraw.views.PageRenderer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.ralrira.spudidraw.Driver.brushSize;
import static ru.ralrira.spudidraw.Driver.button;
import static ru.ralrira.spudidraw.Driver.click;
import static ru.ralrira.spudidraw.Driver.dialog;
import static ru.ralrira.spudidraw.Driver.find;
import static ru.ralrira.spudidraw.Driver.menu;
import static ru.ralrira.spudidraw.Driver.newColor;
import static ru.ralrira.spudidraw.Driver.stroke;
import static ru.ralrira.spudidraw.Driver.twoFingers;
import static ru.ralrira.spudidraw.Driver.type;

/** Jobs 1 to 5 and 9 for strokes and fills, and the page's pan and zoom, in the comic editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    private ComixPanelActivity activity;
    private ComicsPanelEditorView editor;
    private SharedPreferences prefs;

    @Before
    public void start() {
        activity = Driver.start(ComixPanelActivity.class, null).get();
        editor = activity.findViewById(R.id.panel_editor);
        prefs = activity.getSharedPreferences(activity.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @Test
    public void startsWithTwoEmptyPanelsUnderAnUnnamedTitle() {
        // A new comic is titled Unnamed1 with two panels, rendered as one 600 by 676 page whose
        // probes at y 150 and y 500 are both white.
        assertEquals("Unnamed1", activity.getActionBar().getTitle().toString());
        assertEquals(2, editor.getPanelsCount());
        Bitmap page = editor.renderAllPanels();
        assertEquals(600, page.getWidth());
        assertEquals(676, page.getHeight());
        assertEquals(Color.WHITE, page.getPixel(300, 150));
        assertEquals(Color.WHITE, page.getPixel(300, 500));
    }

    @Test
    public void pencilEraserAndFillDrawOnTheirLayersAndUndoRedo() {
        click(activity, R.id.tb_pencil);
        stroke(editor, 100, 100, 150, 100, 200, 100, 250, 100);
        // The second stroke goes to the front layer; both lines render black at x 175.
        click(activity, R.id.btnFrontLayer);
        stroke(editor, 100, 200, 150, 200, 200, 200, 250, 200);
        Bitmap page = editor.renderAllPanels();
        assertEquals(Color.BLACK, page.getPixel(175, 100));
        assertEquals(Color.BLACK, page.getPixel(175, 200));

        click(activity, R.id.tb_eraser);
        // The eraser's vertical pass from y 150 to 250 crosses only the second line, so (175, 200)
        // turns white while (125, 200) stays black.
        stroke(editor, 175, 150, 175, 190, 175, 230, 175, 250);
        page = editor.renderAllPanels();
        assertEquals(Color.WHITE, page.getPixel(175, 200));
        assertEquals(Color.BLACK, page.getPixel(125, 200));

        // a closed box on panel 2's background, filled inside
        click(activity, R.id.btnBottomLayer);
        click(activity, R.id.tb_pencil);
        // Nine points close the outline at its starting corner, so the fill below stays inside;
        // red is entered before the fill tool is chosen.
        stroke(editor, 300, 400, 350, 400, 400, 400, 400, 450, 400, 500, 350, 500, 300, 500, 300, 450, 300, 400);
        newColor(activity, "#FF0000");
        click(activity, R.id.tb_fill);
        // A tap at the box's centre turns only its inside red: (250, 450) outside stays white and
        // the edge at x 300 stays black.
        Driver.tap(editor, 350, 450);
        page = editor.renderAllPanels();
        assertEquals(Color.RED, page.getPixel(350, 450));
        assertEquals(Color.WHITE, page.getPixel(250, 450));
        assertEquals(Color.BLACK, page.getPixel(300, 450));

        // a fill of the whole white panel 1
        Driver.tap(editor, 50, 300);
        page = editor.renderAllPanels();
        // From (50, 300) the fill reaches the corner and x 599, yet the black line at y 100
        // survives it.
        assertEquals(Color.RED, page.getPixel(0, 0));
        assertEquals(Color.RED, page.getPixel(599, 300));
        assertEquals(Color.BLACK, page.getPixel(175, 100));

        // One undo removes only the latest fill, keeping the box fill and the line; the menu items
        // and editor.undo and redo walk the same history.
        menu(activity, R.id.action_undo);
        page = editor.renderAllPanels();
        assertEquals(Color.WHITE, page.getPixel(599, 300));
        assertEquals(Color.BLACK, page.getPixel(175, 100));
        assertEquals(Color.RED, page.getPixel(350, 450));
        menu(activity, R.id.action_redo);
        assertEquals(Color.RED, editor.renderAllPanels().getPixel(599, 300));
        editor.undo();
        assertEquals(Color.WHITE, editor.renderAllPanels().getPixel(599, 300));
        editor.redo();
        assertEquals(Color.RED, editor.renderAllPanels().getPixel(599, 300));

        // a panel that was never drawn on restores to white paper under an empty front
        PageRenderer fresh = new PageRenderer(new Paint());
        fresh.restoreFrontLayer();
        fresh.restoreBackgroundLayer();
        assertEquals(Color.TRANSPARENT, fresh.getFrontBitmap().getPixel(0, 0));
        assertEquals(Color.WHITE, fresh.getBackgroundBitmap().getPixel(0, 0));
    }

    @Test
    public void brushSizeIsAppliedAndStoredPerTool() {
        // A chosen size applies at once and is stored under brush_size while the pencil is active.
        click(activity, R.id.tb_pencil);
        brushSize(activity, 7);
        assertEquals(7, editor.getBrushSize());
        assertEquals(7, prefs.getInt("brush_size", 0));

        click(activity, R.id.tb_eraser);
        // The eraser keeps its own size, 10 before any was chosen, and stores a new one under
        // eraser_size without touching the pencil's 7.
        assertEquals(10, editor.getBrushSize());
        brushSize(activity, 20);
        assertEquals(20, prefs.getInt("eraser_size", 0));
        assertEquals(7, prefs.getInt("brush_size", 0));

        click(activity, R.id.tb_pencil);
        assertEquals(7, editor.getBrushSize());
        stroke(editor, 100, 100, 150, 100, 200, 100, 250, 100);
        Bitmap page = editor.renderAllPanels();
        // A 7-pixel line on y 100 reaches 3.5 either side, so y 102 is black and y 105 white.
        assertEquals(Color.BLACK, page.getPixel(175, 102));
        assertEquals(Color.WHITE, page.getPixel(175, 105));
    }

    @Test
    public void aNewColourTakesTheNextPaletteSlotAndAPaletteColourDoesNot() {
        click(activity, R.id.tb_pencil);
        newColor(activity, "#00FF00");
        // A new colour takes the next slot: color_index goes from 0 to 1 and color_1 holds green.
        assertEquals(1, prefs.getInt("color_index", 0));
        assertEquals(Color.GREEN, prefs.getInt("color_1", 0));
        assertEquals(Color.GREEN, editor.getBrushColor());

        // slot 0 now shows the newest colour; choosing it stores nothing
        click(activity, R.id.btnColor);
        ColorPanelView slot = find(dialog().getWindow().getDecorView(), ColorPanelView.class);
        assertEquals(Color.GREEN, slot.getColor());
        // After blue is entered the index is 2; picking slot 0, now blue, sets the brush colour
        // but leaves the index at 2.
        newColor(activity, "#0000FF");
        click(activity, R.id.btnColor);
        find(dialog().getWindow().getDecorView(), ColorPanelView.class).performClick();
        button(BUTTON_POSITIVE);
        assertEquals(2, prefs.getInt("color_index", 0));
        assertEquals(Color.BLUE, editor.getBrushColor());

        stroke(editor, 100, 100, 150, 100, 200, 100, 250, 100);
        assertEquals(Color.BLUE, editor.renderAllPanels().getPixel(175, 100));
    }

    @Test
    public void pawDragPansAndSpreadZoomsThePage() {
        click(activity, R.id.tb_paw);
        float x = editor.getPosX(), y = editor.getPosY(), scale = editor.getScaleFactor();
        stroke(editor, 300, 300, 320, 320, 340, 340, 360, 360);
        // The drag spans 60 page units per axis, which stroke turns into 60 times the scale on
        // screen, and the position moves by that.
        assertEquals(x + 60 * scale, editor.getPosX(), 0.5);
        assertEquals(y + 60 * scale, editor.getPosY(), 0.5);

        // The fingers go from about 226 px apart (160 times root 2) to about 424 px (300 times
        // root 2), a spread near 1.9.
        twoFingers(editor, new float[]{80, 80, 240, 240}, new float[]{10, 10, 310, 310});
        assertTrue(editor.getScaleFactor() > scale * 1.5);

        // the page keeps 20 px on the screen
        stroke(editor, 0, 0, 2000, 0, 4000, 0, 4000, 0);
        // The drag asks for far more than the limit, so posX stops exactly at the width minus 20.
        assertEquals(editor.getWidth() - 20, editor.getPosX(), 0);
    }

    @Test
    public void replacingUndoneWorkLosesTheSavePoint() {
        click(activity, R.id.tb_pencil);
        stroke(editor, 100, 100, 150, 100, 200, 100, 250, 100);
        menu(activity, R.id.action_save);
        type("strip");
        button(BUTTON_POSITIVE);
        // Here canUndo is false at the state just saved, true one undo away and false again after
        // redo returns there.
        assertFalse(editor.canUndo());
        menu(activity, R.id.action_undo);
        assertTrue(editor.canUndo());
        menu(activity, R.id.action_redo);
        assertFalse(editor.canUndo());

        menu(activity, R.id.action_undo);
        // A new stroke after an undo drops the undone step, so canUndo stays true until
        // saveHistory sets a new save point; the new line is kept.
        stroke(editor, 100, 200, 150, 200, 200, 200, 250, 200);
        assertTrue(editor.canUndo());
        editor.saveHistory();
        assertFalse(editor.canUndo());
        assertEquals(Color.BLACK, editor.renderAllPanels().getPixel(175, 200));
    }
}
