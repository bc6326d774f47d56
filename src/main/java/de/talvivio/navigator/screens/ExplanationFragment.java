/*
 * Base screen for explanation pages. Subclasses supply the title, an optional subtitle, a markdown
 * body, an optional image, one or two button labels and the text beside the buttons, and this
 * class renders them. internalOnCreateView picks one of four layouts from three inputs:
 * orientation, whether an image exists and whether a secondary button text exists. It then wires
 * the clicks to the delegate and calls updateScreen. updateScreen fills the views and, through
 * applyCorrectConstraintSet, applies a cached ConstraintSet that switches the optional views on or
 * off. onConfigurationChanged reapplies the set for the new orientation on the existing layout,
 * and updateTheme sets the background colour and text sizes.
 */
package de.talvivio.navigator.screens;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.dataproviders.ExplanationDataProvider;
import de.talvivio.navigator.delegates.ExplanationDelegate;
import de.talvivio.navigator.managers.DesignManager;

import io.noties.markwon.Markwon;

/**
 * Subclasses fix the delegate type; the delegate receives all three click events wired in
 * internalOnCreateView.
 */
public abstract class ExplanationFragment<D extends ExplanationDelegate<? extends ExplanationScreen, ? extends ExplanationDataProvider>> extends LBFragment<D> implements ExplanationScreen {

    /**
     * Root of the inflated layout. It stays null until internalOnCreateView runs, which is why
     * applyCorrectConstraintSet and updateTheme check it first.
     */
    private ConstraintLayout layout;
    /**
     * There is one cached set per layout variant. The set matching the variant chosen at creation
     * is cloned from the live layout. The others are built lazily from their layout resources the
     * first time applyCorrectConstraintSet needs them, for example after a rotation.
     */
    private ConstraintSet portraitConstraintSet;
    private ConstraintSet landscapeConstraintSet;
    private ConstraintSet portraitTwoButtonsConstraintSet;
    private ConstraintSet landscapeTwoButtonsConstraintSet;
    private ConstraintSet landscapeNoImageTwoButtonsConstraintSet;
    private ConstraintSet landscapeNoImageConstraintSet;

    private TextView title;
    private TextView titleAboveTitle;
    private TextView text;
    private TextView textNextToButtons;
    private ImageView informationImage;
    private Button button;
    private Button secondaryButton;
    private CheckBox checkBoxNextToButton;
    /**
     * When true, the subtitle is drawn bold and large and the title plain and medium. When false,
     * the title is bold and large and the subtitle medium.
     */
    private boolean titleAndSubSwitched = false;
    private Markwon markwon;


    public ExplanationFragment(final D delegate) {
        super(delegate);
    }

    /**
     * Lets a subclass choose switched mode; the single-argument constructor leaves it false.
     */
    public ExplanationFragment(final D delegate, final boolean titleAndSubSwitched) {
        super(delegate);
        this.titleAndSubSwitched = titleAndSubSwitched;
    }

