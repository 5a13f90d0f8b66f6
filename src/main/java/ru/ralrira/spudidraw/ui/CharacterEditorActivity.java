/*
 * Runs an editor for a single picture. It reads a path, an optional bitmap and a file name from
 * the launching intent, shows the picture in a CharacterEditorView, and routes toolbar buttons and
 * menu items to that view. Choosing the pencil or eraser restores that tool's size from shared
 * preferences, and the size and color dialogs push changes back through listeners built with this
 * activity. Saving always goes through the file name prompt, and Back asks about saving only when
 * an edit can be undone. finishWithResult hands savedPath back to the caller.
 */
package ru.ralrira.spudidraw.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.ralrira.spudidraw.R;
import ru.ralrira.spudidraw.images.BitmapLoader;
import ru.ralrira.spudidraw.views.CharacterEditorView;
import ru.ralrira.spudidraw.views.ColorPickerDialog;
import ru.ralrira.spudidraw.views.PanelToolLayout;
import ru.ralrira.spudidraw.views.ToolSelectionListener;

public class CharacterEditorActivity extends AppCompatActivity implements ToolSelectionListener {

    CharacterEditorView editorView;
    /**
     * Assigned at the end of onCreate; the tool, color and name handlers read it.
     */
    SharedPreferences prefs;
    PanelToolLayout toolPanel;
    /**
     * Null means there is nothing to report, so finishWithResult returns RESULT_CANCELED instead
     * of RESULT_OK.
     */
    String savedPath;
    /**
     * Starts as the intent's file name; showFileNameDialog strips a trailing .png from it in
     * place.
     */
    String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_editor);
        ViewGroup topBar = findViewById(R.id.toolbarCharacter);
        ViewGroup bottomBar = findViewById(R.id.bottom_bar);
        toolPanel = new PanelToolLayout(topBar, bottomBar);
        toolPanel.setListener(this);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        String path = getIntent().getExtras().getString("path");
        Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        fileName = getIntent().getExtras().getString("file_name");
        editorView = findViewById(R.id.character_editor);
        toolPanel.setBrushSize(editorView.getBrushSize());
        // The path is used only when no bitmap came with the intent. If loading also gives null,
        // the view is never handed a bitmap.
        if (bitmap == null) {
            bitmap = BitmapLoader.loadBitmap(this, path);
        }
        if (bitmap != null) {
            editorView.loadBitmap(bitmap);
        }
        // Pushed to the panel again so it shows the view's size as it stands after the bitmap is
        // loaded.
        toolPanel.setBrushSize(editorView.getBrushSize());
        prefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_character_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Undo and redo count as handled even when the view is null.
            case R.id.action_undo:
                result = true;
                if (editorView != null) {
                    editorView.undo();
                }
                break;
            case R.id.action_redo:
                result = true;
                if (editorView != null) {
                    editorView.redo();
                }
                break;
            case R.id.action_save:
                result = true;
                // False keeps the activity open after a save started from the menu.
                showFileNameDialog(false);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Builds the name prompt and passes finishAfterSave through to the positive button's listener.
     * The menu passes false and SaveBeforeCloseListener passes true.
     */
    void showFileNameDialog(boolean finishAfterSave) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.input_file_name));
        EditText input = new EditText(this);
        // The text color is set by hand only on API levels below Honeycomb.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            input.setTextColor(getResources().getColor(R.color.abc_primary_text_material_dark));
        }
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        if (fileName != null) {
            // A name such as cat.png becomes cat, both in the box and in the field, so later
            // prompts also start from cat.
            if (fileName.endsWith(".png")) {
                fileName = fileName.substring(0, fileName.length() - ".png".length());
            }
            input.setText(fileName);
            // With the whole name selected, typing replaces the suggestion instead of appending to
            // it.
            input.selectAll();
        }
        input.requestFocus();
        dialog.setView(input);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new SaveFileListener(this, input, finishAfterSave));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DismissDialogListener(this, dialog));
        dialog.show();
    }

    void showOverwriteDialog(String fileName) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.title_overwrite_file));
        // The file name fills the placeholder in the overwrite message; yes and no each get their
        // own listener built with this activity.
        dialog.setMessage(String.format(getString(R.string.dialog_overwrite_file), fileName));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new ConfirmLoadListener(this, fileName));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new ClearConfirmListener(this));
        dialog.show();
    }

    private void showBrushSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.brush_size));
        View content = getLayoutInflater().inflate(R.layout.dialog_brush_size, null);
        builder.setView(content);
        SeekBar bar = content.findViewById(R.id.sbBrushSize);
        TextView txCurrent = content.findViewById(R.id.tvCurrent);
        // The change listener is attached only after setProgress, so the label is filled here by
        // hand.
        txCurrent.setText(String.valueOf(editorView.getBrushSize()));
        // The bar runs from 0 to 49 and holds size minus one, so sizes span 1 to 50; a size of 10
        // sets progress 9.
        bar.setMax(49);
        bar.setProgress(editorView.getBrushSize() - 1);
        builder.setPositiveButton("OK", new BrushSizeListener(this, bar));
        builder.setNegativeButton("Cancel", new NoOpListener(this));
        bar.setOnSeekBarChangeListener(new EditorBrushSizeLabelListener(this, txCurrent));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showColorDialog() {
        int index = ComixPanelActivity.getColorIndex(prefs);
        // The saved palette index goes to both the picker and its OK listener, so the listener
        // knows which slot was current.
        ColorPickerDialog dialog = new ColorPickerDialog(this, editorView.getBrushColor(), prefs, index);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new ColorPickListener(this, dialog, index));
        dialog.show();
    }

    @Override
    public void onToolSelected(int btnId) {
        // Button ids without a case are ignored.
        switch (btnId) {
            case R.id.btnColor:
                showColorDialog();
                break;
            case R.id.btnBrushSize:
                showBrushSizeDialog();
                break;
            case R.id.tb_paw:
                editorView.setToolMode(1);
                break;
            case R.id.tb_pencil:
                // Choosing the pencil restores the saved brush size and takes the panel's color,
                // so a size set while erasing does not carry over.
                int size = ComixPanelActivity.getBrushSize(prefs);
                editorView.setBrushSize(size);
                toolPanel.setBrushSize(size);
                editorView.setBrushColor(toolPanel.getColor());
                editorView.setToolMode(2);
                break;
            case R.id.tb_fill:
                editorView.setToolMode(3);
                break;
            case R.id.tb_eraser:
                // The eraser restores its own saved size and leaves the brush color as it is.
                size = ComixPanelActivity.getEraserSize(prefs);
                editorView.setBrushSize(size);
                toolPanel.setBrushSize(size);
                editorView.setToolMode(4);
                break;
        }
    }

    final void finishWithResult() {
        Intent intent = new Intent();
        if (savedPath != null) {
            intent.putExtra("path", savedPath);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void showCloseDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.close_file));
        dialog.setMessage(getString(R.string.save_file));
        // Yes goes through SaveBeforeCloseListener to the name prompt with finishAfterSave true;
        // no and cancel each have their own listener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new SaveBeforeCloseListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new FinishActivityListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new CloseDialogListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // With nothing to undo, Back closes at once; otherwise the close prompt asks about saving
        // first.
        if (editorView.canUndo()) {
            showCloseDialog();
        } else {
            super.onBackPressed();
        }
    }
}
