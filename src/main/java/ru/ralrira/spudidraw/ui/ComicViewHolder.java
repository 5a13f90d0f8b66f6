/*
 * Holds one comic row's views: the preview image, the title label and the delete button. They are
 * looked up once when the holder is built, so bindComic can set them directly each time the row is
 * recycled.
 */
package ru.ralrira.spudidraw.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.ralrira.spudidraw.R;

public class ComicViewHolder extends RecyclerView.ViewHolder {

    final ComicListAdapter adapter;

    public View itemView;
    public ImageView preview;

    public TextView title;
    public View deleteButton;

    public ComicViewHolder(ComicListAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.itemView = itemView;
        this.preview = itemView.findViewById(R.id.ivPreview);
        this.title = itemView.findViewById(R.id.tvComicName);
        this.deleteButton = itemView.findViewById(R.id.btnDelete);
    }
}
