/*
 * Feeds a RecyclerView with character entries, where each pair holds a display name first and an
 * image path second. Each bound row loads a 100×100 thumbnail with Picasso and shows the name. Row
 * clicks go through CharacterClickListener to whichever CharacterSelectListener is set on the
 * adapter at click time.
 */
package ru.ralrira.spudidraw.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

import ru.ralrira.spudidraw.R;

public class CharacterListAdapter extends RecyclerView.Adapter<CharacterViewHolder> {

    private Context context;

    /**
     * Package-visible so that click handlers can read it when a click happens; it may be null.
     */
    CharacterSelectListener listener;

    private List<Pair<String, String>> items;

    public CharacterListAdapter(Context context, List<Pair<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CharacterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCharacterHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(CharacterViewHolder holder, int position) {
        bindCharacter(holder, position);
    }

    public void setListener(CharacterSelectListener listener) {
        this.listener = listener;
    }

    public void bindCharacter(CharacterViewHolder holder, int position) {
        String name = items.get(position).first;
        String path = items.get(position).second;
        String fileName = null;
        if (!path.startsWith("file://")) {
            path = "file://" + path;
            fileName = name;
        }
        // Asset paths are loaded without centerCrop(); all others include it.
        if (!path.startsWith("file:///android_asset/")) {
            Picasso.with(context)
                    .load(path)
                    .placeholder(R.drawable.ic_unknown)
                    .resize(100, 100).centerCrop()
                    .into(holder.image);
        } else {
            Picasso.with(context).load(path)
                    .placeholder(R.drawable.ic_unknown)
                    .resize(100, 100).into(holder.image);
        }
        holder.name.setText(name);
        // The listener receives the prefixed path, not the raw one from the list.
        holder.itemView.setOnClickListener(new CharacterClickListener(this, path, fileName));
    }

    public CharacterViewHolder createCharacterHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so it gets no parent-based layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_character, null);
        return new CharacterViewHolder(this, view);
    }
}
