/*
 * Hosts a comic-panel editor: menu items and toolbar buttons go to this activity, which opens
 * dialogs, forwards edits to ComicsPanelEditorView, and saves or loads projects. A project is a
 * directory holding exported panel layer images, a preview, and a "chars.spdr" JSON file built
 * from ProjectData through Gson. saveProject writes that folder and loadProject rebuilds the
 * panels from it. User settings (colors, brush and eraser sizes, column count, pinch rotation,
 * last project) go in one SharedPreferences file that both the instance field and the static
 * defaultPrefs point to. onCreate must run first because it sets that preference file and always
 * starts an unnamed two-panel project. Lifecycle hooks save the project automatically on pause and
 * restore the project path and viewport on recreation.
 */
package ru.ralrira.spudidraw.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.ralrira.spudidraw.R;
import ru.ralrira.spudidraw.drawing.BitmapList;
import ru.ralrira.spudidraw.drawing.LayerFile;
import ru.ralrira.spudidraw.drawing.ProjectData;
import ru.ralrira.spudidraw.images.BitmapLoader;
import ru.ralrira.spudidraw.images.ImageStorage;
import ru.ralrira.spudidraw.images.Logger;
import ru.ralrira.spudidraw.images.TemplateRepository;
import ru.ralrira.spudidraw.views.ColorPickerDialog;
import ru.ralrira.spudidraw.views.ComicsPanelEditorView;
import ru.ralrira.spudidraw.views.ToolSelectionListener;
import ru.ralrira.spudidraw.views.ToolbarController;

/**
 * Gets toolbar callbacks through ToolSelectionListener.onToolSelected, which maps each button id
 * to a dialog or an editor action.
 */
public class ComixPanelActivity extends AppCompatActivity implements ToolSelectionListener {
    ComicsPanelEditorView editorView;
    /**
     * Folder of the open project; createUnnamedProject and loadProject set it, and saving,
     * sharing, export and instance-state saving read its name or path.
     */
    File projectDir;
    /**
     * Set only in onCreateOptionsMenu, so it stays null until the options menu exists;
     * updateColumnsIcon checks for that.
     */
    MenuItem columnsMenuItem;
    ToolbarController toolPanel;
    static final String logTag = ComixPanelActivity.class.getSimpleName();
    private Gson gson;
    private int lastIndex = -1;
    SharedPreferences preferences;
    /**
     * Static copy of the preference file, assigned in onCreate; the static column-count and
     * pinch-rotation helpers use it, so they need an activity to have been created first.
     */
    private static SharedPreferences defaultPrefs;
    private TemplateRepository characterLibrary;
    /**
     * Project name kept while the storage permission request (code 5) is pending, so
     * onRequestPermissionsResult can save the image under that name.
     */
    private String pendingFileName;

    /**
     * When true, onPause skips the autosave; onResume sets it back to false.
     */
    boolean skipAutoSave = false;

    /**
     * Action-mode callback used by removePanel; it is created together with the activity and
     * reused for each removal.
     */
    private ActionMode.Callback actionModeCallback = new RemovePanelActionModeCallback(this);

    /**
     * Writes the project folder for name: entity files, panel layers and a preview first, then
     * chars.spdr from the drawing info, layer file names, app version and column count. Returns 0
     * if the JSON write fails and 1 once it succeeds. For a manual save (autoSave false) with
     * external storage writable and permission granted, the result of saveImage replaces that
     * value. The folder is always recorded as the last project.
     */
    int saveProject(String name, boolean autoSave) {
        File projectDir = ImageStorage.projectDir(name, this);
        editorView.exportEntFiles(projectDir);

        int res = 0;

        // The drawing info and layer names are collected before ProjectData is built, so the JSON
        // lists the layer files that exportPanels has just written.
        final List<BitmapList> drawingInfo = editorView.getPanelDrawingInfo();
        final List<LayerFile> fileNames = editorView.exportPanels(projectDir);
        editorView.savePreview(projectDir);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.error(logTag, e.getMessage(), e);
        }

