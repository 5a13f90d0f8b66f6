package ru.ralrira.spudidraw.ui;

/**
 * Callback interface for activity events
 */
interface CompletionCallback {
    /**
     * Operation complete
     */
    void onComplete();
}
