/*
 * Lets the user enter a latitude and longitude and hands both strings to CoordinateSearchDelegate
 * for parsing and search. The text can come from typing, delegate presets, the clipboard, or the
 * location hints. Views are inflated into a FrameLayout and bound to fields in
 * inflateAndBindCorrectOrientation, which runs again on every configuration change. So every view
 * field is nullable and is replaced on each re-bind. Hemisphere letters are kept apart in
 * latitudeDir and longitudeDir; text watchers update them, and the delegate reads them through the
 * screen getters. Input comes from the system soft keyboard or from an in-layout
 * CoordinateInputView fed through InputConnections, depending on the numeric keyboard setting.
 */
package de.talvivio.navigator.screens;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.constants.CoordinateFormat;
import de.talvivio.navigator.delegates.CoordinateSearchDelegate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.views.CoordinateInputView;

import javax.inject.Inject;

public class CoordinateSearchFragment
        extends LBFragment<CoordinateSearchDelegate>
        implements CoordinateSearchScreen
{

    /**
     * Outer ScrollView of the inflated layout, separate from the FrameLayout container returned by
     * internalOnCreateView; used only for its background color.
     */
    @Nullable private ScrollView layout;

    /**
     * Bound on each inflate; after a rotation these point at the new views and the old ones are no
     * longer referenced here.
     */
    @Nullable private EditText latCoordinateEditText;
    @Nullable private EditText lngCoordinateEditText;

    @Nullable
    private CoordinateInputView coordinateInputView;

    @Nullable
    private TextView formatSettingLink;
    @Nullable
    private TextView latitudeTitle;
    @Nullable
    private TextView longitudeTitle;
    @Nullable
    private TextView explanationText;

    @Nullable
    private View coordinateSearchView;

    @Nullable
    private MaterialButton pasteFromClipboard;
    @Nullable
    private MaterialButton searchButton;
    @Nullable
    private TextView helpTextView;

    /**
     * Hemisphere letter for latitude, "N" until a delegate preset or the latitude text changes it;
     * sent to the delegate with every search and help request.
     */
    private String latitudeDir = "N";
    private String longitudeDir = "E";

    @Inject
    public CoordinateSearchFragment(CoordinateSearchDelegate delegate)
    {
        super(delegate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View internalOnCreateView(
            LayoutInflater inflater,
            ViewGroup container)
    {
        // The container lives as long as the view; only its children are swapped when the
        // configuration changes.
        FrameLayout layout = new FrameLayout(getValidActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        inflateAndBindCorrectOrientation(inflater, layout);

        // These run after binding, so the delegate's preset directions overwrite any letter the
        // watchers took from preset text filled in during initializeSearchSetup.
        latitudeDir = getDelegate().getPreSetLatitudeDirection();
        longitudeDir = getDelegate().getPreSetLongitudeDirection();

        return layout;
    }

    @Override
    public void configureToolbar(
            Toolbar toolbar)
    {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getString(R.string.lb_string_title_coordinate_search));
        toolbar.inflateMenu(R.menu.menu_coordinates);
        // Kept so updateTheme can color this toolbar item; it stays null until configureToolbar
        // has run.
        helpTextView = toolbar.findViewById(R.id.coordinate_help);
    }

    private void inflateAndBindCorrectOrientation(
            LayoutInflater inflater,
            ViewGroup viewGroup)
    {
        // Removing old children first keeps a re-inflate from stacking a second copy of the layout
        // in the container.
        viewGroup.removeAllViewsInLayout();

        // Inflating with a non-null parent attaches the views and returns the parent, so
        // coordinateSearchView is the container itself and its background covers the whole
        // fragment.
        coordinateSearchView = inflater.inflate(R.layout.fragment_coordinate_search, viewGroup);

        latCoordinateEditText = coordinateSearchView.findViewById(R.id.coordinate_search_lat);
        lngCoordinateEditText = coordinateSearchView.findViewById(R.id.coordinate_search_lng);

        pasteFromClipboard = coordinateSearchView.findViewById(R.id.coordinate_search_paste);
        searchButton = coordinateSearchView.findViewById(R.id.coordinate_search_start);

        latitudeTitle = coordinateSearchView.findViewById(R.id.coordinate_search_lat_title);
        longitudeTitle = coordinateSearchView.findViewById(R.id.coordinate_search_lng_title);

        layout = coordinateSearchView.findViewById(R.id.coordinate_layout);
        formatSettingLink = coordinateSearchView.findViewById(R.id.coordinate_help_settings_link);
        coordinateInputView = coordinateSearchView.findViewById(R.id.coordinate_search_input);
        explanationText = coordinateSearchView.findViewById(R.id.coordinate_search_input_description);

        latCoordinateEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        lngCoordinateEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Watchers are attached before initializeSearchSetup writes preset text, so that text also
        // updates the direction fields.
        setupClickListener();
        buttonTextChanger();
        initializeSearchSetup();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Returns true for the two items handled here and false for any other, leaving those to
        // default menu handling.
        int itemId = item.getItemId();

        if(itemId == R.id.coordinate_keyboard)
        {
            getDelegate().onKeyboardButtonClicked();
            return true;
        }

        if(itemId == R.id.coordinate_help)
        {
            // Texts default to empty strings when the fields are not bound, so the help flow gets
            // empty values rather than null.
            String latitude = "";
            String longitude = "";

            if(latCoordinateEditText != null && latCoordinateEditText.getText() != null)
            {
                latitude = latCoordinateEditText.getText().toString();
            }

            if(lngCoordinateEditText != null && lngCoordinateEditText.getText() != null)
            {
                longitude = lngCoordinateEditText.getText().toString();
            }

            // The soft keyboard is hidden before control passes to the delegate's help flow.
            showSoftwareKeyboard(false);
            getDelegate().onHelpButtonClicked(latitude, longitude, latitudeDir, longitudeDir);
            return true;
        }

        return false;
    }

    /**
     * The link opens a list preference for the coordinate format; a chosen value is forwarded to
     * the internal communication manager, and the last callback shows this coordinate search
     * screen again.
     */
    void setupClickListener()
    {
        if(formatSettingLink != null)
        {
            formatSettingLink.setOnClickListener(v ->
                    getScreenManager().showListPreferenceScreen(
                            R.id.settings_map_coordinate_format,
                            "COORDINATE_FORMAT_SETTING",
                            getTranslationManager().getString("lb_string_settings_coordinate_format"),
                            "",
                            getSettings().getCoordinateFormat(),
                            R.array.mapCoordinateFormatArray,
                            0,
                            (temporaryChange, preferenceKey, newCoordinateFormat) ->
                                    getInternalCommunicationManager().AdvancedSettings_setCoordinateFormat(newCoordinateFormat),
                            () -> getScreenManager().showCoordinateSearchScreen()));
        }
    }

    private void buttonTextChanger()
    {
        latCoordinateEditText.addTextChangedListener(new TextWatcher()
        {
            /**
             * This method is called to notify you that, somewhere within
             * <code>s</code>, the text has been changed.
             * It is legitimate to make further changes to <code>s</code> from
             * this callback, but be careful not to get yourself into an infinite
             * loop, because any changes you make will cause this method to be
             * called again recursively.
             * (You are not told where the change took place because other
             * afterTextChanged() methods may already have made other changes
             * and invalidated the offsets.  But if you need to know here,
             * you can use {@link Spannable#setSpan} in {@link #onTextChanged}
             * to mark your place and then look up from here where the span
             * ended up.
             *
             * @param s
             */
            @Override
            public void afterTextChanged(Editable s)
            {
                // Case-insensitive: an "S" anywhere sets south and wins over "N" if both appear.
                // Text with neither letter keeps the previous value, so typing "51.5S" and then
                // deleting the S leaves "S".
                if(s.toString().toUpperCase().contains("S"))
                {
                    latitudeDir = "S";
                }
                else if(s.toString().toUpperCase().contains("N"))
                {
                    latitudeDir = "N";
                }
            }

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * are about to be replaced by new text with length <code>after</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param count
             * @param after
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * have just replaced old text that had length <code>before</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
        });

        lngCoordinateEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // unused
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // unused
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same rule for longitude: a "W" in either case wins over "E", and text with
                // neither keeps the last value, so "7.2 w" yields "W".
                if(s.toString().contains("W") || s.toString().contains("w"))
                {
                    longitudeDir = "W";
                }
                else if(s.toString().contains("E") || s.toString().contains("e"))
                {
                    longitudeDir = "E";
                }
            }
        });

    }

    @Override
    public String getScreenTag()
    {
        return "COORDINATE_SEARCH_SCREEN";
    }

    @Override
    public boolean isReturnToFromMap()
    {
        return true;
    }

    @Override
    public boolean isToolbarVisible()
    {
        return true;
    }

    @Override
    public void updateLanguage(String language)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Hints, input types, presets and listeners are rebuilt on each resume, so a coordinate
        // format chosen on the settings screen takes effect when returning here.
        initializeSearchSetup();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The keyboard is hidden after the view is torn down, using the field references still
        // held by this fragment.
        showSoftwareKeyboard(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        LBActivity activity = getValidActivity();

        if(activity != null)
        {
            // Text and focus are read from the old views before inflateAndBindCorrectOrientation
            // replaces them.
            Editable latText = latCoordinateEditText.getText();
            Editable lngText = lngCoordinateEditText.getText();
            View focusedView = null;

            if (getActivity() != null)
            {
                focusedView = getActivity().getCurrentFocus();
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            ViewGroup viewGroup = null;

            if (getView() instanceof ViewGroup)
            {
                viewGroup = (ViewGroup) getView();
            }

            if(inflater != null && viewGroup != null)
            {
                // The new views start empty. Restoring the text fires the watchers again, so the
                // direction fields follow the restored text. Focus goes back to whichever field
                // has the same id as the old focused view.
                inflateAndBindCorrectOrientation(inflater, viewGroup);

                latCoordinateEditText.setText(latText);
                if (focusedView != null
                        && R.id.coordinate_search_lat == focusedView.getId())
                {
                    latCoordinateEditText.requestFocus();
                }

                lngCoordinateEditText.setText(lngText);
                if (focusedView != null
                        && R.id.coordinate_search_lng == focusedView.getId())
                {
                    lngCoordinateEditText.requestFocus();
                }
            }
        }

        // The no-argument theme refresh runs after any re-bind, and also when no activity was
        // found.
        updateTheme();
    }

    @Override
    public void setupInputType(boolean useNumericKeyboard)
    {
        // With the numeric keyboard on, the system keyboard is suppressed on focus. One shared
        // focus listener then points CoordinateInputView at whichever field gains focus. Turning
        // the setting off removes those listeners.
        if(latCoordinateEditText != null && lngCoordinateEditText != null)
        {
            latCoordinateEditText.setShowSoftInputOnFocus(!useNumericKeyboard);
            lngCoordinateEditText.setShowSoftInputOnFocus(!useNumericKeyboard);

            if(!useNumericKeyboard)
            {
                latCoordinateEditText.setOnFocusChangeListener(null);
                lngCoordinateEditText.setOnFocusChangeListener(null);
            }
            else
            {
                View.OnFocusChangeListener focusChe
                        = (v, hasFocus) -> {
                    if(coordinateInputView == null)
                    {
                        return;
                    }

                    if(hasFocus && v instanceof TextView)
                    {
                        setInputConnectionFor(v);
                    }
                    else
                    {
                        // Losing focus, or focus on a view that is not a TextView, disconnects the
                        // input view.
                        setInputConnectionFor(null);
                    }
                };

                latCoordinateEditText.setOnFocusChangeListener(focusChe);
                lngCoordinateEditText.setOnFocusChangeListener(focusChe);
            }
        }

        // The focus listener reacts only to later focus changes, so the view focused right now is
        // connected directly.
        if(coordinateInputView != null)
        {
            coordinateInputView.setVisibility(useNumericKeyboard ? View.VISIBLE : View.GONE);

            if(!useNumericKeyboard)
            {
                setInputConnectionFor(null);
            }
            else
            {
                setInputConnectionFor(getActivity() != null ? getActivity().getCurrentFocus() : null);
            }
        }
    }

    /**
     * Callers null-check coordinateInputView before calling; this method uses it unguarded.
     */
    private void setInputConnectionFor(@Nullable
                                               View view)
    {
        if(view == null)
        {
            coordinateInputView.setInputConnection(null);
            coordinateInputView.setOnImeClick(null,  false);
            return;
        }

        // A fresh EditorInfo is passed only to obtain the view's InputConnection, which is then
        // handed to CoordinateInputView.
        InputConnection ic = view.onCreateInputConnection(new EditorInfo());
        coordinateInputView.setInputConnection(ic);

        // The id is captured when the connection is set. The IME action from the latitude field
        // moves focus to longitude, and from any other view it starts the search. The boolean
        // passed is true only for the longitude field.
        int id = view.getId();

        coordinateInputView.setOnImeClick(()-> {
                    if(id == R.id.coordinate_search_lat)
                    {
                        lngCoordinateEditText.requestFocus();
                    }
                    else
                    {
                        startSearch();
                    }
                }, id == R.id.coordinate_search_lng);
    }

    @Override
    public void showSoftwareKeyboard(boolean show)
    {
        // Does nothing when no keyboard controller is available.
        if(getSharedManager() == null || getSharedManager().getKeyboardController() == null)
        {
            return;
        }

        View currentView = null;
        if(getActivity() != null)
        {
            currentView = getActivity().getCurrentFocus();
        }

        // With the numeric keyboard setting on, show requests are ignored but hide requests still
        // go through, so the system keyboard can still be dismissed.
        if(getSettings().isNumericKeyboardSet()
                && show)
        {
            return;
        }

        // The longitude field is the target only while it holds focus; otherwise, including when
        // nothing is focused, the latitude field is used.
        if (currentView != null && currentView.getId() == R.id.coordinate_search_lng)
        {

            getSharedManager().getKeyboardController().showKeyboard(lngCoordinateEditText, show);
        }
        else
        {
            getSharedManager().getKeyboardController().showKeyboard(latCoordinateEditText, show);
        }
    }

    @Override
    public void updateTheme(
            DesignManager<?> designManager)
    {
        // Every view is null-checked, so calling this before binding styles only the views that
        // exist.
        if(coordinateSearchView != null)
        {
            coordinateSearchView.setBackgroundColor(designManager.getBackgroundColor());
        }

        if(coordinateInputView != null)
        {
            coordinateInputView.setBackgroundColor(designManager.getHeaderColor());
        }

        if(latCoordinateEditText != null)
        {
            // Edit-text backgrounds are built only through AndroidDesignManager; other
            // DesignManager types keep the current background but still set colors and sizes.
            if(designManager instanceof AndroidDesignManager)
            {
                latCoordinateEditText.setBackground(((AndroidDesignManager) designManager).getEditTextDrawable(designManager.getBackgroundColor(), designManager.getOnBackgroundColor()));
            }
            latCoordinateEditText.setTextColor(designManager.getOnBackgroundColor());
            latCoordinateEditText.setHintTextColor(designManager.getHintOnBackgroundColor());

            latCoordinateEditText.setTextSize(designManager.getTextSizeMedium());
        }

        if (lngCoordinateEditText != null)
        {
            if(designManager instanceof AndroidDesignManager)
            {
                lngCoordinateEditText.setBackground(((AndroidDesignManager) designManager).getEditTextDrawable(designManager.getBackgroundColor(), designManager.getOnBackgroundColor()));
            }
            lngCoordinateEditText.setTextColor(designManager.getOnBackgroundColor());
            lngCoordinateEditText.setHintTextColor(designManager.getHintOnBackgroundColor());

            lngCoordinateEditText.setTextSize(designManager.getTextSizeMedium());
        }

        if(layout != null)
        {
            layout.setBackgroundColor(designManager.getBackgroundColor());
        }

        if(helpTextView != null)
        {
            helpTextView.setTextColor(designManager.getOnToolbarColor());
        }

        if(formatSettingLink != null)
        {
            formatSettingLink.setTextSize(designManager.getTextSizeMedium());
            formatSettingLink.setTextColor(designManager.getHighlightOnBackgroundColor());
        }

        if(latitudeTitle != null)
        {
            latitudeTitle.setTextColor(designManager.getOnBackgroundColor());
            latitudeTitle.setTextSize(designManager.getTextSizeMedium());
        }

        if(longitudeTitle != null)
        {
            longitudeTitle.setTextColor(designManager.getOnBackgroundColor());
            longitudeTitle.setTextSize(designManager.getTextSizeMedium());
        }

        if(explanationText != null)
        {
            explanationText.setTextColor(designManager.getOnBackgroundColor());
            explanationText.setTextSize(designManager.getTextSizeSmall());
        }

        if(pasteFromClipboard != null)
        {
            pasteFromClipboard.setTextColor(designManager.getHighlightOnBackgroundColor());
            pasteFromClipboard.setStrokeColor(ColorStateList.valueOf(designManager.getHighlightOnBackgroundColor()));
            pasteFromClipboard.setTextSize(designManager.getTextSizeSmall());
        }

        if(searchButton != null)
        {
            searchButton.setTextColor(designManager.getOnHighlightedBlockColor());
            searchButton.setStrokeColor(ColorStateList.valueOf(designManager.getHighlightOnBackgroundColor()));
            searchButton.setBackgroundTintList(ColorStateList.valueOf(designManager.getSecondaryMaterialColor()));
            searchButton.setTextSize(designManager.getTextSizeSmall());
        }
    }

    @Override
    public void clearInputs()
    {
        // Clearing fires the watchers, but empty text has no direction letter, so latitudeDir and
        // longitudeDir keep their last values.
        if(latCoordinateEditText != null)
        {
            latCoordinateEditText.setText("");
        }
        if (lngCoordinateEditText != null)
        {
            lngCoordinateEditText.setText("");
        }
    }

    @Override
    public void setLatitude(String lat)
    {
        // The text goes through the latitude watcher, so a letter in lat also updates latitudeDir.
        if(latCoordinateEditText != null)
        {
            latCoordinateEditText.setText(lat);
        }
    }

    @Override
    public void setLongitude(String lng)
    {
        if(lngCoordinateEditText != null)
        {
            lngCoordinateEditText.setText(lng);
        }
    }

    @Override
    public String getLatitudeDir()
    {
        // Assigned only literals and the delegate's preset values; startSearch substitutes "N" or
        // "E" if it is null.
        return latitudeDir;
    }

    @Override
    public String getLongitudeDir()
    {
        return longitudeDir;
    }

    /**
     * Runs on every bind and every resume, so it must be safe to repeat. Listeners are set rather
     * than added, and each preset is consumed once.
     */
    private void initializeSearchSetup()
    {
        if(latCoordinateEditText != null)
        {
            latCoordinateEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            // hint shows the current position, or a fixed position when none is known
            String hint;
            // The hint doubles as the default search value, because startSearch uses it when both
            // fields are empty; with no known location a fixed coordinate is shown instead.
            if(getSharedManager().getLocationManager().getCurrentCoordinate() != null)
            {
                hint = SimpleTextUtils.getFormattedCoordinate(getSharedManager().getLocationManager().getCurrentCoordinate().latitude, true);
            }
            else
            {
                hint = SimpleTextUtils.getFormattedCoordinate(51.55633, true);
            }

            // Decimal-degrees format gets a numeric raw input type with the decimal flag; every
            // other format gets plain text.
            if(getSettings().getCoordinateFormat() == CoordinateFormat.DEGREES_DECIMAL_DEGREES.toOrdinal())
            {
                latCoordinateEditText.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            else
            {
                latCoordinateEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }

            latCoordinateEditText.setHint(hint);

            // A preset is applied once and then cleared in the delegate, so a later resume does
            // not overwrite what the user has typed since.
            String preSetLatitude = getDelegate().getPreSetLatitude();
            if(preSetLatitude != null && !preSetLatitude.equals(""))
            {
                latCoordinateEditText.setText(preSetLatitude);
                getDelegate().setPreSetLatitude("");
            }
        }

        if (lngCoordinateEditText != null)
        {

            lngCoordinateEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            String hint;
            if(getSharedManager().getLocationManager().getCurrentCoordinate() != null)
            {
                hint = SimpleTextUtils.getFormattedCoordinate(getSharedManager().getLocationManager().getCurrentCoordinate().longitude, false);
            }
            else
            {
                hint = SimpleTextUtils.getFormattedCoordinate(7.20882, false);
            }

            if(getSettings().getCoordinateFormat() == CoordinateFormat.DEGREES_DECIMAL_DEGREES.toOrdinal())
            {
                lngCoordinateEditText.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            else
            {

                lngCoordinateEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }

            lngCoordinateEditText.setHint(hint);

            String preSetLongitude = getDelegate().getPreSetLongitude();
            if(preSetLongitude != null && !preSetLongitude.equals(""))
            {
                lngCoordinateEditText.setText(preSetLongitude);
                getDelegate().setPreSetLongitude("");
            }

            // Returns true for every action, so the editor never falls back to default handling;
            // only DONE hides the keyboard and starts the search.
            lngCoordinateEditText.setOnEditorActionListener((v, actionId, event) -> {

                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    showSoftwareKeyboard(false);
                    startSearch();
                }
                return true;
            });
        }

        if(pasteFromClipboard != null)
        {
            // The second argument tells the delegate whether longitude is focused; it is false
            // when the field is unbound or nothing there has focus.
            pasteFromClipboard.setOnClickListener(v -> {
                getDelegate()
                        .pasteClipboard(
                                getDeviceManager().getTextFromClipboard(),
                                lngCoordinateEditText != null
                                  && lngCoordinateEditText.hasFocus());
            });
        }


        if(searchButton != null)
        {
            searchButton.setOnClickListener(v -> {
                startSearch();
            });
        }

        // Input type is applied last, so focus listeners and CoordinateInputView match the current
        // setting after every bind or resume.
        setupInputType(getSettings().isNumericKeyboardSet());

        if(latCoordinateEditText != null) {
            // Places the cursor after any preset latitude text.
            latCoordinateEditText.setSelection(latCoordinateEditText.getText().length());
        }
    }

    private void startSearch()
    {
        // Does nothing unless both fields are bound.
        if(latCoordinateEditText != null
                && lngCoordinateEditText != null)
        {
            String latitude = latCoordinateEditText.getText().toString().trim();
            String longitude = lngCoordinateEditText.getText().toString().trim();

            boolean showHealthWarning = true;
            boolean checkForDuplicatesWithCurrentLocation = true;
            // Hints are used only when both trimmed fields are empty. For example, with no known
            // location the search runs on the fixed fallback coordinate, with the health warning
            // and the duplicate check against the current location turned off. A single empty
            // field is passed on as an empty string.
            if (latitude.isEmpty() && longitude.isEmpty())
            {
                latitude = latCoordinateEditText.getHint().toString();
                longitude = lngCoordinateEditText.getHint().toString();
                showHealthWarning = false;
                checkForDuplicatesWithCurrentLocation = false;
            }

            // Local copies shadow the fields and fall back to "N" and "E" when a direction is
            // null.
            String latitudeDir = this.latitudeDir == null ? "N" : this.latitudeDir;
            String longitudeDir = this.longitudeDir == null ? "E" : this.longitudeDir;

            getDelegate().parseCoordinateString(
                    latitude,
                    longitude,
                    latitudeDir,
                    longitudeDir,
                    showHealthWarning,
                    checkForDuplicatesWithCurrentLocation);

        }
    }
}
