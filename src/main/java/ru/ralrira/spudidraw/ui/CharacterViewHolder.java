/*
 * Holds one character row's views, looking up the thumbnail image and the name label once when the
 * holder is built. This lets bindCharacter fill them in directly each time the row is recycled.
 */
package ru.ralrira.spudidraw.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.ralrira.spudidraw.R;

public class CharacterViewHolder extends RecyclerView.ViewHolder {

    final CharacterListAdapter adapter;

    public View itemView;

    public TextView name;

    public ImageView image;

    public CharacterViewHolder(CharacterListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.image = itemView.findViewById(R.id.ivChar);
        this.name = itemView.findViewById(R.id.tvCharName);
    }
}
