/*
 * Drives the character editor under Robolectric with native graphics, so checks read real pixels
 * of the editor's bitmap. Before each test the editor opens on the empty template through an
 * intent with a "path" extra. Helpers draw a fixed horizontal line and save under a name through
 * the save dialog. The tests cover how the comic editor starts the editor, the drawing tools with
 * undo and redo, name checks and overwriting on save, and what back does with and without drawing
 * history.
 */
package ru.ralrira.spudidraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import ru.ralrira.spudidraw.images.ImageStorage;
import ru.ralrira.spudidraw.ui.CharacterEditorActivity;
import ru.ralrira.spudidraw.ui.ComixPanelActivity;
import ru.ralrira.spudidraw.views.CharacterEditorView;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import static ru.ralrira.spudidraw.Driver.type;

/** Jobs 16, 18 and 19: the character editor, started from the comic editor or by an intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterEditorTest {
    private CharacterEditorActivity activity;
    private CharacterEditorView editor;

    @Before
    public void openTheEmptyTemplate() {
        open(new Intent().putExtra("path", "file:///android_asset/tmpl_empty.png"));
    }

    /**
     * Reassigns both fields, so calling it again mid-test swaps in a fresh editor with no history;
     * setClass makes the intent explicit and keeps the extras of an intent captured from the comic
     * editor.
     */
    private void open(Intent intent) {
        activity = Driver.start(CharacterEditorActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CharacterEditorActivity.class)).get();
        editor = activity.findViewById(R.id.character_editor);
    }

    private int pixel(int x, int y) {
        return editor.getCharacterBitmap().getPixel(x, y);
    }

    /**
     * Pencil line at y 100 from x 20 to x 180; it stops short of both side edges, which is why a
     * fill on one side reaches the other.
     */
    private void line() {
        click(activity, R.id.tb_pencil);
        stroke(editor, 20, 100, 60, 100, 100, 100, 140, 100, 180, 100);
    }

    /**
     * Callers check the outcome themselves, since a bad or taken name leaves a dialog up instead
     * of saving.
     */
    private void saveAs(String name) {
        menu(activity, R.id.action_save);
        type(name);
        button(BUTTON_POSITIVE);
    }

    @Test
    public void theNewCharacterMenuOpensTheEditorOnATemplateOrAnotherAppsImage() {
        // Two routes from the comic editor: a built-in template starts the editor directly, while
        // another app's image first goes through a pick request with code 4.
        ComixPanelActivity comic = Driver.start(ComixPanelActivity.class, null).get();
        menu(comic, R.id.action_new_character);
        clickIn(dialog(), R.id.btnBuiltIn);
        row("Figure").performClick();
        idle();
        Intent started = shadowOf(comic).getNextStartedActivity();
        assertEquals(CharacterEditorActivity.class.getName(), started.getComponent().getClassName());
        open(started);
        // The Figure template is 200 pixels wide, transparent at the corner (2,2) and opaque at
        // the centre (100,100).
        assertEquals(200, editor.getCharacterBitmap().getWidth());
        assertEquals(0, Color.alpha(pixel(2, 2)));
        assertEquals(255, Color.alpha(pixel(100, 100)));

        menu(comic, R.id.action_new_character);
        clickIn(dialog(), R.id.btnOtherSources);
        ShadowActivity.IntentForResult request = shadowOf(comic).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        // The picked content URI comes back as the result, and the editor is then started with a
        // "bitmap" extra rather than a path.
        shadowOf(comic).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/picked/1")));
        idle();
        started = shadowOf(comic).getNextStartedActivity();
        assertEquals(CharacterEditorActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getParcelableExtra("bitmap"));
        open(started);
        assertNotNull(editor.getCharacterBitmap());
    }

    @Test
    public void pencilFillEraserSizeAndColourWorkOnTheImageAndUndoRedo() {
        assertEquals(View.GONE, activity.findViewById(R.id.btnCharacter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnText).getVisibility());
        assertEquals(Color.WHITE, pixel(100, 50));

        line();
        assertEquals(Color.BLACK, pixel(100, 100));

        // Filling above the line at (100,50) also reaches (100,150) below it, because the line
        // leaves gaps at both ends; the line itself at (100,100) stays black.
        Driver.newColor(activity, "#0000FF");
        click(activity, R.id.tb_fill);
        tap(editor, 100, 50);
        assertEquals(Color.BLUE, pixel(100, 50));
        assertEquals(Color.BLUE, pixel(100, 150));
        assertEquals(Color.BLACK, pixel(100, 100));

        click(activity, R.id.tb_eraser);
        // At size 20 a vertical eraser stroke at x 100 clears about 10 pixels each side, so x 109
        // is cleared too.
        Driver.brushSize(activity, 20);
        assertEquals(20, editor.getBrushSize());
        stroke(editor, 100, 20, 100, 60, 100, 120, 100, 180);
        assertEquals(Color.TRANSPARENT, pixel(100, 100));
        assertEquals(Color.TRANSPARENT, pixel(109, 150));

        // Undo reverts one tool action at a time, newest first: the eraser stroke, bringing back
        // black and blue, then the fill, bringing back white; redo puts the fill back.
        menu(activity, R.id.action_undo);
        assertEquals(Color.BLACK, pixel(100, 100));
        assertEquals(Color.BLUE, pixel(100, 50));
        menu(activity, R.id.action_undo);
        assertEquals(Color.WHITE, pixel(100, 50));
        menu(activity, R.id.action_redo);
        assertEquals(Color.BLUE, pixel(100, 50));
    }

    @Test
    public void saveRefusesBadNamesWritesThePngAndAsksBeforeOverwriting() {
        // "a:b" has a restricted character and an empty name is refused; each sets an error on the
        // field and the Characters folder stays empty.
        line();
        menu(activity, R.id.action_save);
        EditText field = type("a:b");
        button(BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.restricted_chars_in_filename), field.getError().toString());
        menu(activity, R.id.action_save);
        field = type("");
        button(BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.empty_file_name), field.getError().toString());
        assertEquals(0, ImageStorage.internalSubdir(activity, "Characters").list().length);

        // A first save under a new name writes hero.png and keeps the editor open.
        saveAs("hero");
        File saved = new File(ImageStorage.internalSubdir(activity, "Characters"), "hero.png");
        assertTrue(saved.exists());
        assertFalse(activity.isFinishing());

        // Saving under the same name asks to overwrite; confirming finishes with RESULT_OK and the
        // file's absolute path in the "path" extra, and the PNG then shows as a user-created
        // character.
        saveAs("hero");
        assertEquals(activity.getString(R.string.title_overwrite_file),
                shadowOf((android.app.AlertDialog) dialog()).getTitle().toString());
        button(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(saved.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));

        ComixPanelActivity comic = Driver.start(ComixPanelActivity.class, null).get();
        click(comic, R.id.btnCharacter);
        clickIn(dialog(), R.id.btnUserCreated);
        assertNotNull(row("hero"));
    }

    @Test
    public void backWithHistoryAsksYesSavesAndClosesWithThePath() {
        // Drawing leaves history, so back opens a dialog: the neutral button keeps the editor,
        // while the positive one asks for a name, saves and returns the path.
        line();
        activity.onBackPressed();
        idle();
        button(BUTTON_NEUTRAL);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        button(BUTTON_POSITIVE);
        type("kept");
        button(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("path").endsWith("kept.png"));
    }

    @Test
    public void backWithHistoryNoClosesCancelledAndWithoutHistoryClosesAtOnce() {
        // The negative button closes with RESULT_CANCELED; after reopening the template with no
        // history, back finishes without a dialog.
        line();
        activity.onBackPressed();
        idle();
        button(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        openTheEmptyTemplate();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
