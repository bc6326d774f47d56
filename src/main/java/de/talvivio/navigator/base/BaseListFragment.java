/*
 * Builds the shared list screen for a list delegate: it inflates the layout, shows or hides three
 * status texts, fills the toolbar menu, turns a toolbar action into a search field and passes user
 * actions on to the delegate. createView calls the subclass hooks, stores the menu ids and hands
 * the inflated view to initPrimaryList. Later, configureToolbar inflates the toolbar menu through
 * initializeToolbar and, when search is enabled, calls setupSearchBar. Typed text reaches the
 * delegate's startSearch through a text watcher that waits before searching. Most view changes are
 * posted with runOnUiThread and are skipped when getValidActivity returns null. onPause detaches
 * listeners and clears the toolbar menu, and onResume reloads the list after the screen was left.
 */
package de.talvivio.navigator.base;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.delegates.ListDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.screens.ListScreen;

/**
 * Generic over the entry type E and its delegate D. Subclasses supply the client title,
 * instruction text and menu ids, build the primary list view, map an item view to its list
 * position and theme that list.
 */
public abstract class BaseListFragment<E, D extends ListDelegate<E, ?, ?>> extends LBFragment<D> implements ListScreen<E> {

    /**
     * Sentinel menu id meaning no menu; initializeToolbar and showPopupMenu compare ids against -1
     * and skip menu inflation for it.
     */
    protected static final int NO_MENU = -1;

    private ViewGroup listLayout;
    private TextView noResultsText;
    private TextView noEntriesText;
    private TextView loadingDataText;

    /**
     * Created inside setupSearchBar on the UI thread, so the delayed search tasks run on the main
     * thread.
     */
    private Handler filterHandler;
    /**
     * Reads the search field when the task runs, not when it is posted, so a delayed search always
     * uses the latest text.
     */
    private Runnable filterTask = () -> getDelegate().startSearch(getSearchInput());

    private Toolbar toolbar;
    protected PopupMenu popupMenu;
    private EditText searchText;
    private MenuItem searchBar;
    private TextWatcher searchTextWatcher;

    /**
     * Fallback shown as the toolbar title or search hint whenever updateToolbarTitle gets a null
     * or empty title.
     */
    private String clientTitle = "";
    /**
     * Copied into the no-entries text each time showNoEntriesMessage runs, so a later change shows
     * on the next call.
     */
    private String clientInstruction = "";
    /**
     * Set by onLeaveScreen. Once it is true, each visible onResume reloads the list through the
     * delegate.
     */
    private boolean screenLeft;
    /**
     * Read by configureToolbar to decide whether to build the search field, and by
     * updateToolbarTitle to decide where the title goes.
     */
    protected boolean searchBarEnabled = false;
    protected boolean keyboardEnabled = false;
    /**
     * Menu resource for the per-entry popup opened by showPopupMenu.
     */
    private int listMenuId;
    private int originalToolbarMenuId = NO_MENU;
    /**
     * Menu that initializeToolbar last applied; configureToolbar reuses it, so a menu swapped in
     * by a subclass survives a toolbar rebuild.
     */
    private int currentToolbarMenuId = NO_MENU;
    private boolean searchBarSetup = false;
    /**
     * Kept after the rename dialog opens, so updateTheme can restyle the field and the dialog
     * buttons can read the entered name.
     */
    private EditText renameText;

    public BaseListFragment(final D delegate) {
        super(delegate);
    }

    /**
     * Called first in createView, before inflation, so subclasses can set the title, instruction
     * and menu ids before the view reads them.
     */
    protected abstract void initializeClientSpecifications();

    /**
     * Receives the inflated root view; the reset flag is the animate argument passed to
     * createView.
     */
    protected abstract void initPrimaryList(@NonNull final View view, final boolean reset);

    /**
     * Used by showPopupMenu with the parent of the tapped anchor view; the result is the position
     * handed to the delegate's entry actions.
     */
    protected abstract int getPositionForItemView(@NonNull View viewForItem);

    protected void setListMenuId(final int listMenuId) {
        this.listMenuId = listMenuId;
    }

    protected void setClientInstruction(final String clientInstruction) {
        this.clientInstruction = clientInstruction;
    }

    protected EditText getSearchText() {
        return searchText;
    }

    protected ViewGroup getListLayout() {
        return listLayout;
    }

