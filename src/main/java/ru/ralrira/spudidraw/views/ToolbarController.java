/*
 * Drives the drawing screen's side toolbars. The tool toggles in the left group act as a
 * single-choice set, and the chosen tool decides which right-hand controls are visible. Clicks on
 * tools go through selectTool, which unchecks the other tools, shows that tool's view set and
 * reports the id. Clicks on the right-hand controls go through LayerToggleListener, which keeps
 * the two layer toggles exclusive and reports the id. The paw set is shown at start, and no
 * callbacks arrive until a listener is set.
 */
package ru.ralrira.spudidraw.views;

import afzkl.development.colorpickerview.view.ColorPanelView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import ru.ralrira.spudidraw.R;

public class ToolbarController {
    protected ToggleButton pinchToggle;
    protected View moveNextButton;
    protected View movePrevButton;
    /**
     * Each tool's set of right-hand controls; every set must be a subset of allViews, since
     * showViews only hides views listed there.
     */
    protected View[] pencilViews, eraserViews, fillViews, pawViews, allViews;
    /**
     * Every child must be a ToggleButton; the casts in selectTool, findCheckedTool and resetTools
     * assume it.
     */
    private ViewGroup toolsGroup;
    protected View mirrorButton, removeButton, characterButton, textButton, copyPrevButton, copyNextButton;
    protected View colorButton, brushSizeButton;
    protected BrushSizeToolView brushSizeView;
    protected ToggleButton bottomLayerToggle, frontLayerToggle, pawToggle;
    protected ColorPanelView colorPanel;
    /**
     * Receives the id of every clicked tool or control; may stay null, in which case clicks only
     * update the toolbar.
     */
    ToolSelectionListener listener;
    private class ToolClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectTool(v);
        }
    }

    /**
     * Views that are not ToggleButtons skip the single-choice logic and only have their id
     * reported.
     */
    private void selectTool(View view) {
        if (view instanceof ToggleButton) {
            for (int i = 0; i < toolsGroup.getChildCount(); ++i) {
                ToggleButton toggle = (ToggleButton) toolsGroup.getChildAt(i);
                if (!toggle.equals(view)) {
                    toggle.setChecked(false);
                }
            }
            ((ToggleButton)view).setChecked(true);
            // A checked toggle whose id is not listed here keeps the current set of controls
            // visible.
            switch (view.getId()) {
                case R.id.tb_paw:
                    showViews(pawViews);
                    break;
                case R.id.tb_pencil:
                    showViews(pencilViews);
                    break;
                case R.id.tb_fill:
                    showViews(fillViews);
                    break;
                case R.id.tb_eraser:
                    showViews(eraserViews);
                    break;
            }
        }
        // Reported after the toolbar state has changed, so the listener sees the new checked tool.
        if (listener != null) {
            listener.onToolSelected(view.getId());
        }
    }

    public ToolbarController(ViewGroup leftTools, ViewGroup rightTools) {
        toolsGroup = leftTools.findViewById(R.id.tools);
        for (int i = 0; i < toolsGroup.getChildCount(); ++i) {
            toolsGroup.getChildAt(i).setOnClickListener(new ToolClickListener());
        }
        characterButton = leftTools.findViewById(R.id.btnCharacter);
        characterButton.setOnClickListener(new ToolClickListener());
        textButton = leftTools.findViewById(R.id.btnText);
        pawToggle = leftTools.findViewById(R.id.tb_paw);
        textButton.setOnClickListener(new ToolClickListener());
        colorButton = rightTools.findViewById(R.id.btnColor);
        brushSizeButton = rightTools.findViewById(R.id.btnBrushSize);
        brushSizeView = rightTools.findViewById(R.id.icBrushSize);
        bottomLayerToggle = rightTools.findViewById(R.id.btnBottomLayer);
        frontLayerToggle = rightTools.findViewById(R.id.btnFrontLayer);

        mirrorButton = rightTools.findViewById(R.id.btnMirror);
        removeButton = rightTools.findViewById(R.id.btnRemove);
        copyPrevButton = rightTools.findViewById(R.id.copyPrev);
        copyNextButton = rightTools.findViewById(R.id.copyNext);
        moveNextButton = rightTools.findViewById(R.id.moveNext);
        movePrevButton = rightTools.findViewById(R.id.movePrev);

        pinchToggle = rightTools.findViewById(R.id.tbPinchRotation);
        colorPanel = rightTools.findViewById(R.id.icColor);
        allViews = new View[] {
                colorButton,
                brushSizeButton,
                bottomLayerToggle,
                frontLayerToggle,
                mirrorButton,
                removeButton,
                copyPrevButton,
                copyNextButton,
                movePrevButton,
                moveNextButton,
                pinchToggle
        };
        // The view sets must exist before showViews runs, or iterating a null set would throw.
        initViewSets();
        showViews(pawViews);
        // Every right-hand control, not only the layer toggles, reports its id through
        // LayerToggleListener.
        for (View v : allViews) {
            v.setOnClickListener(new LayerToggleListener());
        }
    }

    /**
     * Keeps exactly one of the two layer toggles checked: clicking the checked one leaves it
     * checked instead of toggling it off.
     */
    private class LayerToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.equals(bottomLayerToggle)){
                bottomLayerToggle.setChecked(true);
                frontLayerToggle.setChecked(false);
            } else if (view.equals(frontLayerToggle)) {
                frontLayerToggle.setChecked(true);
                bottomLayerToggle.setChecked(false);
            }
            if (listener != null) listener.onToolSelected(view.getId());
        }
    }

    /**
     * Hides every control first so a view missing from the new set does not stay visible from the
     * previous tool.
     */
    private void showViews(View[] views) {
        for (View v : allViews) {
            v.setVisibility(View.GONE);
        }
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first checked tool, or pawToggle when none is checked.
     */
    private ToggleButton findCheckedTool() {
        for (int i = 0; i < toolsGroup.getChildCount(); ++i) {
            ToggleButton child = (ToggleButton) toolsGroup.getChildAt(i);
            if (child.isChecked()) {
                return child;
            }
        }
        return pawToggle;
    }

    /**
     * Protected so a subclass can supply other sets; overrides run before the first showViews
     * call.
     */
    protected void initViewSets() {
        pencilViews = new View[] {
                colorButton,
                brushSizeButton,
                bottomLayerToggle,
                frontLayerToggle,
        };
        eraserViews = new View[] {
                brushSizeButton,
                bottomLayerToggle,
                frontLayerToggle
        };
        fillViews = new View[] {
                colorButton,
                bottomLayerToggle,
                frontLayerToggle
        };
        pawViews = new View[] {
                mirrorButton,
                removeButton,
                copyPrevButton,
                copyNextButton,
                movePrevButton,
                moveNextButton,
                pinchToggle
        };
    }

    public void setColor(int color) {
        colorPanel.setColor(color);
    }

    public void setListener(ToolSelectionListener listener) {
        this.listener = listener;
    }

    public void setPinchChecked(boolean pinchRotationEnabled) {
        pinchToggle.setChecked(pinchRotationEnabled);
    }

    public int getColor() {
        return colorPanel.getColor();
    }

    public void setBrushSize(int brushSize) {
        brushSizeView.setBrushSize(brushSize);
    }

    /**
     * Returns to the paw tool without going through selectTool, then notifies the listener as if
     * it had been clicked.
     */
    public void resetTools() {
        for (int i = 0; i < toolsGroup.getChildCount(); ++i) {
            ToggleButton child = (ToggleButton) toolsGroup.getChildAt(i);
            child.setChecked(false);
        }
        pawToggle.setChecked(true);
        showViews(pawViews);
        if (listener != null) {
            listener.onToolSelected(pawToggle.getId());
        }
    }

    /**
     * Replays the current choice: reapplies its view set and notifies the listener again, falling
     * back to the paw tool.
     */
    public void reselectTool() {
        selectTool(findCheckedTool());
    }
}