    @Override
    protected View internalOnCreateView(final LayoutInflater inflater, final ViewGroup container) {
        // getInformationImage and getSecondaryButtonText are queried here before any view exists,
        // and their answers fix which layout resource this view is inflated from.
        final int orientation = inflater.getContext().getResources().getConfiguration().orientation;
        final boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        final boolean noImage = getInformationImage() == null;

        // Example: a secondary text is present and the screen is in landscape with no image, which
        // gives fragment_explanation_no_image_two_buttons. Portrait with one button gives
        // fragment_explanation whether or not there is an image.
        int layoutResource = R.layout.fragment_explanation;
        if (getSecondaryButtonText() != null) {
            layoutResource = R.layout.fragment_explanation_two_buttons;
            if (landscape && noImage) {
                layoutResource = R.layout.fragment_explanation_no_image_two_buttons;
            }
        } else if (landscape && noImage) {
            layoutResource = R.layout.fragment_explanation_no_image;
        }

        View view = inflater.inflate(layoutResource, container, false);
        layout = view.findViewById(R.id.explanation_layout);
        titleAboveTitle = view.findViewById(R.id.explanation_title_above_title);
        title = view.findViewById(R.id.explanation_title);
        informationImage = view.findViewById(R.id.explanation_image);
        text = view.findViewById(R.id.explanation_text);
        textNextToButtons = view.findViewById(R.id.explanation_text_next_to_buttons);
        checkBoxNextToButton = view.findViewById(R.id.explanation_checkbox);
        button = view.findViewById(R.id.explanation_button);
        secondaryButton = view.findViewById(R.id.explanation_secondary_button);
        // All three clicks are forwarded to the delegate. The text-beside-buttons listener is
        // attached even when that text is not styled as clickable.
        button.setOnClickListener(v -> getDelegate().onButtonPressed());
        secondaryButton.setOnClickListener(v -> getDelegate().onSecondaryButtonPressed());
        textNextToButtons.setOnClickListener(v -> getDelegate().onTextNextToButtonPressed());

        // Seeds the constraint set for the current variant from the freshly inflated layout, using
        // the same decisions as the layout choice above. The first applyCorrectConstraintSet call
        // then reuses this set instead of cloning from the resource.
        if (landscape && noImage && (getSecondaryButtonText() != null)) {
            //for layout with no image and two buttons - and landscape
            landscapeNoImageTwoButtonsConstraintSet = new ConstraintSet();
            landscapeNoImageTwoButtonsConstraintSet.clone(layout);
        } else if (getSecondaryButtonText() != null && landscape) {
            //for generally landscape and two buttons
            landscapeTwoButtonsConstraintSet = new ConstraintSet();
            landscapeTwoButtonsConstraintSet.clone(layout);
        } else if (getSecondaryButtonText() != null) {
            //for generally portrait and two buttons
            portraitTwoButtonsConstraintSet = new ConstraintSet();
            portraitTwoButtonsConstraintSet.clone(layout);
        } else if (landscape && noImage) {
            //for landscape and no image and one button
            landscapeNoImageConstraintSet = new ConstraintSet();
            landscapeNoImageConstraintSet.clone(layout);
        } else if (landscape) {
            //for generally landscape
            landscapeConstraintSet = new ConstraintSet();
            landscapeConstraintSet.clone(layout);
        } else {
            //for generally portrait
            portraitConstraintSet = new ConstraintSet();
            portraitConstraintSet.clone(layout);
        }

        // Must exist before updateScreen runs, because the body text is rendered through it.
        markwon = Markwon.create(inflater.getContext());

        // Fills the views and applies the constraint set once, before the view is returned.
        updateScreen();

        return view;
    }

    abstract protected String getTitleAboveTitle();

    /**
     * True only for a non-null, non-empty subtitle. It decides the subtitle's visibility and, in
     * switched mode, whether the subtitle text is set at all.
     */
    private boolean showTitleAboveTitle() {
        return !(getTitleAboveTitle() == null || getTitleAboveTitle().isEmpty());
    }

    abstract protected String getTitle();

    @Nullable
    abstract protected String getMarkdownText();

    @Nullable
    abstract protected String getTextNextToButtons();

    abstract protected String getButtonText();

    /**
     * The default null means no image: landscape uses the no-image layouts, and portrait hides the
     * image view.
     */
    @Nullable
    protected Drawable getInformationImage() {
        return null;
    }

    /**
     * A non-null value switches the screen to the two-button layouts and variants.
     */
    @Nullable
    protected String getSecondaryButtonText() {
        return null;
    }

    /**
     * When true, the text beside the buttons is underlined. Only its styling changes here.
     */
    protected boolean isTextAboveButtonClickable() {
        return false;
    }

    /**
     * When true, the checkbox replaces the plain text beside the buttons and shows the same
     * string.
     */
    protected boolean isTextNextToButtonACheckbox() {
        //will be false by default if not overwritten
        return false;
    }

