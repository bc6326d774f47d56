/*
 * Base class for dialog-style fragment screens. It builds a toolbar with a close icon and one
 * always-shown confirm action, themes the text inputs, and moves side guidelines when the
 * orientation changes. Subclasses supply the title, the confirm text, whether confirmation is
 * blocked, and the cancel and confirm handlers. They also fill the two input lists and set
 * mainLayout so that updateTheme and onConfigurationChanged can reach those views. updateTheme
 * re-runs configureToolbar, so it also refreshes the confirm action's enabled state.
 */
package de.talvivio.navigator.base;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment<D extends LBDelegate<?,?>> extends LBFragment<D> {

    /**
     * Filled by subclasses. Each updateTheme call recolors every entry, so inputs added after a
     * call keep their old colors until the next one.
     */
    protected List<TextInputLayout> textInputLayouts = new ArrayList<>();
    protected List<TextInputEditText> textInputEditTexts = new ArrayList<>();
    /**
     * Root whose guidelines onConfigurationChanged repositions; while it is null, orientation
     * changes leave the layout untouched.
     */
    protected ConstraintLayout mainLayout;

    public BaseDialogFragment(D delegate) {
        super(delegate);
    }

    @Override
    public boolean isAddToScreenHistory() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public boolean isToolbarAutoThemingAllowed() {
        return false;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        Activity activity = getValidActivity();
        if(activity == null) { return; }
        // Clearing first keeps repeated calls, such as those from updateTheme, from stacking a
        // second confirm item.
        if(toolbar.getMenu() != null) { toolbar.getMenu().clear(); }
        toolbar.setTitle(activity.getString(getDialogTitle()));

        int color = getDesignManager().getOnToolbarColor();
        boolean menuEnabled = true;
        // With an opaque color such as 0xFFFFFFFF, the subtraction yields 0x7FFFFFFF.
        if(disallowConfirmation()) {
            // flips the top alpha bit, so the disabled action is drawn semi-transparent
            color = color -(Integer.MIN_VALUE);
            menuEnabled = false;
        }
        if(toolbar.getMenu() != null) {
            // The color is carried by a span on the item's text, so the disabled look depends only
            // on the changed alpha.
            MenuItem item = toolbar.getMenu().add(
                    new SpannableStringBuilder()
                            .append(activity.getString(getConfirmationText()),
                                    new ForegroundColorSpan(color),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
            item.setEnabled(menuEnabled)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    .setOnMenuItemClickListener(item1 -> {
                        // Checked again at click time because the flag can change after the menu
                        // was built.
                        if(!disallowConfirmation()) {
                            onConfirmation();
                        }
                        return true;
                    });
        }
        // Hands the close drawable to the design manager's toolbar theming; clicks on the
        // navigation button then go to onCancel.
        getDesignManager().themeToolbar(toolbar, Integer.valueOf(R.drawable.lb_vector_close));
        toolbar.setNavigationOnClickListener(getNavigationClickListener());
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return v -> BaseDialogFragment.this.onCancel();
    }

    /**
     * Either guide id may be overridden to return null, which skips that guideline in
     * onConfigurationChanged.
     */
    protected Integer getLeftGuideId() {
        return R.id.left_guide;
    }

    protected Integer getRightGuideId() {
        return R.id.right_guide;
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if(designManager == null) { return; }
        // configureToolbar takes its colors from getDesignManager(), not from the manager passed
        // in here.
        if(getToolbar() != null) { configureToolbar(getToolbar()); }

        for(TextInputLayout input : textInputLayouts) {
            input.setBackgroundColor(designManager.getBackgroundColor());
            input.setBoxStrokeColor(designManager.getOnBackgroundColor());
            input.setHintTextColor(ColorStateList.valueOf(designManager.getOnBackgroundAlternateColor()));
            input.setDefaultHintTextColor(ColorStateList.valueOf(designManager.getOnBackgroundAlternateColor()));
            input.setErrorIconTintList(ColorStateList.valueOf(getDesignManager().getLightWarningMaterialColor()));
            input.setErrorTextColor(ColorStateList.valueOf(getDesignManager().getLightWarningMaterialColor()));
        }

        for(TextInputEditText text : textInputEditTexts) {
            text.setTextColor(designManager.getOnBackgroundColor());
            text.setBackgroundColor(designManager.getBackgroundColor());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidDesignManager designManager = getDesignManager();
        if(mainLayout != null && designManager != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning keeps every existing constraint, so only the guidelines set below change.
            constraintSet.clone(mainLayout);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (getLeftGuideId() != null) {
                    // In portrait both guides sit a fixed large-space inset from the edges. In
                    // other orientations they sit at 20% and 80% of the width, leaving the middle
                    // 60% for content.
                    constraintSet.setGuidelineBegin(getLeftGuideId(), designManager.getLargeSpace());
                }
                if (getRightGuideId() != null) {
                    constraintSet.setGuidelineEnd(getRightGuideId(), designManager.getLargeSpace());
                }
            } else {
                if (getLeftGuideId() != null) {
                    constraintSet.setGuidelinePercent(getLeftGuideId(), 0.2f);
                }
                if (getRightGuideId() != null) {
                    constraintSet.setGuidelinePercent(getRightGuideId(), 0.8f);
                }
            }
            mainLayout.setConstraintSet(constraintSet);
        }
    }

    protected abstract void onCancel();
    protected abstract void onConfirmation();
    protected abstract int getDialogTitle();
    protected abstract int getConfirmationText();
    /**
     * Read both when the confirm item is built and on each click of it.
     */
    protected abstract boolean disallowConfirmation();
}
