/*
 * Dialog that names a location as a favorite, either creating a new favorite or editing an
 * existing one, through a title field and a description field. bindViews pre-fills both fields
 * from the delegate's location, hooks live validation onto the title, registers the inputs with
 * the base dialog and opens the keyboard on the title. validate writes an error onto the title
 * layout, and disallowConfirmation blocks saving while that error is non-empty. onConfirmation
 * hands both texts to the delegate, while cancelling goes back through the shared manager.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.BaseDialogFragment;
import de.talvivio.navigator.delegates.FavoriteDialogDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.TextValidator;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

public class FavoriteDialogFragment extends BaseDialogFragment<FavoriteDialogDelegate> implements FavoriteDialogScreen {

    private TextInputLayout titleInputLayout;
    private TextInputEditText titleInputEditText;
    private TextView descriptionInputTitle;
    private TextInputEditText descriptionInputEditText;

    /**
     * The generated factory calls this constructor with a delegate from its provider.
     */
    @Inject
    public FavoriteDialogFragment(final FavoriteDialogDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_name_further_info_dialog, container, false);
        bindViews((ConstraintLayout) view);
        // Runs the configuration handling once for the current configuration, right after the
        // views are bound.
        onConfigurationChanged(getResources().getConfiguration());
        return view;
    }

    @Override
    protected boolean disallowConfirmation() {
        // Validates first, so the answer reflects the current text rather than a stale error.
        validate();
        return titleInputLayout != null && titleInputLayout.getError() != null && !titleInputLayout.getError().toString().isEmpty();
    }

    @Override
    protected int getDialogTitle() {
        // An existing favorite gets the edit title; otherwise the dialog shows the create title.
        return getDelegate().isDrawableLocationFavorite() ? R.string.lb_string_favorite_dialog_edit_title : R.string.lb_string_favorite_dialog_create_title;
    }

    @Override
    protected int getConfirmationText() {
        return R.string.lb_string_button_save;
    }

    @Override
    protected void onConfirmation() {
        getDelegate().onConfirmation(titleInputEditText.getText().toString(), descriptionInputEditText.getText().toString());
    }

    @Override
    protected void onCancel() {
        getSharedManager().onBackPressed();
    }

    private void bindViews(ConstraintLayout view) {
        // Stores the root in the inherited field that updateTheme later colours.
        mainLayout = view;

        titleInputLayout = view.findViewById(R.id.favorite_dialog_title_layout);
        titleInputEditText = view.findViewById(R.id.favorite_dialog_title_input);
        descriptionInputTitle = view.findViewById(R.id.favorite_dialog_description_text);
        TextInputLayout descriptionInputLayout = view.findViewById(R.id.favorite_dialog_description_layout);
        descriptionInputEditText = view.findViewById(R.id.favorite_dialog_description_input);

        final DrawableLocation location = getDelegate().getDrawableLocation();
        final boolean isNameGivenAndFixed = getDelegate().isDrawableLocationFavorite();
        // An existing favorite keeps its stored title. Otherwise a name is suggested from the
        // location using the translation manager.
        final String suggestedTitle = isNameGivenAndFixed ?
                location.getTitle() :
                SimpleTextUtils.getSuggestedFavoriteNameForLocation(location, getTranslationManager());
        titleInputEditText.setText(suggestedTitle);
        descriptionInputEditText.setText(location.getDescription());

        // Re-validates on every text change and rebuilds the toolbar, so its state follows the
        // current error.
        titleInputEditText.addTextChangedListener(new TextValidator(titleInputEditText) {
            @Override
            public void validate(TextView textView, String text) {
                FavoriteDialogFragment.this.validate();
                if (FavoriteDialogFragment.this.getToolbar() != null) {
                    FavoriteDialogFragment.this.configureToolbar(FavoriteDialogFragment.this.getToolbar());
                }
            }
        });

        // Adds both inputs and their layouts to the lists inherited from the base dialog.
        textInputEditTexts.add(titleInputEditText);
        textInputEditTexts.add(descriptionInputEditText);
        textInputLayouts.add(titleInputLayout);
        textInputLayouts.add(descriptionInputLayout);

        getSharedManager().getKeyboardController().showKeyboard(titleInputEditText, true);
        titleInputEditText.requestFocus();
    }

    /**
     * Checks run in order and the first hit wins: empty, then characters that isTextSdkValid
     * rejects, then a duplicate name. Example: editing favorite "Home" and leaving it unchanged is
     * not a duplicate. Creating a new favorite named "Home" while "Home" exists is a duplicate.
     */
    private void validate() {
        if (titleInputEditText != null && titleInputLayout != null) {
            final String name = titleInputEditText.getText().toString();
            final String oldName = getDelegate().getDrawableLocation().getTitle();
            if (name.isEmpty()) {
                titleInputLayout.setError(getString(R.string.lb_string_invalid_title_empty));
            } else if (!SimpleTextUtils.isTextSdkValid(name)) {
                titleInputLayout.setError(getString(R.string.lb_string_invalid_title_not_allowed_characters));
            } else if (getFavoriteController().favoriteWithNameExists(name) && (!oldName.equals(name) || !getDelegate().isDrawableLocationFavorite())) {
                titleInputLayout.setError(getString(R.string.lb_string_invalid_title_exists));
            } else {
                // Clearing the error is what lets disallowConfirmation return false.
                titleInputLayout.setError(null);
            }
        }
    }

    @Override
    public String getScreenTag() {
        return "FAVORITE_DIALOG_SCREEN";
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        // Only views that already exist are styled.
        if (designManager != null) {
            if (descriptionInputTitle != null) {
                descriptionInputTitle.setTextColor(designManager.getOnBackgroundColor());
                descriptionInputTitle.setTextSize(designManager.getTextSizeSmall());
            }

            if (titleInputEditText != null) {
                titleInputEditText.setTextSize(designManager.getTextSizeLarge());
            }

            if (mainLayout != null) {
                mainLayout.setBackgroundColor(designManager.getBackgroundColor());
            }
        }
    }

    @Override
    public void updateLanguage(String language) {
        //nothing happens here
    }
}
