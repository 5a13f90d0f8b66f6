package ru.ralrira.spudidraw.ui;

import android.view.View;

/**
 * Click handler for one character row in the list.
 */
class CharacterClickListener implements View.OnClickListener {
    final CharacterListAdapter adapter;
    final String path;
    final String name;

    CharacterClickListener(CharacterListAdapter adapter, String path, String name) {
        this.adapter = adapter;
        this.path = path;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null) {
            adapter.listener.onCharacterSelected(path, name);
        }
    }
}
