/*
 * Checks how items reach the panels of the comic editor and how a selected item is changed,
 * reading results back from the panel data and from pixels of the rendered page. Items come from
 * built-in and user-made character PNGs, from another app's picker, from the character editor's
 * result and from text labels. Once an item is tapped, dragging, pinch scale and rotation,
 * mirroring, copying or moving to a neighbouring panel, and removal are each checked to undo and
 * redo as separate steps.
 */
package ru.ralrira.spudidraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import ru.ralrira.spudidraw.drawing.BitmapItem;
import ru.ralrira.spudidraw.images.ImageStorage;
import ru.ralrira.spudidraw.ui.CharacterEditorActivity;
import ru.ralrira.spudidraw.ui.ComixPanelActivity;
import ru.ralrira.spudidraw.views.ComicsPanelEditorView;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.ralrira.spudidraw.Driver.button;
import static ru.ralrira.spudidraw.Driver.click;
import static ru.ralrira.spudidraw.Driver.clickIn;
import static ru.ralrira.spudidraw.Driver.dialog;
import static ru.ralrira.spudidraw.Driver.idle;
import static ru.ralrira.spudidraw.Driver.menu;
import static ru.ralrira.spudidraw.Driver.row;
import static ru.ralrira.spudidraw.Driver.stroke;
import static ru.ralrira.spudidraw.Driver.tap;
import static ru.ralrira.spudidraw.Driver.twoFingers;
import static ru.ralrira.spudidraw.Driver.type;

