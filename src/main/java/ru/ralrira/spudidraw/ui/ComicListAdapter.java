/*
 * Lists comic folders in a RecyclerView. Each row shows the folder name and a 100×100
 * center-cropped preview loaded with Picasso. A row tap goes through ComicOpenListener and a
 * delete-button tap through ComicDeleteListener, and both report to the ComicListener that the
 * handler reads when the click happens.
 */
package ru.ralrira.spudidraw.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import ru.ralrira.spudidraw.R;

public class ComicListAdapter extends RecyclerView.Adapter<ComicViewHolder> {
    /**
     * Package-visible so the row click handlers can read it; it may be null.
     */
    ComicListener listener;
    private Context context;
    private List<File> items;

    public ComicListAdapter(Context context, List<File> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ComicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createComicHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ComicViewHolder holder, int position) {
        bindComic(holder, position);
    }

    public void setListener(ComicListener listener) {
        this.listener = listener;
    }

    /**
     * Each comic is a directory, and its preview is expected at the file "pv.png" inside it. The
     * placeholder is shown until that image loads.
     */
    public void bindComic(ComicViewHolder holder, int position) {
        File comic = items.get(position);
        File preview = new File(comic, "pv.png");
        Picasso.with(context).load(preview)
                .placeholder(R.drawable.ic_unknown)
                .resize(100, 100)
                .centerCrop()
                .into(holder.preview);
        holder.title.setText(comic.getName());
        holder.itemView.setOnClickListener(new ComicOpenListener(this, comic));
        // The position passed here is the one from binding, so it refers to the row as it was when
        // this handler was created.
        holder.deleteButton.setOnClickListener(new ComicDeleteListener(this, comic, position));
    }

    public ComicViewHolder createComicHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so no parent-based layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comics, null);
        return new ComicViewHolder(this, view);
    }
}
