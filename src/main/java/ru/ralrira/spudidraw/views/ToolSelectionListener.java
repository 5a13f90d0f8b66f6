/*
 * Callback that receives the id of each clicked toolbar view.
 */
package ru.ralrira.spudidraw.views;

public interface ToolSelectionListener {
    void onToolSelected(int id);
}