        // Holds the app's version name; this needs the package lookup above to have returned a
        // PackageInfo.
        final ProjectData projectData = new ProjectData(drawingInfo, fileNames, pInfo.versionName,
            editorView.getColumnsCount());

        File infoFile = new File(projectDir, "chars.spdr");
        String json = gson.toJson(projectData);

        try {
            ImageStorage.writeText(json, infoFile);
            // Only this status is set from the text write; if writeText throws, res stays 0.
            res = 1; // text file written
        } catch (IOException e) {
        }

        // Autosaves never write the full image, and manual saves do so only when external storage
        // is writable and the write permission is granted.
        if (!autoSave && ImageStorage.isExternalWritable() && hasStoragePermission()) {
            res = ImageStorage.saveImage(getCurrentBitmap(), projectDir.getName());
        }
        // Stores the absolute folder path under "last_project", which getLastProject reads back.
        saveLastProject(projectDir.getAbsolutePath(), preferences);
        return res;
    }

    /**
     * The key "color_" + index pairs with getColor. commit writes synchronously.
     */
    public static void saveColor(int paletteIndex, int color, SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("color_" + paletteIndex, color);
        editor.commit();

    }

    /**
     * Stores the selected palette slot under "color_index"; getColorIndex reads it with a default
     * of 0.
     */
    public static void saveColorIndex(int lastColorIndex, SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("color_index", lastColorIndex);
        editor.commit();
    }

    /**
     * Resets the toolbar tools and switches the editor to mode 1 (the mode the paw tool selects)
     * before adding the image, so the new item can be moved straight away.
     */
    void setPanelBitmap(Bitmap bitmap, String path) {
        toolPanel.resetTools();
        editorView.setToolMode(1);
        editorView.addBitmapItem(bitmap, path);
    }

    /**
     * canUndo counts as having unsaved edits: when it is true the save prompt opens, with
     * exitAfter false, instead of loading at once.
     */
    void confirmOpenProject(final File projectDir) {
        boolean unsaved = editorView.canUndo();
        if (unsaved) {
            showSaveDialog(projectDir, false);
        } else {
            loadProject(projectDir);
        }
    }

    /**
     * Three-button prompt: Yes, No and Cancel each get a listener that receives this activity;
     * projectDir and exitAfter are passed on to Yes and No, so the same dialog serves opening a
     * project (folder given), starting a new one, and exiting (null folder, exitAfter true).
     */
    private void showSaveDialog(final File projectDir, final boolean exitAfter) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.close_file));
        dialog.setMessage(getString(R.string.dialog_save_comics));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
            new ConfirmExitListener(this, projectDir, exitAfter));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new ExitOrOpenListener(this, exitAfter,
            projectDir));
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * An empty string is ignored. The string goes to the view's addTextItem, and a null value would
     * throw at isEmpty.
     */
    void addTextItem(final String text) {

        if (!text.isEmpty()) {
            toolPanel.resetTools();
            editorView.setToolMode(1);
            editorView.addTextItem(text);
        }
    }

    /**
     * Uses commit, which writes synchronously, so the path is stored before the save returns.
     */
    public static void saveLastProject(String filename, SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("last_project", filename);
        editor.commit();
    }

    /**
     * Asks whether to overwrite fileName: Yes hands callback and name to SaveNamedFileListener,
     * and No hands callback to ExitCallbackListener.
     */
    void showOverwriteDialog(final String fileName, final CompletionCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.title_overwrite_file));
        dialog.setMessage(String.format(getString(R.string.dialog_overwrite_file), fileName));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),
            new SaveNamedFileListener(this, callback, fileName));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new ExitCallbackListener(this, callback));
        dialog.show();
    }

    /**
     * A null or empty items list falls back to a copy of the repository's memes; otherwise the
     * caller's list is used as is.
     */
    void showCharacterPicker(final List<Pair<String, String>> items) {

        List<Pair<String, String>> dialogList;
        if (items == null || items.isEmpty()) {
            dialogList = new ArrayList<>(characterLibrary.getMemes());
        } else {
            dialogList = items;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog's content is a RecyclerView inflated from dialog_characters; the same layout
        // is reused by the template and open-project dialogs.
        final RecyclerView view = (RecyclerView) getLayoutInflater().inflate(R.layout.dialog_characters, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.choose_character));

        final CharacterListAdapter adapter = new CharacterListAdapter(this, dialogList);
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(this));

        view.setAdapter(adapter);
        final AlertDialog dialog = builder.create();
        // The listener is attached after create() so it can hold the dialog it must close.
        adapter.setListener(new ImportCharacterListener(this, dialog));
        dialog.show();
    }

    /**
     * Text input for a file name; callback is passed through to the confirm listener and may be
     * null, as it is for the Save menu item.
     */
    void showFileNameDialog(final CompletionCallback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.input_file_name));
        final EditText v = new EditText(this);
        // Below Honeycomb only, the field gets an explicit dark-theme text color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            v.setTextColor(getResources().getColor(R.color.abc_primary_text_material_dark));
        }
        v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // When a project is open the field is prefilled with its folder name and fully selected,
        // so typing replaces it while pressing Yes keeps it.
        if (projectDir != null) {
            v.setText(projectDir.getName());
            v.selectAll();
        }
        v.requestFocus();
        dialog.setView(v);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new FileNameConfirmListener(this, v,
            callback));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogCloseListener(this, dialog));
        dialog.show();
    }

    /**
     * Confirms deletion of file; the list, index and adapter go to DeletePanelListener so it can
     * update the open-project list.
     */
    void showDeleteDialog(final ComicListAdapter adapter, final int index, final File file,
        final List<File> items) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.confirm_comic_delete));
        dialog.setMessage(String.format(getString(R.string.confirm_delete_question), file.getName()));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DeletePanelListener(this, dialog,
            file, items, index, adapter));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogHideListener(this, dialog));
        dialog.show();
    }

    /**
     * Returns the stored color of palette slot index, or black when the slot was never saved.
     */
    public static int getColor(int index, SharedPreferences settings) {
        return settings.getInt("color_" + index, Color.BLACK);
    }

    public static int getColorIndex(SharedPreferences settings) {
        return settings.getInt("color_index", 0);
    }

    /**
     * Clears the panels, history and tools, then rebuilds the editor from projectDir/chars.spdr.
     * If the file cannot be read, json stays null and the editor is left with no panels.
     * projectDir is set before parsing, so the folder is current even when parsing fails.
     */
    void loadProject(final File projectDir) {
        editorView.clearPanels();
        editorView.clearHistory();
        toolPanel.resetTools();
        // Asks for garbage collection after the old panels' bitmaps are dropped and before new
        // images load.
        System.gc();
        this.projectDir = projectDir;
        File infoFile = new File(projectDir, "chars.spdr");
        String json = null;
        try {
            json = ImageStorage.readText(infoFile);
        } catch (IOException e) {
        }

        if (json != null) {
            try {
                ProjectData projectData = gson.fromJson(json, ProjectData.class);
                // Panels come from the drawing info first; the layer list below is matched to them
                // by position, so entry i sets images on panel i.
                editorView.loadPanels(projectData.getDrawingInfo());

                List<LayerFile> layerFiles = projectData.getLayerFileNames();
                int columns = projectData.getColumnsCount();
                // The saved column count is applied to the view and the icon, but not stored in
                // preferences the way setColumns does.
                editorView.setColumnsCount(columns);
                updateColumnsIcon(columns);
                // Each layer file is optional: an entry with only a front name, e.g. at index 1,
                // sets only the FRONT image of panel 1.
                for (int i = 0; i < layerFiles.size(); i++) {
                    String bgPath = layerFiles.get(i).getBackgroundFileName();
                    String frPath = layerFiles.get(i).getFrontFileName();
                    if (bgPath != null) {
                        File file = new File(this.projectDir, layerFiles.get(i).getBackgroundFileName());
                        editorView.setPanelImage(file, PanelLayer.BACKGROUND, i);
                    }
                    if (frPath != null) {
                        File file = new File(this.projectDir, layerFiles.get(i).getFrontFileName());
                        editorView.setPanelImage(file, PanelLayer.FRONT, i);
                    }

                }

            } catch (JsonSyntaxException e) {
                Logger.logError(logTag, e.getMessage());
            } catch (NullPointerException e) {
                Logger.error(logTag, "", e);
            }
        }

        // Runs after any load outcome, so the history starts from whatever state was reached.
        editorView.saveHistory();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.projectDir.getName());
        }
    }

    /**
     * Exceptions from creating or showing the toast are caught and dropped.
     */
    void showToast(final String message) {
        try {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            // silently fail
        }
    }

    /**
     * Two-button chooser: the built-in button gets ApplyOptionAndDismissListener with newActivity,
     * the other-sources button gets ClearPanelListener; both also receive the dialog.
     */
    void showTemplateSourceDialog(final boolean newActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = getLayoutInflater().inflate(R.layout.dialog_template_source, null);
        builder.setView(v);
        builder.setTitle(getString(R.string.select_template_source));
        final View btnBuiltIn = v.findViewById(R.id.btnBuiltIn);
        final View btnAllSources = v.findViewById(R.id.btnOtherSources);
        AlertDialog dialog = builder.create();

        btnBuiltIn.setOnClickListener(new ApplyOptionAndDismissListener(this, newActivity, dialog));

        btnAllSources.setOnClickListener(new ClearPanelListener(this, dialog));

        dialog.show();

    }

    /**
     * Stored pencil size, default 4; the tb_pencil case applies it.
     */
    public static int getBrushSize(final SharedPreferences settings) {
        return settings.getInt("brush_size", 4);
    }

    /**
     * Uses apply (asynchronous write) on the static preferences, unlike the commit-based setters
     * that take a SharedPreferences argument.
     */
    public static void saveColumnsCount(int count) {
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putInt("columns_count", count);
        editor.apply();
    }

    public static void saveBrushSize(int size, SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("brush_size", size);
        editor.commit();
    }

    /**
     * Lists templates first, then memes, then the user's characters, in one dialog;
     * OpenEditorListener receives newActivity.
     */
    void showTemplateDialog(final boolean newActivity) {
        final List<Pair<String, String>> dialogList = new ArrayList<>(characterLibrary.getTemplates());
        dialogList.addAll(characterLibrary.getMemes());
        dialogList.addAll(characterLibrary.listCharacters(this));

        AlertDialog.Builder builder;
        // Below Honeycomb the builder gets a themed context wrapper; newer versions use the
        // activity itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyAppCompatDialogTheme));
        } else {
            builder = new AlertDialog.Builder(this);
        }
        final RecyclerView view = (RecyclerView) getLayoutInflater().inflate(R.layout.dialog_characters, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.dialog_choose_template));

        final CharacterListAdapter adapter = new CharacterListAdapter(this, dialogList);
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(this));

        view.setAdapter(adapter);
        final AlertDialog dialog = builder.create();
        adapter.setListener(new OpenEditorListener(this, dialog, newActivity));
        dialog.show();
    }

    /**
     * Stored eraser size, default 10; the tb_eraser case applies it.
     */
    public static int getEraserSize(final SharedPreferences settings) {
        return settings.getInt("eraser_size", 10);
    }

    /**
     * Opens a system chooser for any image type; the result comes back in onActivityResult under
     * requestCode (2, 3 and 4 are the codes it handles).
     */
    void openImagePicker(int requestCode) {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), requestCode);
    }

    public static void saveEraserSize(int size, SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("eraser_size", size);
        editor.commit();
    }

    private static void savePinchRotation(boolean value) {
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putBoolean("pinch_rotation", value);
        editor.apply();
    }

    /**
     * Updates the icon, stores the count in preferences and applies it to the editor, so new
     * unnamed projects start with the same count.
     */
    private void setColumns(int columns) {
        updateColumnsIcon(columns);
        saveColumnsCount(columns);
        editorView.setColumnsCount(columns);
    }

    /**
     * Only counts 1 and 2 have icons; any other value leaves the current icon. Nothing happens
     * before the menu exists.
     */
    private void updateColumnsIcon(int columns) {
        if (columnsMenuItem != null) {
            switch (columns) {
                case 1:
                    columnsMenuItem.setIcon(R.drawable.ic_one_column);
                    break;
                case 2:
                    columnsMenuItem.setIcon(R.drawable.ic_two_columns);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Default of one column when nothing is stored; needs defaultPrefs, which onCreate sets.
     */
    public static int getColumnsCount() {
        return defaultPrefs.getInt("columns_count", 1);
    }

    /**
     * With edits to undo, the save prompt opens with a null folder and exitAfter false; otherwise
     * a fresh project is made right away.
     */
    private void newProject() {
        if (editorView.canUndo()) {
            showSaveDialog(null, false);
        } else {
            createUnnamedProject();
        }
    }

    /**
     * Picks a unique "unnamed" folder, passing !extWritable to uniqueProjectFile, then resets the
     * editor to the stored column count and two empty panels. History is cleared before the panels
     * are added and saved after, so the empty two-panel layout is the new history state.
     */
    final void createUnnamedProject() {
        final boolean extWritable = ImageStorage.isExternalWritable();
        projectDir = ImageStorage.uniqueProjectFile(getString(R.string.unnamed_file_prefix), !extWritable, this);
        final int columns = getColumnsCount();
        editorView.setColumnsCount(columns);
        editorView.clearPanels();
        editorView.clearHistory();
        editorView.addEmptyPanel(false);
        editorView.addEmptyPanel(false);
        editorView.saveHistory();
        toolPanel.resetTools();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(projectDir.getName());
        }
    }

    /**
     * Four-button source chooser for adding a character; the user-created button is hidden when
     * the user has no characters.
     */
    private void showAddCharacterDialog() {
        final List<Pair<String, String>> myCharsList = new ArrayList<>(characterLibrary.listCharacters(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = getLayoutInflater().inflate(R.layout.dialog_character_source, null);
        builder.setView(v);
        builder.setTitle(getString(R.string.add_character));
        final View btnBuiltIn = v.findViewById(R.id.btnBuiltIn);
        final View btnUserCreated = v.findViewById(R.id.btnUserCreated);
        final View btnAllSources = v.findViewById(R.id.btnOtherSources);
        final View btnCreate = v.findViewById(R.id.btnCreate);

        final AlertDialog dialog = builder.create();

        if (myCharsList == null || myCharsList.isEmpty()) {
            btnUserCreated.setVisibility(View.GONE);
        }

        btnBuiltIn.setOnClickListener(new ResetAndDismissListener(this, dialog));

        // The user's character list is passed to the listener so it can show that list.
        btnUserCreated.setOnClickListener(new ApplyListAndDismissListener(this, myCharsList, dialog));

        btnAllSources.setOnClickListener(new SetModeAndDismissListener(this, dialog));

        btnCreate.setOnClickListener(new ToggleAndDismissListener(this, dialog));

        dialog.show();
    }

    /**
     * Lists saved project folders; PanelFileSelectionListener gets the adapter and list so it can
     * act on the chosen entry.
     */
    private void showOpenDialog() {
        List<File> items = ImageStorage.listProjects(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final RecyclerView view = (RecyclerView) getLayoutInflater().inflate(R.layout.dialog_characters, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.open_comics));

        final ComicListAdapter adapter = new ComicListAdapter(this, items);
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(this));

        view.setAdapter(adapter);
        final AlertDialog dialog = builder.create();
        adapter.setListener(new PanelFileSelectionListener(this, dialog, adapter, items));
        dialog.show();
    }

    private void showLabelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.label));
        builder.setMessage(getString(R.string.enter_label));
        // The input field comes from dialog_text; LabelConfirmListener receives it to read the
        // label.
        EditText input = (EditText) getLayoutInflater().inflate(R.layout.dialog_text, null);
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.ok), new LabelConfirmListener(this, input));
        builder.setNegativeButton(getString(R.string.cancel), new CancelListener(this));

        builder.create().show();

    }

    /**
     * Shows the current brush size in the label and sets the bar to size minus one, so size 4 sets
     * progress 3; with max 49 the bar has 50 positions.
     */
    private void showBrushSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.brush_size));
        View v = getLayoutInflater().inflate(R.layout.dialog_brush_size, null);
        builder.setView(v);

        /* set up seekbar and textview */
        SeekBar seekBar = v.findViewById(R.id.sbBrushSize);
        TextView tvText = v.findViewById(R.id.tvCurrent);
        tvText.setText(String.valueOf(editorView.getBrushSize()));

        seekBar.setMax(49);
        seekBar.setProgress(editorView.getBrushSize() - 1);

        // The apply listener receives the seek bar and reads its position when OK is pressed;
        // Cancel does not apply anything.
        builder.setPositiveButton("OK", new BrushSizeApplyListener(this, seekBar));
        builder.setNegativeButton("Cancel", new EmptyClickListener(this));

        seekBar.setOnSeekBarChangeListener(new BrushSizeLabelListener(this, tvText));

        builder.create().show();
    }

    /**
     * Does nothing when there is no editor or no panels; otherwise enters action mode, where
     * actionModeCallback handles picking and removing panels.
     */
    private void removePanel() {
        if (editorView == null || editorView.getPanelsCount() <= 0) {
            return;
        }
        getSupportActionBar().startActionMode(actionModeCallback);
    }

    /**
     * Pinch rotation defaults to enabled when no value is stored.
     */
    private static boolean isPinchRotationEnabled() {
        return defaultPrefs.getBoolean("pinch_rotation", true);
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks only when external storage is writable and permission is still missing, and first
     * stores the project name so the result handler can save the image. Needs projectDir to be
     * set.
     */
    final void requestStoragePermission() {
        if (ImageStorage.isExternalWritable() && !hasStoragePermission()) {
            pendingFileName = projectDir.getName();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        }
    }

    /**
     * The shared stream is the URI of the project's picture file, named after the project folder,
     * sent as image/png.
     */
    private void shareComic() {
        Bitmap image = getCurrentBitmap();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ImageStorage.pictureFile(projectDir.getName())));

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_comics)));
    }

    /**
     * Asks the media scanner to index <project name>.png in the public SpudiDraw pictures folder
     * so galleries can list it; GalleryScanListener handles the callback.
     */
    final void exportToGallery() {
        File dir = ImageStorage.publicPicturesDir("SpudiDraw");

        String[] paths = {new File(dir, projectDir.getName() + ".png").getAbsolutePath()};
        MediaScannerConnection.scanFile(this, paths, null, new GalleryScanListener(this));
    }

    /**
     * Renders every panel into one bitmap; it is used by the manual save, by the save after the
     * permission grant, and by sharing.
     */
    private Bitmap getCurrentBitmap() {
        return editorView.renderAllPanels();
    }

    public String getLastProject(SharedPreferences settings) {
        return settings.getString("last_project", null);
    }

    /**
     * Tool modes set here: paw 1, pencil 2, fill 3, eraser 4. Pencil and eraser share the editor's
     * one brush size, so each reloads its own stored size when picked; pencil and fill also take
     * the toolbar's current color.
     */
    @Override
    public void onToolSelected(int btnId) {
        switch (btnId) {
            case R.id.btnColor: {
                showColorDialog();
                break;
            }
            case R.id.btnBrushSize: {
                showBrushSizeDialog();
                break;
            }
            case R.id.btnMirror: {
                editorView.mirrorSelected();
                break;
            }
            case R.id.btnRemove: {
                editorView.deleteSelected();
                break;
            }
            case R.id.copyPrev: {
                editorView.copySelectedToPrevious();
                break;
            }
            case R.id.copyNext: {
                editorView.copySelectedToNext();
                break;
            }
            case R.id.movePrev: {
                editorView.moveSelectedToPrevious();
                break;
            }
            case R.id.moveNext: {
                editorView.moveSelectedToNext();
                break;
            }
            case R.id.btnBottomLayer: {
                editorView.selectBackgroundLayer();
                break;
            }
            case R.id.btnFrontLayer: {
                editorView.selectFrontLayer();
                break;
            }
            // Flips the editor's pinch-rotation state and stores the new value so onCreate
            // restores it next time.
            case R.id.tbPinchRotation: {
                if (editorView.isPinchRotationEnabled()) {
                    savePinchRotation(false);
                    editorView.setPinchRotationEnabled(false);
                } else {
                    savePinchRotation(true);
                    editorView.setPinchRotationEnabled(true);
                }
                break;
            }

            case R.id.tb_paw: {
                editorView.setToolMode(1);
                break;
            }
            case R.id.tb_pencil: {
                final int brushSize = getBrushSize(preferences);
                editorView.setBrushSize(brushSize);
                toolPanel.setBrushSize(brushSize);
                editorView.setBrushColor(toolPanel.getColor());
                editorView.setToolMode(2);
                break;
            }
            case R.id.tb_fill: {
                editorView.setBrushColor(toolPanel.getColor());
                editorView.setToolMode(3);
                break;
            }
            case R.id.tb_eraser: {
                final int eraserSize = getEraserSize(preferences);
                editorView.setBrushSize(eraserSize);
                toolPanel.setBrushSize(eraserSize);
                editorView.setToolMode(4);
                break;
            }
            case R.id.btnCharacter: {
                showAddCharacterDialog();
                break;
            }
            case R.id.btnText: {
                showLabelDialog();
                break;
            }
        }
    }

    /**
     * Opens the picker with the current brush color and stored palette slot; NextColorListener
     * receives the dialog and that slot index.
     */
    public void showColorDialog() {
        int index = getColorIndex(preferences);
        ColorPickerDialog cpd = new ColorPickerDialog(this, editorView.getBrushColor(), preferences, index);

        cpd.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new NextColorListener(this, cpd, index));

        cpd.show();
    }

    /**
     * Code 2 reads a file path from the "path" extra and keeps it with the image; code 3 loads a
     * content URI through MediaStore and passes no path; code 4 loads the same way but opens
     * CharacterEditorActivity with the bitmap. Results other than RESULT_OK, and load failures,
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle b = data.getExtras();
                String filePath = b.getString("path");
                Bitmap bitmap = BitmapLoader.loadBitmap(this, filePath);
                if (bitmap != null) {
                    setPanelBitmap(bitmap, filePath);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap;

                Uri uri = data.getData();

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                } catch (IOException e) {
                    bitmap = null;
                    Logger.error(logTag, e.getMessage(), e);
                }
                if (bitmap != null) {
                    setPanelBitmap(bitmap, null);
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap;

                Uri uri = data.getData();

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                } catch (IOException e) {
                    bitmap = null;
                    Logger.error(logTag, e.getMessage(), e);
                }

                if (bitmap != null) {
                    Intent intent = new Intent(this, CharacterEditorActivity.class);
                    // The bitmap itself is put into the intent's extras for
                    // CharacterEditorActivity.
                    intent.putExtra("bitmap", bitmap);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Back with edits to undo opens the save prompt with exitAfter true; otherwise the default
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (editorView.canUndo()) {
            showSaveDialog(null, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the toolbar controller is made before it is told the editor's brush size, and
     * both preference fields are set before isPinchRotationEnabled reads the static one. The
     * activity then always starts with a new unnamed project; getLastProject is read but that
     * value is not passed to anything here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comix_panel);

        toolPanel = new ToolbarController(findViewById(R.id.toolbarComix),
            findViewById(R.id.bottom_bar));

        toolPanel.setListener(this);

        editorView = findViewById(R.id.panel_editor);

        toolPanel.setBrushSize(editorView.getBrushSize());

        gson = new Gson();

        characterLibrary = new TemplateRepository(this);

        preferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Same preference file as the field above; the static copy lets the static helpers reach
        // it.
        defaultPrefs = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        final String projectPath = getLastProject(preferences);

        final boolean rotationEnabled = isPinchRotationEnabled();

        toolPanel.setPinchChecked(rotationEnabled);
        editorView.setPinchRotationEnabled(rotationEnabled);

        Logger.trace(logTag, "" + projectDir);
        createUnnamedProject();
    }

    /**
     * Keeps the columns item and sets its icon from the editor's current count, since earlier icon
     * updates were skipped while the item was null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.debug(logTag, "onCreateOptionsMenu");
        android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_comix_panel, menu);
        columnsMenuItem = menu.findItem(R.id.action_columns_count);
        updateColumnsIcon(editorView.getColumnsCount());
        return true;
    }

    /**
     * Every handled item returns true; only unmatched ids reach the default branch, which in Java
     * runs only when no case matches, wherever it is placed in the switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_undo: {
                if (editorView != null) {
                    editorView.undo();
                }
                break;
            }
            case R.id.action_redo: {
                if (editorView != null) {
                    editorView.redo();
                }
                break;
            }
            case R.id.action_save: {
                // Saving always starts from the name dialog, with no completion callback.
                showFileNameDialog(null);

                break;
            }
            case R.id.action_share: {
                shareComic();
                break;
            }
            case R.id.action_one_column: {
                setColumns(1);
                break;
            }
            case R.id.action_two_columns: {
                setColumns(2);
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
            case R.id.action_open_comics: {
                showOpenDialog();
                break;
            }
            case R.id.action_new: {
                newProject();
                break;
            }
            case R.id.action_add_panel: {
                editorView.addEmptyPanel(true);
                break;
            }
            case R.id.action_remove_panel: {
                removePanel();
                break;
            }
            case R.id.action_new_character: {
                showTemplateSourceDialog(false);
                break;
            }
            // Exit asks to save only when there are edits to undo; otherwise the activity
            // finishes.
            case R.id.action_exit: {
                if (editorView.canUndo()) {
                    showSaveDialog(null, true);
                } else {
                    finish();
                }
                break;
            }
        }

        return true;
    }

    /**
     * Autosaves the open project under its own name, but only when it has edits to undo and
     * skipAutoSave is false; autosave never exports the full image.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.trace(logTag, "onpause+ " + projectDir);
        if (projectDir != null && editorView.canUndo() && !skipAutoSave) {
            Logger.trace(logTag, "autosave");
            saveProject(projectDir.getName(), true);
        }
    }

    /**
     * For code 5 with a pending name, a grant saves the rendered image under that name if storage
     * is still writable, then clears the name. A denial or empty result keeps the name.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 5: {
                if (pendingFileName != null) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (ImageStorage.isExternalWritable()) {
                            ImageStorage.saveImage(getCurrentBitmap(), pendingFileName);
                        }
                        pendingFileName = null;
                    }

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reloads the saved project folder if it still exists, then restores zoom and position. -1
     * marks a value that was not stored, so a saved scale of 1.5 is applied while a missing key is
     * skipped.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle state) {
        super.onRestoreInstanceState(state);
        // Reselects the active tool before the project is reloaded.
        toolPanel.reselectTool();

        String projectDirPath = state.getString("project_path");
        if (projectDirPath != null) {
            File dir = new File(projectDirPath);
            if (dir.exists()) {
                loadProject(dir);
            }
        }

        if (editorView != null) {
            float scale = state.getFloat("scale_factor", -1.0F);
            float posX = state.getFloat("pos_x", -1.0F);
            float posY = state.getFloat("pos_y", -1.0F);
            if (scale != -1.0F) {
                editorView.setScaleFactor(scale);
            }
            if (posX != -1.0F) {
                editorView.setPosX(posX);
            }
            if (posY != -1.0F) {
                editorView.setPosY(posY);
            }
        }
    }

    @Override
    protected void onResume() {
        skipAutoSave = false;
        super.onResume();
    }

    /**
     * Stores the project path (when set) and the editor's scale and position under the keys that
     * onRestoreInstanceState reads.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (projectDir != null) {
            outState.putString("project_path", projectDir.getAbsolutePath());
        }
        outState.putFloat("scale_factor", editorView.getScaleFactor());
        outState.putFloat("pos_x", editorView.getPosX());
        outState.putFloat("pos_y", editorView.getPosY());
        super.onSaveInstanceState(outState);
    }

}
