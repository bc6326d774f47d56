/*
 * Lists road blocks in a swipeable list with a toolbar menu. Swiping a row reveals buttons, and
 * onSwipeButtonClicked maps each one to a delegate call by row position and then closes all swiped
 * rows. Toolbar items go first to the base class; only ids it leaves unhandled are checked for the
 * delete-all, enable-all and disable-all actions. The sort entry's title is made bold when the
 * toolbar is set up.
 */
package de.talvivio.navigator.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.RoadBlockAdapter;
import de.talvivio.navigator.delegates.RoadBlockDelegate;
import de.talvivio.navigator.objects.RoadBlockWrapper;

import java.util.ArrayList;

import javax.inject.Inject;

public class RoadBlockFragment
        extends SwipeableListFragment<RoadBlockWrapper, RoadBlockDelegate, RoadBlockAdapter.Button>
        implements RoadBlockScreen {

    private RoadBlockAdapter roadBlockAdapter;

    @Inject
    public RoadBlockFragment(@NonNull RoadBlockDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The adapter is built with an empty list before createView, so it exists when the base
        // class builds the list from the two menu resources.
        roadBlockAdapter = new RoadBlockAdapter(this, new ArrayList<>(), this);
        return createView(inflater, container, R.menu.menu_search_sort_name_distance_date_enable_disable_delete, R.menu.menu_list_entry_delete_rename);
    }

    @Override
    protected void initPrimaryList(final View view, final boolean hasUnselectableItems) {
        super.initPrimaryList(view, hasUnselectableItems);
        // Runs after super.initPrimaryList, so the listener is set on the list the base class has
        // just set up; swipe button taps then arrive in onSwipeButtonClicked.
        getPrimaryList().setSwipeListener(this);
    }

    @Override
    protected void initializeToolbar(final Toolbar toolbar, final int menuId) {
        super.initializeToolbar(toolbar, menuId);
        MenuItem sortItem = toolbar.getMenu().findItem(R.id.action_sort_title);
        // The menu may lack the sort item; then the title stays plain.
        if (sortItem != null) {
            CharSequence itemText = sortItem.getTitle();
            SpannableStringBuilder boldStringBuilder = new SpannableStringBuilder();
            // The whole title is wrapped in one bold span; EXCLUSIVE_EXCLUSIVE keeps text later
            // inserted at either edge from turning bold.
            boldStringBuilder.append(itemText, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sortItem.setTitle(boldStringBuilder);
        }
    }

    @Override
    public void initializeClientSpecifications() {
        Context context = getContext();
        // Without a context, as when the fragment is detached, the title and instruction are left
        // unset.
        if (context != null) {
            setClientTitle(context.getString(R.string.lb_string_title_roadblock));
            setClientInstruction(context.getString(R.string.lb_string_list_road_blocks));
        }
    }

    @Override
    public RoadBlockAdapter getPrimaryListAdapter() {
        return roadBlockAdapter;
    }

    @Override
    public String getScreenTag() {
        return "ROAD_BLOCKS_SCREEN";
    }

    @Override
    public boolean isReturnToFromMap() {
        return true;
    }

    @Override
    public void onSwipeButtonClicked(int position, RoadBlockAdapter.Button button) {
        final RoadBlockDelegate delegate = getDelegate();
        // position is the index of the swiped row as passed in; any other Button value is ignored
        // here.
        switch (button) {
            case DELETE:
                delegate.onRemoveEntry(position);
                break;
            case EDIT:
                delegate.onRenameEntry(position);
                break;
            case ENABLE:
                delegate.onEnableEntry(position);
                break;
            default:
                // do nothing
        }
        // Runs for every button, handled or not, so no row stays swiped open after a tap.
        resetAllSwipedViews();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The base class gets the first chance at the item, so it consumes any id it handles
        // before the bulk actions are checked.
        if (super.onMenuItemClick(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_delete_all:
                getDelegate().deleteAllRoadblocks();
                return true;
            case R.id.action_enable_all:
                getDelegate().enableAllRoadBlocks();
                return true;
            case R.id.action_disable_all:
                getDelegate().disableAllRoadBlocks();
                return true;
            default:
                // do nothing
        }
        // Unknown ids return false so the caller can handle the item elsewhere.
        return false;
    }
}