    @Override
    public boolean isCheckboxNextToButtonChecked() {
        // Returns false whenever the subclass does not use the checkbox, even if the hidden
        // checkbox is checked.
        return isTextNextToButtonACheckbox() && checkBoxNextToButton.isChecked();
    }

    @Override
    public void updateScreen() {
        // Reads orientation from the fragment's resources, so the fragment must be attached when
        // this is called.
        applyCorrectConstraintSet(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // In switched mode the subtitle is set only when non-empty, so an empty subtitle leaves
        // whatever text the view already had.
        if (titleAndSubSwitched) {
            if (showTitleAboveTitle()) {
                SpannableStringBuilder str = new SpannableStringBuilder().append(getTitleAboveTitle(), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleAboveTitle.setText(str);
            }
            title.setText(getTitle());

        } else {
            SpannableStringBuilder str = new SpannableStringBuilder().append(getTitle(), new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(str);
            titleAboveTitle.setText(getTitleAboveTitle());
        }
        informationImage.setImageDrawable(getInformationImage());
        // A null body is rendered as empty markdown. The progress bar decision in
        // applyCorrectConstraintSet uses the raw getter value, not this substitute.
        String markdownText = getMarkdownText();
        if (markdownText == null) {
            markdownText = "";
        }
        text.setText(markwon.toMarkdown(markdownText));

        SpannableStringBuilder aboveButtonText;
        String textNextToButtonsString = getTextNextToButtons();
        if (textNextToButtonsString == null) {
            textNextToButtonsString = "";
        }
        // The same string is always set. The flag only decides whether an underline span covers
        // its whole length.
        if (isTextAboveButtonClickable()) {
            aboveButtonText = new SpannableStringBuilder().append(textNextToButtonsString, new UnderlineSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            aboveButtonText = new SpannableStringBuilder().append(textNextToButtonsString);
        }
        textNextToButtons.setText(aboveButtonText);
        // The checkbox receives the same string; the constraint set shows exactly one of the two
        // views.
        checkBoxNextToButton.setText(getTextNextToButtons());
        button.setText(getButtonText());
        secondaryButton.setText(getSecondaryButtonText());
    }

    /**
     * Chooses the cached set by secondary button text, then orientation, then image. Example: no
     * secondary text, landscape and an image give landscapeConstraintSet, cloned from
     * fragment_explanation. Every branch uses the same visibility rules: the checkbox and the text
     * beside the buttons exclude each other, the subtitle follows showTitleAboveTitle, and the
     * progress bar is visible while the markdown text is null or empty.
     */
    private void applyCorrectConstraintSet(boolean landscape) {
        // Does nothing before the view has been created.
        if (layout != null) {
            if (getSecondaryButtonText() == null) {
                if (landscape) {
                    if (getInformationImage() != null) {
                        if (landscapeConstraintSet == null) {
                            landscapeConstraintSet = new ConstraintSet();
                            // Cloned from the layout resource only the first time this variant is
                            // needed. Later calls only update visibilities on the cached set.
                            landscapeConstraintSet.clone(getContext(), R.layout.fragment_explanation);
                        }

                        landscapeConstraintSet.setVisibility(R.id.explanation_checkbox, isTextNextToButtonACheckbox() ? View.VISIBLE : View.GONE);
                        landscapeConstraintSet.setVisibility(R.id.explanation_text_next_to_buttons, isTextNextToButtonACheckbox() ? View.GONE : View.VISIBLE);
                        landscapeConstraintSet.setVisibility(R.id.explanation_title_above_title, showTitleAboveTitle() ? View.VISIBLE : View.GONE);
                        // A non-empty body hides the progress bar; a null or empty body shows it.
                        landscapeConstraintSet.setVisibility(R.id.explanation_progressbar, getMarkdownText() != null && !getMarkdownText().isEmpty() ? View.GONE : View.VISIBLE);

                        // Writes the set's constraints and visibilities onto the children of the
                        // existing layout.
                        landscapeConstraintSet.applyTo(layout);
                    } else {
                        if (landscapeNoImageConstraintSet == null) {
                            landscapeNoImageConstraintSet = new ConstraintSet();
                            landscapeNoImageConstraintSet.clone(getContext(), R.layout.fragment_explanation_no_image);
                        }
                        landscapeNoImageConstraintSet.setVisibility(R.id.explanation_checkbox, isTextNextToButtonACheckbox() ? View.VISIBLE : View.GONE);
                        landscapeNoImageConstraintSet.setVisibility(R.id.explanation_text_next_to_buttons, isTextNextToButtonACheckbox() ? View.GONE : View.VISIBLE);
                        landscapeNoImageConstraintSet.setVisibility(R.id.explanation_title_above_title, showTitleAboveTitle() ? View.VISIBLE : View.GONE);
                        landscapeNoImageConstraintSet.setVisibility(R.id.explanation_progressbar, getMarkdownText() != null && !getMarkdownText().isEmpty() ? View.GONE : View.VISIBLE);

                        landscapeNoImageConstraintSet.applyTo(layout);
                    }
                } else {
                    if (portraitConstraintSet == null) {
                        portraitConstraintSet = new ConstraintSet();
                        portraitConstraintSet.clone(getContext(), R.layout.fragment_explanation);
                    }

                    // Portrait branches also toggle the image view, because the portrait layouts
                    // keep it when there is no image. Landscape uses the separate no-image layouts
                    // instead.
                    portraitConstraintSet.setVisibility(R.id.explanation_image, getInformationImage() != null ? View.VISIBLE : View.GONE);
                    portraitConstraintSet.setVisibility(R.id.explanation_checkbox, isTextNextToButtonACheckbox() ? View.VISIBLE : View.GONE);
                    portraitConstraintSet.setVisibility(R.id.explanation_text_next_to_buttons, isTextNextToButtonACheckbox() ? View.GONE : View.VISIBLE);
                    portraitConstraintSet.setVisibility(R.id.explanation_title_above_title, showTitleAboveTitle() ? View.VISIBLE : View.GONE);
                    portraitConstraintSet.setVisibility(R.id.explanation_progressbar, getMarkdownText() != null && !getMarkdownText().isEmpty() ? View.GONE : View.VISIBLE);

                    portraitConstraintSet.applyTo(layout);
                }
            } else {
                if (landscape) {
                    if (getInformationImage() != null) {
                        if (landscapeTwoButtonsConstraintSet == null) {
                            landscapeTwoButtonsConstraintSet = new ConstraintSet();
                            landscapeTwoButtonsConstraintSet.clone(getContext(), R.layout.fragment_explanation_two_buttons);
                        }

                        landscapeTwoButtonsConstraintSet.setVisibility(R.id.explanation_checkbox, isTextNextToButtonACheckbox() ? View.VISIBLE : View.GONE);
                        landscapeTwoButtonsConstraintSet.setVisibility(R.id.explanation_text_next_to_buttons, isTextNextToButtonACheckbox() ? View.GONE : View.VISIBLE);
                        landscapeTwoButtonsConstraintSet.setVisibility(R.id.explanation_title_above_title, showTitleAboveTitle() ? View.VISIBLE : View.GONE);
                        landscapeTwoButtonsConstraintSet.setVisibility(R.id.explanation_progressbar, getMarkdownText() != null && !getMarkdownText().isEmpty() ? View.GONE : View.VISIBLE);

                        landscapeTwoButtonsConstraintSet.applyTo(layout);

                    } else {
                        // The landscape two-button case without an image has its own resource,
                        // matching the layout chosen at creation for this case.
                        if (landscapeNoImageTwoButtonsConstraintSet == null) {
                            landscapeNoImageTwoButtonsConstraintSet = new ConstraintSet();
                            landscapeNoImageTwoButtonsConstraintSet.clone(getContext(), R.layout.fragment_explanation_no_image_two_buttons);
                        }

                        landscapeNoImageTwoButtonsConstraintSet.setVisibility(R.id.explanation_checkbox, isTextNextToButtonACheckbox() ? View.VISIBLE : View.GONE);
                        landscapeNoImageTwoButtonsConstraintSet.setVisibility(R.id.explanation_text_next_to_buttons, isTextNextToButtonACheckbox() ? View.GONE : View.VISIBLE);
                        landscapeNoImageTwoButtonsConstraintSet.setVisibility(R.id.explanation_title_above_title, showTitleAboveTitle() ? View.VISIBLE : View.GONE);
                        landscapeNoImageTwoButtonsConstraintSet.setVisibility(R.id.explanation_progressbar, getMarkdownText() != null && !getMarkdownText().isEmpty() ? View.GONE : View.VISIBLE);

                        landscapeNoImageTwoButtonsConstraintSet.applyTo(layout);

                    }
                } else {
                    // Portrait two-button sets ignore the image when choosing the resource and
                    // only hide the image view.
                    if (portraitTwoButtonsConstraintSet == null) {
                        portraitTwoButtonsConstraintSet = new ConstraintSet();
                        portraitTwoButtonsConstraintSet.clone(getContext(), R.layout.fragment_explanation_two_buttons);
                    }

                    portraitTwoButtonsConstraintSet.setVisibility(R.id.explanation_image, getInformationImage() != null ? View.VISIBLE : View.GONE);
                    portraitTwoButtonsConstraintSet.setVisibility(R.id.explanation_checkbox, isTextNextToButtonACheckbox() ? View.VISIBLE : View.GONE);
                    portraitTwoButtonsConstraintSet.setVisibility(R.id.explanation_text_next_to_buttons, isTextNextToButtonACheckbox() ? View.GONE : View.VISIBLE);
                    portraitTwoButtonsConstraintSet.setVisibility(R.id.explanation_title_above_title, showTitleAboveTitle() ? View.VISIBLE : View.GONE);
                    portraitTwoButtonsConstraintSet.setVisibility(R.id.explanation_progressbar, getMarkdownText() != null && !getMarkdownText().isEmpty() ? View.GONE : View.VISIBLE);

                    portraitTwoButtonsConstraintSet.applyTo(layout);
                }
            }

        }
    }

    /**
     * Only the constraints and visibilities are reapplied; the texts set by updateScreen stay as
     * they were.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        //happens on rotation
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyCorrectConstraintSet(landscape);
    }

    /**
     * Each view is null-checked, so a call before the view exists changes only the views that are
     * present.
     */
    @Override
    public void updateTheme(final DesignManager<?> designManager) {
        if (layout != null) {
            layout.setBackgroundColor(designManager.getBackgroundColor());
        }
        // Sizes follow titleAndSubSwitched, so the bold line is always the large one.
        if (titleAndSubSwitched) {
            if (titleAboveTitle != null) {
                titleAboveTitle.setTextSize(designManager.getTextSizeLarge());
            }
            if (title != null) {
                title.setTextSize(designManager.getTextSizeMedium());
            }
        } else {
            if (titleAboveTitle != null) {
                titleAboveTitle.setTextSize(designManager.getTextSizeMedium());
            }
            if (title != null) {
                title.setTextSize(designManager.getTextSizeLarge());
            }
        }
        // The body, the text beside the buttons and the checkbox share the medium size. Both
        // buttons use the small size.
        if (text != null) {
            text.setTextSize(designManager.getTextSizeMedium());
        }
        if (textNextToButtons != null) {
            textNextToButtons.setTextSize(designManager.getTextSizeMedium());
        }
        if (checkBoxNextToButton != null) {
            checkBoxNextToButton.setTextSize(designManager.getTextSizeMedium());
        }
        if (button != null) {
            button.setTextSize(designManager.getTextSizeSmall());
        }
        if (secondaryButton != null) {
            secondaryButton.setTextSize(designManager.getTextSizeSmall());
        }
    }

    /**
     * Left empty; texts come from the subclass getters on each updateScreen.
     */
    @Override
    public void updateLanguage(final String language) {

    }

    /**
     * Explanation screens report no toolbar.
     */
    @Override
    public boolean isToolbarVisible() {
        return false;
    }


}
