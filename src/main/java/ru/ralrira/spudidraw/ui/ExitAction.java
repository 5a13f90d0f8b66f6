/*
 * Ends the activity after a save. It sets skipAutoSave before calling finish(), so the flag is
 * already set while the activity shuts down.
 */
package ru.ralrira.spudidraw.ui;

class ExitAction implements CompletionCallback {
    final ConfirmExitListener owner;

    ExitAction(ConfirmExitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.activity.skipAutoSave = true;
        owner.activity.finish();
    }
}
