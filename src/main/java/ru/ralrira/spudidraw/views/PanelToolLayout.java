/*
 * Adapts ToolbarController for panel editing. After the base constructor runs, it hides the
 * character and text buttons. initViewSets assigns which controls each tool shows, and the paw
 * tool gets none.
 */
package ru.ralrira.spudidraw.views;

import android.view.View;
import android.view.ViewGroup;

public class PanelToolLayout extends ToolbarController {
    public PanelToolLayout(ViewGroup leftTools,ViewGroup rightTools) {
        super(leftTools,rightTools);
        characterButton.setVisibility(View.GONE);
        textButton.setVisibility(View.GONE);
    }

    @Override
    protected void initViewSets() {
        pencilViews = new View[]{colorButton,brushSizeButton};
        eraserViews = new View[]{brushSizeButton};
        fillViews = new View[]{colorButton};
        pawViews = new View[0];
    }
}
