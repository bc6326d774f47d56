/*
 * Dialog screen for entering a tour's title and description, used both to create a tour and to
 * edit one. bindViews fills the two inputs from the delegate's tour, or a suggested title when
 * there is none, and attaches one shared validator to both. Each validation writes the delegate's
 * verdicts into the input layouts as error text, and disallowConfirmation re-runs it and blocks
 * saving while either layout shows non-empty error text. On confirmation the two raw texts go to
 * the delegate, and cancelling is routed to the shared manager's back handling.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.BaseDialogFragment;
import de.talvivio.navigator.delegates.TourDialogDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TextValidator;

import javax.inject.Inject;

public class TourDialogFragment extends BaseDialogFragment<TourDialogDelegate> implements TourDialogScreen {

    private TextView descriptionInputTitle;

    private TextInputLayout titleInputLayout, descriptionInputLayout;
    private TextInputEditText titleInputEditText, descriptionInputEditText;

    /**
     * One instance serves both inputs, so a change in either field re-checks both of them and then
     * re-applies the toolbar configuration when a toolbar exists.
     */
    private final TextValidator textValidator = new TextValidator() {
        @Override
        public void validate(TextView textView, String text) {
            TourDialogFragment.this.validate();
            if (TourDialogFragment.this.getToolbar() != null){
                TourDialogFragment.this.configureToolbar(TourDialogFragment.this.getToolbar());
            }
        }
    };

    @Inject
    public TourDialogFragment(TourDialogDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_name_further_info_dialog, container,false);
        // The cast requires the inflated layout's root to be a ConstraintLayout, otherwise this
        // throws ClassCastException.
        bindViews((ConstraintLayout) root);

        // Runs the current configuration through onConfigurationChanged right after binding, so
        // fresh views get the same handling as a later configuration change.
        onConfigurationChanged(getResources().getConfiguration());
        return root;
    }

    private void bindViews(ConstraintLayout clientView){
        this.mainLayout = clientView;
        titleInputLayout = clientView.findViewById(R.id.favorite_dialog_title_layout);
        titleInputEditText = clientView.findViewById(R.id.favorite_dialog_title_input);
        this.descriptionInputTitle = clientView.findViewById(R.id.favorite_dialog_description_text);
        descriptionInputLayout = clientView.findViewById(R.id.favorite_dialog_description_layout);
        descriptionInputEditText = clientView.findViewById(R.id.favorite_dialog_description_input);

        // A null tour is handled below with empty or suggested text instead of stored values.
        Tour tour = getDelegate().getTour();

        // Listeners are attached before setText, so the prefilled text passes through the same
        // validator as typed text.
        descriptionInputEditText.addTextChangedListener(textValidator);
        descriptionInputEditText.setText(tour != null ? tour.description : "");
        titleInputEditText.addTextChangedListener(textValidator);
        // With no tour, or a tour whose title is "", the suggestion string is shown; a tour with a
        // non-empty title keeps that title.
        titleInputEditText.setText(tour != null && !tour.title.isEmpty() ? tour.title : getString(R.string.lb_string_tours_create_dialog_suggestion));

        this.textInputEditTexts.add(titleInputEditText);
        this.textInputEditTexts.add(descriptionInputEditText);
        this.textInputLayouts.add(titleInputLayout);
        this.textInputLayouts.add(descriptionInputLayout);

        // Opens the keyboard on the title field and focuses it, so the dialog starts ready for
        // typing the title.
        getSharedManager().getKeyboardController().showKeyboard(titleInputEditText, true);
        titleInputEditText.requestFocus();
    }

    private void validate() {
        // Before bindViews has run these views are null and validation does nothing.
        if (titleInputEditText != null && titleInputLayout != null && descriptionInputEditText != null && descriptionInputLayout != null) {
            String name = titleInputEditText.getText().toString();
            // The delegate's result becomes the layout's error; a null result clears it, and
            // disallowConfirmation also ignores empty text.
            titleInputLayout.setError(getDelegate().isTitleValid(name));
            String description = descriptionInputEditText.getText().toString();
            descriptionInputLayout.setError(getDelegate().isDescriptionValid(description));
        }
    }

    @Override
    protected boolean disallowConfirmation() {
        validate();
        // Example: the title passes (null error) but the description gets a non-empty error, so
        // the second clause is true and confirmation is refused.
        return (titleInputLayout != null && titleInputLayout.getError() != null && !titleInputLayout.getError().toString().isEmpty())
                || (descriptionInputLayout != null && descriptionInputLayout.getError() != null && !descriptionInputLayout.getError().toString().isEmpty());
    }

    @Override
    protected int getDialogTitle() {
        return getDelegate().isEditing() ? R.string.lb_string_tour_dialog_edit_title : R.string.lb_string_tour_dialog_create_title;
    }

    @Override
    protected void onConfirmation() {
        // Texts are passed exactly as typed, without trimming; the delegate's checks are the only
        // filter.
        getDelegate().onConfirmation(titleInputEditText.getText().toString(), descriptionInputEditText.getText().toString());
    }

    @Override
    protected void onCancel() {
        getSharedManager().onBackPressed();
    }

    @Override
    protected int getConfirmationText() {
        return R.string.lb_string_button_save;
    }

    @Override
    public void updateLanguage(String lang) {

    }

    @Override
    public void updateTheme(@Nullable DesignManager<?> designManager) {
        super.updateTheme(designManager);
        // A null design manager leaves everything after the base class's own theming untouched;
        // the view checks cover calls made before the views exist.
        if (designManager != null){
            if (descriptionInputTitle != null) {
                this.descriptionInputTitle.setTextColor(designManager.getOnBackgroundColor());
                this.descriptionInputTitle.setTextSize(designManager.getTextSizeSmall());
            }
            if (titleInputEditText != null){
                this.titleInputEditText.setTextSize(designManager.getTextSizeLarge());
            }
            if (this.mainLayout != null){
                this.mainLayout.setBackgroundColor(designManager.getBackgroundColor());
            }
        }
    }

    @Override
    public String getScreenTag() {
        return "TOUR_DIALOG_SCREEN";
    }

}
