/*
 * Lists LibraryInfo entries in DefaultRecyclerAdapter's default row, after the base has styled it.
 * The title gets the name and the extension the version, and both icons are hidden.
 */
package de.talvivio.navigator.adapters;

import android.view.View;

import de.talvivio.navigator.objects.LibraryInfo;
import de.talvivio.navigator.screens.CredentialsFragment;

import java.util.List;

public class CredentialsAdapter extends DefaultRecyclerAdapter<LibraryInfo, DefaultRecyclerAdapter<?,?, ?>.ViewHolder, CredentialsFragment> {

    public CredentialsAdapter(CredentialsFragment fragment, List<LibraryInfo> data) {
        super(fragment, data);
    }

    @Override
    public void bindSpecificData(DefaultRecyclerAdapter.ViewHolder holder, LibraryInfo entry, int i) {
        if (entry != null) {
            holder.title.setText(entry.getName());
            // isEmpty is called directly on the description, so it must not be null; an empty
            // description shows the creator instead.
            holder.description.setText(entry.getDescription().isEmpty() ? entry.getCreator() : entry.getDescription());
            holder.extension.setText(entry.getVersion());
            holder.leftIcon.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected DefaultRecyclerAdapter.ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }
}
