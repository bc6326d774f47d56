/*
 * Runs a dialog that edits a tour station's title and description, which are prefilled from
 * TourStationDialogDelegate. Both inputs share one TextValidator, so every edit revalidates both
 * fields and reconfigures the toolbar. The base dialog asks disallowConfirmation before
 * confirming; only when both error slots are empty does onConfirmation hand the two raw strings
 * back to the delegate. Cancelling only triggers a back press.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.BaseDialogFragment;
import de.talvivio.navigator.delegates.TourStationDialogDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.TextValidator;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

public class TourStationDialogFragment extends BaseDialogFragment<TourStationDialogDelegate> implements TourStationDialogScreen {

    private TextInputEditText titleInputEditText;
    private TextInputLayout titleInputLayout;
    private TextView descriptionInputTitle;
    private TextInputEditText descriptionInputEditText;
    private TextInputLayout descriptionInputLayout;


    @Inject
    public TourStationDialogFragment(TourStationDialogDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The inflated root is cast to ConstraintLayout because bindViews stores it as mainLayout,
        // which updateTheme later recolours.
        View view = inflater.inflate(R.layout.fragment_name_further_info_dialog, container, false);
        bindViews((ConstraintLayout) view);
        // Runs configuration handling once with the current configuration, so the new view gets
        // the same adjustments it would get after a configuration change.
        onConfigurationChanged(getResources().getConfiguration());
        return view;
    }

    private void bindViews(ConstraintLayout mainLayout) {
        this.mainLayout = mainLayout;

        titleInputLayout = mainLayout.findViewById(R.id.favorite_dialog_title_layout);
        titleInputEditText = mainLayout.findViewById(R.id.favorite_dialog_title_input);

        descriptionInputTitle = mainLayout.findViewById(R.id.favorite_dialog_description_text);
        descriptionInputLayout = mainLayout.findViewById(R.id.favorite_dialog_description_layout);
        descriptionInputEditText = mainLayout.findViewById(R.id.favorite_dialog_description_input);

        // The validator is attached before setText, so loading the delegate's stored title and
        // description already runs validation and shows errors for invalid initial values.
        titleInputEditText.addTextChangedListener(textValidator);
        titleInputEditText.setText(getDelegate().getLocationTitle());
        descriptionInputEditText.addTextChangedListener(textValidator);
        descriptionInputEditText.setText(getDelegate().getLocationDescription());

        // Registers both inputs and their layouts in lists held by the base dialog, which can then
        // treat the fields as a group.
        textInputEditTexts.add(titleInputEditText);
        textInputEditTexts.add(descriptionInputEditText);
        textInputLayouts.add(titleInputLayout);
        textInputLayouts.add(descriptionInputLayout);

        // The keyboard opens with focus on the title, so the user can start typing at once.
        getSharedManager().getKeyboardController().showKeyboard(titleInputEditText, true);
        titleInputEditText.requestFocus();
    }

    /**
     * Shared by both inputs. After validating it rebuilds the toolbar when one exists, so the
     * confirm action reflects the new error state.
     */
    private final TextValidator textValidator = new TextValidator() {

        @Override
        public void validate(final TextView view, final String text) {
            TourStationDialogFragment.this.validate();
            if (getToolbar() != null) {
                configureToolbar(getToolbar());
            }
        }
    };

    /**
     * Does nothing until all four views are bound, so early calls are harmless. An empty title
     * gets the empty-title error. A title that fails SimpleTextUtils.isTextSdkValid or contains
     * "/", such as "A/B", gets the invalid-character error. The delegate alone decides whether the
     * description is valid.
     */
    private void validate() {
        if (titleInputEditText != null && titleInputLayout != null && descriptionInputEditText != null && descriptionInputLayout != null) {
            final String titleText = titleInputEditText.getText().toString();
            if (titleText.isEmpty()) {
                titleInputLayout.setError(getString(R.string.lb_string_invalid_title_empty));
            } else if (!SimpleTextUtils.isTextSdkValid(titleText) || titleText.contains("/")) {
                titleInputLayout.setError(getString(R.string.lb_string_invalid_title_not_allowed_characters));
            } else {
                titleInputLayout.setError(null);
            }

            final String descriptionText = descriptionInputEditText.getText().toString();
            descriptionInputLayout.setError(getDelegate().isDescriptionValid(descriptionText) ? null : getString(R.string.lb_string_invalid_title_not_allowed_characters));
        }
    }

    /**
     * Revalidates first so the result never depends on a stale error. Confirmation is blocked when
     * either layout shows a non-empty error. If the layouts are not bound, it returns false.
     */
    @Override
    protected boolean disallowConfirmation() {
        validate();
        if (titleInputLayout != null && titleInputLayout.getError() != null && !titleInputLayout.getError().toString().isEmpty()) {
            return true;
        }
        return descriptionInputLayout != null && descriptionInputLayout.getError() != null && !descriptionInputLayout.getError().toString().isEmpty();
    }

    @Override
    protected void onConfirmation() {
        // Passes the text exactly as typed, without trimming, after disallowConfirmation has
        // allowed it.
        getDelegate().onConfirmation(titleInputEditText.getText().toString(), descriptionInputEditText.getText().toString());
    }

    @Override
    protected void onCancel() {
        getSharedManager().onBackPressed();
    }

    @Override
    public void updateLanguage(String language) {

    }

    @Override
    protected int getConfirmationText() {
        return R.string.lb_string_button_save;
    }

    @Override
    protected int getDialogTitle() {
        return R.string.lb_string_rename_tour_station;
    }

    @Override
    public String getScreenTag() {
        return "TOUR_STATION_DIALOG_SCREEN";
    }

    /**
     * Each view is null-checked because a theme can arrive before bindViews has run or after the
     * views are gone.
     */
    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        if (designManager != null) {
            if (titleInputEditText != null) {
                titleInputEditText.setTextSize(designManager.getTextSizeLarge());
            }
            if (descriptionInputTitle != null) {
                descriptionInputTitle.setTextColor(designManager.getOnBackgroundColor());
                descriptionInputTitle.setTextSize(designManager.getTextSizeSmall());
            }
            if (mainLayout != null) {
                mainLayout.setBackgroundColor(designManager.getBackgroundColor());
            }
        }
    }
}
