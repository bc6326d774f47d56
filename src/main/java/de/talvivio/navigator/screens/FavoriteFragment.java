/*
 * Shows the saved favorite locations as a swipeable, sortable list. A fresh adapter is built each
 * time the view is created and handed to the list base class through getPrimaryListAdapter. The
 * toolbar menu supplies search, sort and delete-all actions, and the sort-by-title entry is drawn
 * in bold. Delete-all and the per-row edit and delete swipe buttons are passed to the delegate, by
 * row index for the buttons, and every swipe-button press then closes all swiped rows.
 */
package de.talvivio.navigator.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.woxthebox.draglistview.swipe.ListSwipeHelper;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.DrawableLocationAdapter;
import de.talvivio.navigator.delegates.FavoriteDelegate;
import de.talvivio.navigator.objects.DrawableLocation;

import java.util.ArrayList;

import javax.inject.Inject;

public class FavoriteFragment extends SwipeableListFragment<DrawableLocation, FavoriteDelegate, DrawableLocationAdapter.Button> implements FavoriteScreen, ListSwipeHelper.OnSwipeListener {
    /**
     * Stays null until internalOnCreateView runs, so getPrimaryListAdapter returns null before the
     * view exists.
     */
    private DrawableLocationAdapter favoriteAdapter;

    @Inject
    public FavoriteFragment(FavoriteDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater layoutInflater, ViewGroup parent) {
        // A new adapter with an empty list is made on every view creation, so rows held by an
        // earlier adapter do not carry over to the new view.
        favoriteAdapter = new DrawableLocationAdapter(this, new ArrayList<>(), true, this);
        // The menu resource decides which toolbar actions exist, including the delete-all action
        // that onMenuItemClick handles.
        return createView(layoutInflater, parent, R.menu.menu_search_sort_name_distance_creation_date_delete_all, -1, true, false);
    }

    @Override
    protected void initializeToolbar(Toolbar toolbar, int toolbarElementSetup) {
        super.initializeToolbar(toolbar, toolbarElementSetup);

        Menu toolbarMenu = toolbar.getMenu();
        // findItem returns null when the inflated menu has no sort-by-title entry, so the bold
        // styling is skipped in that case.
        MenuItem sortItem = toolbarMenu.findItem(R.id.action_sort_title);
        if (sortItem != null) {
            CharSequence title = sortItem.getTitle();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The bold span covers the whole title, and EXCLUSIVE_EXCLUSIVE keeps text inserted
            // later at either edge from being bolded.
            ssb.append(title, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sortItem.setTitle(ssb);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        // Only delete-all is handled here, and returning true marks the click as consumed. Every
        // other item, such as search or sort, goes to the superclass.
        if (id == R.id.action_delete_all) {
            getDelegate().removeAllEntriesClicked();
            return true;
        }

        return super.onMenuItemClick(item);
    }

    @Override
    public void initializeClientSpecifications() {
        Context context = getContext();
        // getContext is null while the fragment is not attached, and then the title and
        // instruction are left unset.
        if (context != null) {
            setClientTitle(context.getString(R.string.lb_string_title_favorite));
            setClientInstruction(context.getString(R.string.lb_string_list_favorites));
        }
    }

    @Override
    public DrawableLocationAdapter getPrimaryListAdapter() {
        return favoriteAdapter;
    }

    @Override
    public String getScreenTag() {
        return "FAVORITES_SCREEN";
    }

    @Override
    public boolean isReturnToFromMap() {
        return true;
    }

    @Override
    public void onSwipeButtonClicked(int index, DrawableLocationAdapter.Button button) {
        // A button other than EDIT or DELETE matches no case and only leads to the swipe reset
        // below.
        switch (button) {
            case EDIT:
                getDelegate().onRenameEntry(index);
                break;
            case DELETE:
                getDelegate().onRemoveEntry(index);
                break;
        }
        // Runs after the delegate call for every button, so the pressed row and any others close
        // their swipe area.
        resetAllSwipedViews();
    }
}