    /**
     * Order matters here: client settings first, then inflation, hiding the status texts and
     * storing the menu ids before initPrimaryList runs. The search and keyboard flags are stored
     * afterwards for configureToolbar and updateToolbarTitle.
     */
    public View createView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, final int layout, final int originalToolbarMenuId,
                              final int listMenuId, final boolean searchBarEnabled, final boolean keyboardEnabled, final boolean animate) {
        initializeClientSpecifications();

        final View view = inflater.inflate(layout, container, false);

        listLayout = view.findViewById(R.id.list_layout);

        noResultsText = view.findViewById(R.id.list_no_results);
        noEntriesText = view.findViewById(R.id.list_no_entries);
        loadingDataText = view.findViewById(R.id.list_loading_data);

        // The current menu starts as the original one; initializeToolbar may later replace it with
        // another id.
        this.originalToolbarMenuId = originalToolbarMenuId;
        currentToolbarMenuId = this.originalToolbarMenuId;
        this.listMenuId = listMenuId;

        // Each status text is optional in the layout, so every access is null-checked.
        if (noResultsText != null) {
            noResultsText.setVisibility(View.GONE);
        }
        if (noEntriesText != null) {
            noEntriesText.setVisibility(View.GONE);
        }
        if (loadingDataText != null) {
            loadingDataText.setVisibility(View.GONE);
        }

        initPrimaryList(view, animate);

        this.searchBarEnabled = searchBarEnabled;
        this.keyboardEnabled = keyboardEnabled;

        // An empty title makes updateToolbarTitle fall back to clientTitle; nothing happens while
        // no toolbar has been stored yet.
        updateToolbarTitle("", getScreenManager().isPortraitMode());

        return view;
    }

    /**
     * Only works after initializeToolbar has stored a toolbar whose menu holds an action_search
     * item with an EditText action view; otherwise it does nothing.
     */
    public void setupSearchBar(final boolean showKeyboard) {
        final Activity activity = getValidActivity();
        if (activity != null && toolbar != null && toolbar.getMenu() != null) {
            final AndroidDesignManager designManager = getDesignManager();
            activity.runOnUiThread(() -> {
                filterHandler = new Handler();

                searchBar = getToolbarMenuItemById(R.id.action_search);
                if (searchBar != null) {
                    final View actionView = searchBar.getActionView();
                    // The old hint is captured before searchText is replaced, so a hint set
                    // earlier by updateToolbarTitle carries over when the field is rebuilt.
                    final CharSequence previousHint = searchText != null && searchText.getHint() != null ? searchText.getHint() : null;
                    searchText = actionView instanceof EditText ? (EditText) actionView : null;

                    if (searchText != null) {
                        // If the same EditText is reused, the previous watcher is removed so that
                        // one keystroke does not schedule two searches.
                        if (searchTextWatcher != null) {
                            searchText.removeTextChangedListener(searchTextWatcher);
                        }

                        searchText.setMinWidth(getScreenManager().getScreenWidth());
                        // The close icon sits in the right compound drawable slot, index 2, which
                        // the touch listener below uses to detect taps on it.
                        searchText.setCompoundDrawablesWithIntrinsicBounds(null, null, designManager.getThemedDrawable(R.drawable.lb_vector_close, designManager.getOnToolbarColor()), null);
                        // The delegate's last filter is restored before the watcher is attached at
                        // the end, so restoring it starts no search.
                        searchText.setText(getDelegate().getRecentSearchFilter());
                        searchText.setBackground(null);
                        searchText.setTypeface(designManager.getDefaultFont());
                        searchText.setTextColor(designManager.getOnToolbarColor());
                        searchText.setTextSize(designManager.getTextSizeMedium());
                        searchText.setHintTextColor(designManager.getHintOnToolbarColor());
                        searchText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                        searchText.setMaxLines(1);
                        searchText.setHint(previousHint);
                        searchText.setSelection(searchText.getText().length());
                        searchText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                        searchText.setEnabled(true);

                        if (showKeyboard) {
                            searchText.setSelection(searchText.getText().length());
                            searchText.requestFocus();
                        }

                        final MenuItem.OnActionExpandListener onActionExpandListener = new MenuItem.OnActionExpandListener() {

                            @Override
                            public boolean onMenuItemActionCollapse(final MenuItem item) {
                                // Collapsing the search action is treated as back navigation;
                                // returning false keeps the action view expanded and leaves the
                                // reaction to the back handling.
                                getSharedManager().onBackPressed();
                                return false;
                            }

                            @Override
                            public boolean onMenuItemActionExpand(final MenuItem item) {
                                return true;
                            }
                        };

                        searchBar.setOnActionExpandListener(onActionExpandListener);

                        // IME Done only hides the keyboard; the search already runs from the text
                        // watcher.
                        searchText.setOnEditorActionListener((v, actionId, event) -> {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                showKeyboard(false);
                                return true;
                            }
                            return false;
                        });

                        searchTextWatcher = new TextWatcher() {

                            @Override
                            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                            }

                            @Override
                            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                            }

                            @Override
                            public void afterTextChanged(final Editable editable) {
                                // Each change cancels the pending search, which debounces typing.
                                // Example: typing "a" then "b" within the input delay removes the
                                // first task, so only one search, for "ab", runs getInputDelay ms
                                // after the last key. An emptied field searches for "" at once,
                                // with no delay.
                                final String currentSearchInput = editable != null && editable.length() > 0 ? editable.toString() : "";

                                filterHandler.removeCallbacks(filterTask);

                                if (currentSearchInput.isEmpty()) {
                                    getDelegate().startSearch("");
                                } else {
                                    filterHandler.postDelayed(filterTask, getDelegate().getInputDelay());
                                }
                            }
                        };

                        searchText.addTextChangedListener(searchTextWatcher);
                        searchText.setOnTouchListener((v, event) -> {
                            // The touch position is taken in parent coordinates (left edge plus
                            // touch x) and tested against the rightmost strip that is as wide as
                            // the close icon. Example: left 0, right 1000, icon width 48 gives a
                            // hit for x ≥ 952.
                            final float posX = searchText.getLeft() + event.getX();

                            if (searchText.getCompoundDrawables()[2] != null && posX >= (searchText.getRight() - searchText.getCompoundDrawables()[2].getBounds().width())) {
                                // Every event in the icon strip is consumed, so the field does not
                                // move its cursor there; only ACTION_UP reports a clear with the
                                // current text.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    getDelegate().onClearPressed(searchText.getText().toString());
                                }
                                return true;
                            }
                            return false;
                        });

                        // Expanded only after all listeners are attached; the configuration pass
                        // then reapplies the layout for the current orientation.
                        searchBar.expandActionView();
                        onConfigurationChanged(activity.getResources().getConfiguration());

                        showKeyboard(showKeyboard);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (searchText != null) {
            searchText.setOnEditorActionListener(null);
            searchText.removeTextChangedListener(searchTextWatcher);
        }

        if (searchBar != null) {
            searchBar.setOnActionExpandListener(null);
            searchText.setOnEditorActionListener(null);

            if (searchTextWatcher != null) {
                searchText.removeTextChangedListener(searchTextWatcher);
            }

            searchText.setOnTouchListener(null);
        }

        if (popupMenu != null) {
            popupMenu.setOnMenuItemClickListener(null);
            popupMenu.setOnDismissListener(null);
            popupMenu.dismiss();
            popupMenu = null;
        }

        if (toolbar != null && toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
            toolbar.clearFocus();
        }
    }

    @Override
    public void onLeaveScreen() {
        super.onLeaveScreen();
        screenLeft = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isVisible()) {
            updateToolbarTitle("", getScreenManager().isPortraitMode());

            if (screenLeft) {
                getDelegate().loadList();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (searchText != null) {
            searchText.setEnabled(false);
        }
    }

    /**
     * Gives filterTask the current query; returns an empty string when no search field exists.
     */
    private String getSearchInput() {
        return searchText != null && searchText.getText() != null ? searchText.getText().toString() : "";
    }

    @Override
    public void showNoResultsMessage(final boolean show) {
        final Activity activity = getValidActivity();
        if (activity != null && noResultsText != null) {
            activity.runOnUiThread(() -> {
                if (show) {
                    noResultsText.setVisibility(View.VISIBLE);
                } else {
                    noResultsText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void showNoEntriesMessage(final boolean show) {
        final Activity activity = getValidActivity();
        if (activity != null && noEntriesText != null) {
            activity.runOnUiThread(() -> {
                noEntriesText.setText(clientInstruction);
                if (show) {
                    noEntriesText.setVisibility(View.VISIBLE);
                } else {
                    noEntriesText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void showLoadingDataMessage(final boolean show) {
        final Activity activity = getValidActivity();
        if (activity != null && loadingDataText != null) {
            activity.runOnUiThread(() -> {
                if (show) {
                    loadingDataText.setVisibility(View.VISIBLE);
                } else {
                    loadingDataText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void showRenameDialog(final int position, String name) {
        final Activity activity = getValidActivity();
        if (activity != null) {
            if (name == null || name.isEmpty()) {
                name = getDelegate().getNameOf(position);
            }

            final LBDialog lbDialog = new LBDialog(activity, getSharedManager());
            lbDialog.setMessage(getResources().getString(R.string.lb_string_rename_message));
            lbDialog.setCancelableOnOutside(true);
            renameText = new LBEditText(activity, name, getDesignManager());
            // The field is inset 20 on the left and right inside the dialog, with no top or bottom
            // inset.
            lbDialog.setCustomView(renameText, 20, 0, 20, 0);

            lbDialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (v, lbDialog1) -> {
                lbDialog1.hide();
                showKeyboard(false, renameText);
            });
            lbDialog.addButton(activity.getString(R.string.lb_string_button_rename), (v, lbDialog12) -> {
                lbDialog12.hide();
                showKeyboard(false, renameText);
                getDelegate().renameEntry(position, renameText.getText().toString(), false);
            });

            lbDialog.show();

            showKeyboard(true, renameText);
            renameText.setSelection(0, name.length());
        }
    }

    @Override
    public void showKeyboard(final boolean show) {
        showKeyboard(show, searchText);
    }

    /**
     * The parameter shadows the field, so any EditText can be passed; nothing happens without a
     * shared manager.
     */
    public void showKeyboard(final boolean show, final EditText searchText) {
        if (getSharedManager() != null) {
            getSharedManager().getKeyboardController().showKeyboard(searchText, show, true);
        }
    }

    @Override
    public void updateToolbarTitle(final String title, final boolean isPortraitMode) {
        final Activity activity = getValidActivity();
        if (activity != null && toolbar != null) {
            activity.runOnUiThread(() -> {
                if (searchBarEnabled) {
                    toolbar.setTitle("");

                    if (searchText != null) {
                        final SpannableStringBuilder hintSSB = new SpannableStringBuilder();
                        if (title != null && !title.equals("")) {
                            hintSSB.append(title, new StyleSpan(Typeface.ITALIC), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            hintSSB.append(clientTitle, new StyleSpan(Typeface.ITALIC), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        searchText.setHint(hintSSB);
                    } else {
                        if (title != null && !title.equals("")) {
                            toolbar.setTitle(title);
                        } else {
                            toolbar.setTitle(clientTitle);
                        }
                    }
                } else {
                    if (title != null && !title.equals("")) {
                        toolbar.setTitle(title);
                    } else {
                        toolbar.setTitle(clientTitle);
                    }
                }
            });
        }
    }

    @Override
    public void requestSearchFocus() {
        final Activity activity = getValidActivity();
        if (activity != null && searchText != null) {
            activity.runOnUiThread(() -> {
                if (!searchText.hasFocus()) {
                    searchText.requestFocus();
                }
            });
        }
    }

    @Override
    public void setSearchFilter(final String filterValue) {
        setSearchFilter(filterValue, false);
    }

    @Override
    public void setSearchFilter(final String filterValue, final boolean skipListener) {
        final Activity activity = getValidActivity();
        if (activity != null && searchText != null) {
            activity.runOnUiThread(() -> {
                final String filter;
                if (filterValue != null) {
                    filter = filterValue;
                } else {
                    filter = "";
                }
                if (skipListener) {
                    if (searchTextWatcher != null) {
                        searchText.removeTextChangedListener(searchTextWatcher);
                    }
                }
                searchText.setText(filter);
                searchText.setSelection(filter.length());
                if (skipListener) {
                    if (searchTextWatcher != null) {
                        searchText.addTextChangedListener(searchTextWatcher);
                    }
                }
            });
        }
    }

    @Override
    public void clearSearchFilter() {
        clearSearchFilter(false);
    }

    @Override
    public void clearSearchFilter(final boolean skipListener) {
        final Activity activity = getValidActivity();

        if (activity != null && searchText != null) {
            activity.runOnUiThread(() -> {
                if (skipListener) {
                    if (searchTextWatcher != null) {
                        searchText.removeTextChangedListener(searchTextWatcher);
                    }
                }

                searchText.setText("");

                if (skipListener) {
                    if (searchTextWatcher != null) {
                        searchText.addTextChangedListener(searchTextWatcher);
                    }
                }
            });
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        final Activity activity = getValidActivity();
        if (activity != null && designManager != null) {
            activity.runOnUiThread(() -> {
                final int padding = designManager.getLargeSpace();

                if (listLayout != null) {
                    listLayout.setBackgroundColor(designManager.getBackgroundColor());
                }

                if (noResultsText != null) {
                    noResultsText.setTextColor(designManager.getOnBackgroundColor());
                    noResultsText.setTextSize(designManager.getTextSizeMedium());
                    noResultsText.setPadding(padding, padding, padding, padding);
                }

                if (noEntriesText != null) {
                    noEntriesText.setTextColor(designManager.getOnBackgroundColor());
                    noEntriesText.setTextSize(designManager.getTextSizeMedium());
                    noEntriesText.setPadding(padding, padding, padding, padding);
                }

                if (loadingDataText != null) {
                    loadingDataText.setTextColor(designManager.getOnBackgroundColor());
                    loadingDataText.setTextSize(designManager.getTextSizeMedium());
                    loadingDataText.setPadding(padding, padding, padding, padding);
                }

                if (searchText != null) {
                    searchText.setTextColor(designManager.getOnToolbarColor());
                    searchText.setTextSize(designManager.getTextSizeMedium());
                    searchText.setHintTextColor(designManager.getHintOnToolbarColor());

                    if (designManager instanceof AndroidDesignManager) {
                        searchText.setCompoundDrawablesWithIntrinsicBounds(null, null, ((AndroidDesignManager) designManager).getThemedDrawable(R.drawable.lb_vector_close, designManager.getOnToolbarColor()), null);
                    }

                    searchText.setBackground(null);
                }

                if (renameText != null) {
                    renameText.setTextColor(designManager.getOnBackgroundColor());
                    renameText.setHintTextColor(designManager.getHintOnBackgroundColor());
                    if (designManager instanceof AndroidDesignManager) {
                        renameText.setBackground(((AndroidDesignManager) designManager).getEditTextDrawable(designManager.getOnBackgroundColor()));
                    }
                    renameText.setHighlightColor(designManager.getHighlightOnBackgroundColor());
                }

                themePrimaryList();
            });
        }
    }

    @Override
    public void setSortingMode(final ListSortingMode listSortingMode) {
        MenuItem menuItem = null;

        switch (getDelegate().getDataProvider().getSortingMode()) {
            case ALPHANUMERICAL:
                menuItem = getToolbarMenuItemById(R.id.action_sort_alphabetical);
                break;
            case CREATION_DATE:
                menuItem = getToolbarMenuItemById(R.id.action_sort_date);
                break;
            case LAST_USAGE_DATE:
                menuItem = getToolbarMenuItemById(R.id.action_sort_usage_date);
                break;
            case DISTANCE_TO_CURRENT_POSITION:
                menuItem = getToolbarMenuItemById(R.id.action_sort_distance);
                break;
            default:
                break;
        }

        if (menuItem != null) {
            menuItem.setChecked(true);
        }
    }

    @Override
    public boolean onMenuItemClick(@NonNull final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort_date:
                getDelegate().setSortingMode(ListSortingMode.CREATION_DATE);
                return true;
            case R.id.action_sort_usage_date:
                getDelegate().setSortingMode(ListSortingMode.LAST_USAGE_DATE);
                return true;
            case R.id.action_sort_alphabetical:
                getDelegate().setSortingMode(ListSortingMode.ALPHANUMERICAL);
                return true;
            case R.id.action_sort_distance:
                if (getSharedManager().getLocationManager().isLastKnownPositionAvailable()) {
                    getDelegate().setSortingMode(ListSortingMode.DISTANCE_TO_CURRENT_POSITION);
                } else {
                    getNotificationManager().showToast(NotificationManager.ToastType.GPS_DEACTIVATED);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setClientTitle(String clientTitle) {
        this.clientTitle = clientTitle;
    }

    public void showPopupMenu(@NonNull final View view) {
        // The anchor is expected to sit directly inside the list item view, because its parent is
        // what gets mapped to a position. The popup is stored so dismissPopup and onPause can
        // close it, and adjustPopupMenu attaches the click handling after show.
        if (listMenuId != -1) {
            final PopupMenu popupMenu = new PopupMenu(listLayout.getContext(), view);
            popupMenu.getMenuInflater().inflate(listMenuId, popupMenu.getMenu());
            popupMenu.show();

            final View viewForListItem = (View) view.getParent();
            final int viewPos = getPositionForItemView(viewForListItem);

            this.popupMenu = popupMenu;
            adjustPopupMenu(viewPos);
        }
    }

    /**
     * Overridable. Each known item calls the matching delegate action with the captured position;
     * any click, known or not, then dismisses the popup and counts as handled.
     */
    protected void adjustPopupMenu(final int viewPos) {
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_list_entry_calculate_route:
                    getDelegate().onRouteToEntry(viewPos);
                    break;
                case R.id.action_list_entry_rename:
                    getDelegate().onRenameEntry(viewPos);
                    break;
                case R.id.action_list_entry_delete:
                    getDelegate().onRemoveEntry(viewPos);
                    break;
            }

            dismissPopup();
            return true;
        });
    }

    /**
     * Dismisses the popup and drops the reference, so a second call does nothing.
     */
    protected void dismissPopup() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Uses the default list layout with search and keyboard enabled and animation on.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, int originalToolbarMenuId, int listMenuId) {
       return createView(inflater, container, R.layout.fragment_list, originalToolbarMenuId, listMenuId, true, true);
    }

    /**
     * The keyboard flag follows the search flag, so a list without a search bar never opens the
     * keyboard for it.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, int originalToolbarMenuId, int listMenuId, boolean searchBarEnabled) {
        return createView(inflater, container, R.layout.fragment_list, originalToolbarMenuId, listMenuId, searchBarEnabled, searchBarEnabled);
    }

    /**
     * Same as the full version with animate set to true.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, int layout, int originalToolbarMenuId, int listMenuId, boolean searchBarEnabled, boolean keyboardEnabled) {
        return createView(inflater, container, layout, originalToolbarMenuId, listMenuId, searchBarEnabled, keyboardEnabled, true);
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        initializeToolbar(toolbar, currentToolbarMenuId);
        if (searchBarEnabled) {
            setupSearchBar(keyboardEnabled);
            updateToolbarTitle("", isPortrait());
            searchBarSetup = true;
            getDesignManager().themeToolbar(getToolbar());
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return isVisible();
    }

    @Override
    public void updateLanguage(String language) {
    }

    /**
     * Records the menu id even while hidden, but adopts and changes the toolbar only when visible.
     * The old menu is cleared first so items don't pile up. A real menu id is inflated with group
     * dividers and gets its sorting check, then title, navigation and theme are applied.
     */
    protected void initializeToolbar(Toolbar toolbar, int toolbarMenuId) {
        this.currentToolbarMenuId = toolbarMenuId;
        if (isVisible()) {
            this.toolbar = toolbar;

            if (toolbar.getMenu() != null && toolbar.getMenu().size() != 0) {
                toolbar.getMenu().clear();
            }
            if (toolbarMenuId != -1) {
                toolbar.inflateMenu(toolbarMenuId);

                MenuCompat.setGroupDividerEnabled(toolbar.getMenu(), true);
                setSortingMode(getDelegate().getDataProvider().getSortingMode());
            }
            updateToolbarTitle(clientTitle, getScreenManager().isPortrait());

            toolbar.setNavigationOnClickListener(getNavigationClickListener());

            getDesignManager().themeToolbar(toolbar);
        }
    }

    @Override
    public Toolbar getToolbar() {
        // Until initializeToolbar stores a toolbar, the screen manager's toolbar is returned.
        return toolbar == null ? getScreenManager().getToolbar() : toolbar;
    }

    protected int getOriginalToolbarMenuId() {
        return originalToolbarMenuId;
    }

    public boolean isSearchBarSetup() {
        return searchBarSetup;
    }

    public PopupMenu getPopupMenu() {
        return popupMenu;
    }

    protected int getListMenuId() {
        return listMenuId;
    }

    /**
     * Called last inside updateTheme on the UI thread, after the shared views are themed.
     */
    protected abstract void themePrimaryList();
}
