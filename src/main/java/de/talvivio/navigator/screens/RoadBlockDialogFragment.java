/*
 * Edits the name and description of a road block in a dialog. bindViews fills both fields from the
 * delegate and registers them with the base class lists. Each change to the title runs validate,
 * which sends the title to the delegate, and errors reach the title layout through updateError.
 * disallowConfirmation validates once more and blocks confirmation while that layout shows a
 * non-empty error. On confirm both texts go to the delegate, and cancel goes through the shared
 * back-press handling.
 */
package de.talvivio.navigator.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.BaseDialogFragment;
import de.talvivio.navigator.delegates.RoadBlockDialogDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.TextValidator;

import javax.inject.Inject;

public class RoadBlockDialogFragment
        extends BaseDialogFragment<RoadBlockDialogDelegate>
        implements RoadBlockDialogScreen {

    private TextInputLayout titleInputLayout;
    private TextInputEditText titleInputEditText;
    private TextView descriptionInputTitle;
    private TextInputEditText descriptionInputEditText;

    @Inject
    public RoadBlockDialogFragment(@NonNull RoadBlockDialogDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.fragment_name_further_info_dialog, container, false);
        bindViews((ConstraintLayout) view);
        // Applies the current configuration once at creation, through the same path used for later
        // configuration changes.
        onConfigurationChanged(getResources().getConfiguration());
        return view;
    }

    @Override
    protected boolean disallowConfirmation() {
        validate();
        // Reads the error right after validate, so it only sees an error that updateError has set
        // by the time validateInput returns; a null or empty error allows confirmation.
        return titleInputLayout != null && titleInputLayout.getError() != null && !titleInputLayout.getError().toString().isEmpty();
    }

    @Override
    protected void onConfirmation() {
        // A missing field or null text becomes "", so the delegate never receives null.
        final String title = titleInputEditText != null && titleInputEditText.getText() != null ? titleInputEditText.getText().toString() : "";
        final String description = descriptionInputEditText != null && descriptionInputEditText.getText() != null ? descriptionInputEditText.getText().toString() : "";
        getDelegate().onConfirmation(title, description);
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
    protected int getDialogTitle() {
        return R.string.lb_string_roadblock_dialog_edit_title;
    }

    @Override
    public void updateLanguage(String language) {}

    private void bindViews(final ConstraintLayout layout) {
        // mainLayout belongs to the base class; updateTheme later paints its background.
        this.mainLayout = layout;
        titleInputLayout = layout.findViewById(R.id.favorite_dialog_title_layout);
        titleInputEditText = layout.findViewById(R.id.favorite_dialog_title_input);
        descriptionInputTitle = layout.findViewById(R.id.favorite_dialog_description_text);
        final TextInputLayout descriptionInputLayout = layout.findViewById(R.id.favorite_dialog_description_layout);
        descriptionInputEditText = layout.findViewById(R.id.favorite_dialog_description_input);
        // The description is filled before any listener exists, but the title is set after the
        // validator is attached, so the preset name is validated at once and an invalid stored
        // name shows its error as soon as the dialog opens.
        descriptionInputEditText.setText(getDelegate().getRoadBlockDescription());
        titleInputEditText.addTextChangedListener(textValidator);
        titleInputEditText.setText(getDelegate().getRoadBlockName());
        // Registers the fields and layouts in the base class lists, so the base class can reach
        // them.
        textInputEditTexts.add(titleInputEditText);
        textInputEditTexts.add(descriptionInputEditText);
        textInputLayouts.add(titleInputLayout);
        textInputLayouts.add(descriptionInputLayout);
        // Opens the keyboard on the title field and gives that field focus.
        getSharedManager().getKeyboardController().showKeyboard(titleInputEditText, true);
        titleInputEditText.requestFocus();
    }

    /**
     * Field initializers run during construction, before internalOnCreateView, so this validator
     * already exists when bindViews attaches it. After each check it rebuilds the toolbar, and
     * skips that while no toolbar exists.
     */
    private final TextValidator textValidator = new TextValidator() {
        @Override
        public void validate(TextView textView, String text) {
            RoadBlockDialogFragment.this.validate();
            if (RoadBlockDialogFragment.this.getToolbar() != null) {
                RoadBlockDialogFragment.this.configureToolbar(RoadBlockDialogFragment.this.getToolbar());
            }
        }
    };

    private void validate() {
        RoadBlockDialogDelegate delegate = getDelegate();
        // A missing field or null text is validated as "".
        delegate.validateInput(titleInputEditText != null && titleInputEditText.getText() != null ? titleInputEditText.getText().toString() : "");
    }

    @Override
    public void updateError(String error) {
        if (titleInputLayout != null) {
            // Passing null clears the error, which also lets disallowConfirmation allow saving
            // again.
            titleInputLayout.setError(error);
        }
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        super.updateTheme(designManager);
        // Each view is checked on its own, because theming can arrive before bindViews has run.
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
    public String getScreenTag() {
        return "ROADBLOCK_DIALOG_SCREEN";
    }
}