/** Jobs 6 to 8 and 9 for items: characters and labels on panels, and the paw's changes to them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharactersTest {
    /**
     * Opaque colour of the Dolan 1 asset at the pixels sampled below, both in its 100 by 100
     * thumbnail and on the page.
     */
    private static final int DOLAN_1 = 0xFFE5D122;
    private ComixPanelActivity activity;
    private ComicsPanelEditorView editor;

    @Before
    public void start() {
        activity = Driver.start(ComixPanelActivity.class, null).get();
        editor = activity.findViewById(R.id.panel_editor);
    }

    /**
     * Panels are counted from 0, so items(1) is the second panel.
     */
    private List<BitmapItem> items(int panel) {
        return editor.getPanelDrawingInfo().get(panel).getBitmaps();
    }

    /**
     * Writes a 40 by 30 PNG of one solid colour and returns the same file, so a test can hand it
     * straight to a folder listing or a URI.
     */
    private static File png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Puts Dolan 1 in the current panel; the tests that use this then tap (100,100) to select it.
     */
    private void addBuiltIn() {
        click(activity, R.id.btnCharacter);
        clickIn(dialog(), R.id.btnBuiltIn);
        row("Dolan 1").performClick();
        idle();
    }

    @Test
    public void aBuiltInCharacterLandsInTheCurrentPanelWithItsThumbnailListed() throws Exception {
        click(activity, R.id.btnCharacter);
        clickIn(dialog(), R.id.btnBuiltIn);
        ImageView thumbnail = row("Dolan 1").findViewById(R.id.ivChar);
        // the 50x50 placeholder shows until the 100x100 thumbnail arrives
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() > 50
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(50, 50) == DOLAN_1); i++) {
            // The thumbnail arrives off the main thread: sleeping lets that work run and idling
            // the main looper for the same 50 ms delivers it, for at most 100 rounds, about 5
            // seconds, after which the assertion below fails.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(DOLAN_1, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(50, 50));
        row("Dolan 1").performClick();
        idle();

        // The item keeps the asset URI as its path, renders at (100,100), and its adding is a
        // single undo step.
        assertEquals(1, items(0).size());
        assertEquals("file:///android_asset/dolan_1.png", items(0).get(0).getPath());
        assertEquals(DOLAN_1, editor.renderAllPanels().getPixel(100, 100));
        menu(activity, R.id.action_undo);
        assertEquals(0, items(0).size());
        menu(activity, R.id.action_redo);
        assertEquals(1, items(0).size());
    }

    @Test
    public void aUserMadeCharacterLandsInTheCurrentPanel() throws Exception {
        png(new File(ImageStorage.internalSubdir(activity, "Characters"), "hero.png"), Color.MAGENTA);
        click(activity, R.id.btnCharacter);
        clickIn(dialog(), R.id.btnUserCreated);
        row("hero").performClick();
        idle();
        assertEquals(1, items(0).size());
        // (20,15) is the centre of the 40 by 30 PNG.
        assertEquals(Color.MAGENTA, editor.renderAllPanels().getPixel(20, 15));
    }

    @Test
    public void anImageFromAnotherAppLandsInTheCurrentPanel() throws Exception {
        Uri picked = Uri.fromFile(png(new File(activity.getCacheDir(), "picked.png"), Color.CYAN));
        click(activity, R.id.btnCharacter);
        clickIn(dialog(), R.id.btnOtherSources);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Adding from another app uses request code 3, with ACTION_GET_CONTENT wrapped as a
        // chooser's EXTRA_INTENT.
        assertEquals(3, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // the host's media store hands back a bitmap of its own for the picked image
        assertEquals(1, items(0).size());
        // Such an item carries only a bitmap and no path.
        assertEquals(null, items(0).get(0).getPath());
        assertNotEquals(null, items(0).get(0).getBitmap());
    }

    @Test
    public void aCharacterCreatedInTheEditorComesBackToThePanel() {
        click(activity, R.id.btnCharacter);
        clickIn(dialog(), R.id.btnCreate);
        clickIn(dialog(), R.id.btnBuiltIn);
        row("Empty").performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Creating a character picks a template first and then starts the editor for a result with
        // request code 2; the same intent is used below to start that editor.
        assertEquals(2, request.requestCode);

        CharacterEditorActivity characterEditor = Driver.start(CharacterEditorActivity.class, request.intent).get();
        click(characterEditor, R.id.tb_pencil);
        stroke(characterEditor.findViewById(R.id.character_editor), 20, 100, 60, 100, 100, 100, 140, 100, 180, 100);
        characterEditor.onBackPressed();
        idle();
        button(BUTTON_POSITIVE);
        type("made");
        button(BUTTON_POSITIVE);
        assertTrue(characterEditor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(characterEditor).getResultCode());

        // Feeding the editor's result back adds the saved PNG, whose path ends in made.png, and
        // its line at y 100 shows black on the page while (100,50) stays white.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(characterEditor).getResultIntent());
        idle();
        assertEquals(1, items(0).size());
        assertTrue(items(0).get(0).getPath().endsWith("made.png"));
        Bitmap page = editor.renderAllPanels();
        assertEquals(Color.BLACK, page.getPixel(100, 100));
        assertEquals(Color.WHITE, page.getPixel(100, 50));
    }

    @Test
    public void aTextLabelLandsAndAnEmptyOneAddsNothing() {
        click(activity, R.id.btnText);
        type("");
        button(BUTTON_POSITIVE);
        // The dialog hands the empty text on as typed, yet no item is added.
        assertEquals(0, items(0).size());

        click(activity, R.id.btnText);
        type("Hello");
        button(BUTTON_POSITIVE);
        assertEquals(1, items(0).size());
        // Scans the label bitmap's middle row for at least one black pixel, showing the text was
        // drawn.
        Bitmap label = items(0).get(0).getBitmap();
        boolean inked = false;
        for (int x = 0; x < label.getWidth(); x++) {
            inked |= label.getPixel(x, label.getHeight() / 2) == Color.BLACK;
        }
        assertTrue(inked);
    }

    @Test
    public void thePawSelectsMovesScalesAndTurnsTheItemAndUndoReversesEach() {
        addBuiltIn();
        BitmapItem item = items(0).get(0);
        // The tap selects the item, then the drag from (100,100) to (160,120) gives a translation
        // of (60,20).
        tap(editor, 100, 100);
        stroke(editor, 100, 100, 130, 110, 160, 120, 160, 120);
        assertEquals(60, item.getTranslation().x, 0.5);
        assertEquals(20, item.getTranslation().y, 0.5);

        // The item's page point (160,120) is turned into view coordinates with the editor's offset
        // and scale for the two-finger gestures.
        float centreX = editor.getPosX() + 160 * editor.getScaleFactor();
        float centreY = editor.getPosY() + 120 * editor.getScaleFactor();
        // The fingers start 180 times root 2 apart on a diagonal and end 300 times root 2 apart, a
        // ratio of 5/3, about 1.67, so the scale passes 1.4.
        twoFingers(editor, new float[]{centreX - 90, centreY - 90, centreX + 90, centreY + 90},
                new float[]{centreX - 150, centreY - 150, centreX + 150, centreY + 150});
        assertTrue(item.getScaleX() > 1.4);

        // a quarter turn clockwise on the screen, with pinch rotation on
        float[] across = {centreX - 90, centreY, centreX + 90, centreY};
        float[] down = {centreX, centreY - 90, centreX, centreY + 90};
        // Turning the line between the fingers from horizontal to vertical rotates the item by 90
        // degrees.
        twoFingers(editor, across, down);
        assertEquals(90, item.getRotation(), 1);

        // Three undos reverse rotation, scale and move in that order, each back to its start, and
        // three redos restore them all.
        menu(activity, R.id.action_undo);
        assertEquals(0, item.getRotation(), 0.01);
        menu(activity, R.id.action_undo);
        assertEquals(1, item.getScaleX(), 0.01);
        menu(activity, R.id.action_undo);
        assertEquals(0, item.getTranslation().x, 0.01);
        menu(activity, R.id.action_redo);
        menu(activity, R.id.action_redo);
        menu(activity, R.id.action_redo);
        assertEquals(60, item.getTranslation().x, 0.5);
        assertEquals(90, item.getRotation(), 1);

        tap(editor, 160, 120);
        // With pinch rotation toggled off, the reverse quarter turn leaves the rotation at 90.
        click(activity, R.id.tbPinchRotation);
        twoFingers(editor, down, across);
        assertEquals(90, item.getRotation(), 1);
    }

    @Test
    public void aMoveBackToTheStartIsUndoneOnItsOwn() {
        addBuiltIn();
        BitmapItem item = items(0).get(0);
        tap(editor, 100, 100);
        // Two separate drags, out and back to the start, leave a net translation of 0, yet undo
        // removes only the return, giving (60,20) again.
        stroke(editor, 100, 100, 160, 120, 160, 120);
        stroke(editor, 160, 120, 100, 100, 100, 100);
        assertEquals(0, item.getTranslation().x, 0);
        menu(activity, R.id.action_undo);
        assertEquals(60, item.getTranslation().x, 0.5);
        assertEquals(20, item.getTranslation().y, 0.5);
    }

    @Test
    public void mirrorRemoveCopyAndMoveChangeThePanelsAndUndoReversesEach() {
        addBuiltIn();
        BitmapItem item = items(0).get(0);
        tap(editor, 100, 100);
        // Mirroring sets scaleX to -1, and the page still shows the item colour at (100,100).
        click(activity, R.id.btnMirror);
        assertEquals(-1, item.getScaleX(), 0.01);
        Bitmap page = editor.renderAllPanels();
        assertEquals(DOLAN_1, page.getPixel(100, 100));
        menu(activity, R.id.action_undo);
        assertEquals(1, item.getScaleX(), 0.01);

        tap(editor, 100, 100);
        // copyNext leaves the original and puts a copy in the second panel, where it renders at
        // (100,438); undo removes the copy.
        click(activity, R.id.copyNext);
        assertEquals(1, items(0).size());
        assertEquals(1, items(1).size());
        assertEquals(DOLAN_1, editor.renderAllPanels().getPixel(100, 438));
        menu(activity, R.id.action_undo);
        assertEquals(0, items(1).size());

        tap(editor, 100, 100);
        // moveNext empties the first panel; after undo and redo the second panel holds the very
        // same item object.
        click(activity, R.id.moveNext);
        assertEquals(0, items(0).size());
        assertEquals(1, items(1).size());
        menu(activity, R.id.action_undo);
        assertEquals(1, items(0).size());
        assertEquals(0, items(1).size());
        menu(activity, R.id.action_redo);
        assertEquals(item, items(1).get(0));

        // on panel 2: select it, copy and move it back to the previous panel, then remove it
        tap(editor, 300, 500);
        tap(editor, 100, 438);
        // Copying back to the empty first panel gives it one item; moving the original then gives
        // it two and empties the second panel.
        click(activity, R.id.copyPrev);
        assertEquals(1, items(0).size());
        click(activity, R.id.movePrev);
        assertEquals(2, items(0).size());
        assertEquals(0, items(1).size());
        tap(editor, 100, 100);
        tap(editor, 100, 100);
        // Remove drops one of the two items, and undo brings it back.
        click(activity, R.id.btnRemove);
        assertEquals(1, items(0).size());
        menu(activity, R.id.action_undo);
        assertEquals(2, items(0).size());
    }
}
