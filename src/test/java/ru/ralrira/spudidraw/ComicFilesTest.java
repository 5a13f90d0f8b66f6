/*
 * Exercises comic projects through ComixPanelActivity's menu and dialogs, checking files under the
 * app's Projects folder, the action bar title, undo history and rendered pixels. The
 * ActivityController is kept so tests can pause, resume and recreate the activity. Helpers draw a
 * pencil line through (175,100), save through the name dialog and locate a project folder. Tests
 * cover saving and overwriting, exporting the picture once storage permission is granted,
 * reopening, listing and deleting projects, new comics, panels, columns, sharing, exit and
 * autosave on pause.
 */
package ru.ralrira.spudidraw;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.ralrira.spudidraw.images.ImageStorage;
import ru.ralrira.spudidraw.ui.ComixPanelActivity;
import ru.ralrira.spudidraw.views.ComicsPanelEditorView;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.ralrira.spudidraw.Driver.button;
import static ru.ralrira.spudidraw.Driver.click;
import static ru.ralrira.spudidraw.Driver.dialog;
import static ru.ralrira.spudidraw.Driver.idle;
import static ru.ralrira.spudidraw.Driver.menu;
import static ru.ralrira.spudidraw.Driver.row;
import static ru.ralrira.spudidraw.Driver.stroke;
import static ru.ralrira.spudidraw.Driver.type;
import static ru.ralrira.spudidraw.Driver.withText;

