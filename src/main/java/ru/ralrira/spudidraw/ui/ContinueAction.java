/*
 * Finishes an open-after-save flow: it loads the owning listener's file, or creates an unnamed
 * project when that file is null.
 */
package ru.ralrira.spudidraw.ui;

class ContinueAction implements CompletionCallback {
    final ConfirmExitListener owner;

    ContinueAction(ConfirmExitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        if (owner.file != null) {
            owner.activity.loadProject(owner.file);
        } else {
            owner.activity.createUnnamedProject();
        }
    }
}