/** Jobs 10 to 15 and 17: comic files and pages, from the comic editor's menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicFilesTest {
    /**
     * Kept for lifecycle calls; recreate replaces the activity, so activity and editor must be
     * fetched again after it.
     */
    private ActivityController<ComixPanelActivity> controller;
    private ComixPanelActivity activity;
    private ComicsPanelEditorView editor;

    @Before
    public void start() {
        controller = Driver.start(ComixPanelActivity.class, null);
        activity = controller.get();
        editor = activity.findViewById(R.id.panel_editor);
    }

    /**
     * The project name is shown as the action bar title.
     */
    private String title() {
        return activity.getActionBar().getTitle().toString();
    }

    /**
     * Pencil line at y 100 from x 100 to x 250 on the first panel, so (175,100) is black while it
     * exists.
     */
    private void draw() {
        click(activity, R.id.tb_pencil);
        stroke(editor, 100, 100, 150, 100, 200, 100, 250, 100);
    }

    /**
     * Returns the name field so a caller can read an error set on it; a refused name keeps the
     * dialog open.
     */
    private EditText save(String name) {
        menu(activity, R.id.action_save);
        EditText field = type(name);
        button(BUTTON_POSITIVE);
        return field;
    }

    /**
     * One folder per project name, under Projects in the app's internal files dir.
     */
    private File project(String name) {
        return new File(new File(activity.getFilesDir(), "Projects"), name);
    }

    @Test
    public void saveRefusesBadNamesWritesTheProjectAndAsksBeforeOverwriting() {
        // "a/b" has a restricted character and an empty name is refused; each sets an error and
        // creates no folder.
        assertEquals(activity.getString(R.string.restricted_chars_in_filename), save("a/b").getError().toString());
        assertEquals(activity.getString(R.string.empty_file_name), save("").getError().toString());
        assertFalse(project("a").exists());

        draw();
        // Draws on both layers of the first panel and adds a label, so the save has every kind of
        // content.
        click(activity, R.id.btnFrontLayer);
        stroke(editor, 100, 200, 150, 200, 200, 200, 250, 200);
        click(activity, R.id.btnText);
        type("Hi");
        button(BUTTON_POSITIVE);
        assertNull(save("strip").getError());

        File dir = project("strip");
        // Each listed name must exist in the folder; the second panel was left blank, so no
        // 1_bg.png is written.
        for (String file : new String[]{"chars.spdr", "0_bg.png", "0_frg.png", "ent_0", "pv.png"}) {
            assertTrue(file, new File(dir, file).exists());
        }
        assertFalse(new File(dir, "1_bg.png").exists());
        // A successful save clears undo history, shows a toast with the name and sets the title.
        assertFalse(editor.canUndo());
        assertEquals("strip saved", ShadowToast.getTextOfLatestToast());
        assertEquals("strip", title());

        draw();
        // Saving again under the same name asks to overwrite, and confirming saves and clears
        // history again.
        save("strip");
        assertEquals(activity.getString(R.string.title_overwrite_file), shadowOf(dialog()).getTitle().toString());
        button(BUTTON_POSITIVE);
        assertFalse(editor.canUndo());
    }

    @Test
    public void thePictureIsExportedOnlyWithTheStoragePermission() {
        // Mounted external storage is the precondition for exporting the picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = ImageStorage.pictureFile("strip");
        draw();
        save("strip");
        // Without the permission the project is still saved but the picture is not written;
        // WRITE_EXTERNAL_STORAGE is requested instead.
        assertFalse(picture.exists());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, delivering the result with request code 5 writes the picture and a project
        // copy under the external files dir.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(picture.exists());
        assertTrue(new File(activity.getExternalFilesDir(null), "Projects/strip/chars.spdr").exists());

        picture.delete();
        draw();
        save("strip");
        // With the permission held, confirming the overwrite exports the picture at once.
        button(BUTTON_POSITIVE);
        assertTrue(picture.exists());
    }

    @Test
    public void aSavedComicOpensAsItWasSaved() {
        draw();
        click(activity, R.id.btnCharacter);
        Driver.clickIn(dialog(), R.id.btnBuiltIn);
        row("Dolan 1").performClick();
        idle();
        click(activity, R.id.btnText);
        type("Hi");
        button(BUTTON_POSITIVE);
        menu(activity, R.id.action_two_columns);
        save("strip");
        // Page with a line, Dolan 1 and a label in two columns, compared pixel for pixel after
        // reopening.
        Bitmap saved = editor.renderAllPanels();

        // A new comic is titled Unnamed1 and blank at (175,100).
        menu(activity, R.id.action_new);
        assertEquals("Unnamed1", title());
        assertEquals(Color.WHITE, editor.renderAllPanels().getPixel(175, 100));
        menu(activity, R.id.action_one_column);
        draw();

        // unsaved work: Cancel stays, Yes saves it under a name first, then opens
        menu(activity, R.id.action_open_comics);
        row("strip").performClick();
        idle();
        // Neutral cancels the open and keeps the unsaved comic.
        button(BUTTON_NEUTRAL);
        assertEquals("Unnamed1", title());
        menu(activity, R.id.action_open_comics);
        row("strip").performClick();
        idle();
        // Positive saves the unsaved work as "other" first, then opens strip with two columns,
        // both items of panel 0 and an identical page.
        button(BUTTON_POSITIVE);
        type("other");
        button(BUTTON_POSITIVE);
        assertTrue(new File(project("other"), "chars.spdr").exists());
        assertEquals("strip", title());
        assertEquals(2, editor.getColumnsCount());
        assertEquals(2, editor.getPanelDrawingInfo().get(0).getBitmaps().size());
        assertTrue(saved.sameAs(editor.renderAllPanels()));

        // unsaved work again: No opens without saving
        draw();
        menu(activity, R.id.action_open_comics);
        row("other").performClick();
        idle();
        // Negative opens "other" without saving the new line; it shows the one column it was saved
        // with.
        button(BUTTON_NEGATIVE);
        assertEquals("other", title());
        assertEquals(1, editor.getColumnsCount());
    }

    @Test
    public void theOpenListShowsNewestFirstAndDeletesAfterConfirmation() {
        draw();
        save("old");
        draw();
        save("new");
        // Folder times of 1000 and 2000 ms fix the order, so "new" is listed first.
        project("old").setLastModified(1000);
        project("new").setLastModified(2000);
        menu(activity, R.id.action_open_comics);
        android.view.ViewGroup rows = (android.view.ViewGroup) row("old").getParent();
        assertEquals(row("new"), rows.getChildAt(0));

        // Deleting the second row asks with a message naming "old"; confirming removes the folder
        // and its row.
        rows.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        idle();
        assertTrue(shadowOf((AlertDialog) dialog()).getMessage().toString().contains("old"));
        button(BUTTON_POSITIVE);
        assertFalse(project("old").exists());
        assertEquals(1, rows.getChildCount());
        assertEquals("new", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tvComicName)).getText());
    }

    @Test
    public void newComicAsksToSaveUnsavedWorkAndTakesTheNextUnnamedNumber() {
        draw();
        // Pausing autosaves the drawing as Unnamed1, as the last test shows, so the new comic
        // takes Unnamed2.
        controller.pause().resume();
        menu(activity, R.id.action_new);
        // Negative skips saving; the new comic has no history, a blank first panel and two panels.
        button(BUTTON_NEGATIVE);
        assertEquals("Unnamed2", title());
        assertFalse(editor.canUndo());
        assertEquals(Color.WHITE, editor.renderAllPanels().getPixel(175, 100));
        assertEquals(2, editor.getPanelsCount());
    }

    @Test
    public void panelsAreAddedAndTheCurrentOneRemovedThroughTheActionBar() {
        menu(activity, R.id.action_add_panel);
        assertEquals(3, editor.getPanelsCount());

        menu(activity, R.id.action_remove_panel);
        // The remove prompt's buttons are found by their text; Cancel keeps all three panels.
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.cancel)).performClick();
        idle();
        assertEquals(3, editor.getPanelsCount());

        menu(activity, R.id.action_remove_panel);
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.ok)).performClick();
        idle();
        assertEquals(2, editor.getPanelsCount());
        // The first undo restores the removed panel and the second reverts the addition, back to
        // two.
        menu(activity, R.id.action_undo);
        assertEquals(3, editor.getPanelsCount());
        menu(activity, R.id.action_undo);
        assertEquals(2, editor.getPanelsCount());

        // removing the last panel leaves a blank one that takes new items
        for (int i = 0; i < 2; i++) {
            menu(activity, R.id.action_remove_panel);
            withText(activity.getWindow().getDecorView(), activity.getString(R.string.ok)).performClick();
            idle();
        }
        assertEquals(1, editor.getPanelsCount());
        click(activity, R.id.btnText);
        type("Hi");
        button(BUTTON_POSITIVE);
        assertEquals(1, editor.getPanelDrawingInfo().get(0).getBitmaps().size());
    }

    @Test
    public void columnsChangeThePageTheIconAndTheStoredValue() {
        // Two columns double the page width from 600 to 1200 and store columns_count 2 in the
        // preference file.
        menu(activity, R.id.action_two_columns);
        assertEquals(2, editor.getColumnsCount());
        assertEquals(1200, editor.renderAllPanels().getWidth());
        assertEquals(2, activity.getSharedPreferences(activity.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE).getInt("columns_count", 0));
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // The columns action is found by its content description, and its icon is checked at pixel
        // (16,16) against a fixed colour.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.columns),
                android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        android.graphics.drawable.Drawable icon = ((android.widget.TextView) found.get(0)).getCompoundDrawables()[0];
        assertEquals(0xFFFFD600, ((android.graphics.drawable.BitmapDrawable) icon).getBitmap().getPixel(16, 16));
        menu(activity, R.id.action_one_column);
        assertEquals(600, editor.renderAllPanels().getWidth());
    }

    @Test
    public void shareSendsThePictureFileThroughAChooser() {
        // Share wraps an ACTION_SEND in a chooser; its stream is the file URI of the exported
        // picture named after the title Unnamed1.
        menu(activity, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(ImageStorage.pictureFile("Unnamed1")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void exitAndBackAskOnlyWithHistory() {
        // With no history, back finishes at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        ComixPanelActivity second = Driver.start(ComixPanelActivity.class, null).get();
        activity = second;
        editor = second.findViewById(R.id.panel_editor);
        draw();
        // With history, exit asks first; the negative button finishes without saving.
        menu(second, R.id.action_exit);
        assertFalse(second.isFinishing());
        button(BUTTON_NEGATIVE);
        assertTrue(second.isFinishing());
    }

    @Test
    public void pauseAutosavesAndRecreationRestoresTheProjectAndView() {
        draw();
        // Zoom 0.75 and x offset 33 are set directly so their restoring can be checked after
        // recreate.
        editor.setScaleFactor(0.75f);
        editor.setPosX(33);
        controller.pause();
        assertTrue(new File(project("Unnamed1"), "chars.spdr").exists());

        controller.resume();
        // Recreating reloads the autosaved project, bringing back title, the line at (175,100),
        // zoom and offset.
        controller.recreate();
        activity = controller.get();
        editor = activity.findViewById(R.id.panel_editor);
        assertEquals("Unnamed1", title());
        assertEquals(Color.BLACK, editor.renderAllPanels().getPixel(175, 100));
        assertEquals(0.75f, editor.getScaleFactor(), 0);
        assertEquals(33, editor.getPosX(), 0);
    }
}
