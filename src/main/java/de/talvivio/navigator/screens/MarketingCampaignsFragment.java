/*
 * Shows one marketing campaign: a WebView loads the campaign's page, and an extended floating
 * button offers the campaign's optional action. The button is colored from the design manager when
 * the view is inflated. The delegate pushes each campaign through updateContent, which reloads the
 * page, shows or hides the button, and rebuilds the toolbar. That toolbar gets one menu entry
 * reading next or close, depending on whether the delegate reports another campaign. A tap on the
 * button goes to onActionButtonClicked and a tap on the toolbar entry goes to onNextButtonClicked.
 * Toolbar auto-theming is refused, so this class themes the toolbar itself after building it.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.MarketingCampaignsDelegate;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.models.MarketingCampaign;

public class MarketingCampaignsFragment extends LBFragment<MarketingCampaignsDelegate> implements MarketingCampaignsScreen {


    /**
     * Both views are set in internalOnCreateView, and updateContent uses them without a null
     * check, so the view must be created first.
     */
    private WebView contentView;
    private ExtendedFloatingActionButton actionButton;

    public MarketingCampaignsFragment(MarketingCampaignsDelegate marketingCampaignsDelegate) {
        super(marketingCampaignsDelegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        View view =inflater.inflate(R.layout.fragment_marketing_campaigns, container, false);
        contentView = view.findViewById(R.id.marketing_campaigns_web_content);
        actionButton = view.findViewById(R.id.marketing_campaigns_action_button);

        actionButton.setOnClickListener(v -> getDelegate().onActionButtonClicked());
        // Background, icon and text take their colors from the secondary palette, and the
        // elevation reuses the very-small spacing value.
        actionButton.setBackgroundTintList(ColorStateList.valueOf(getDesignManager().getSecondaryMaterialColor()));
        actionButton.setIconTint(ColorStateList.valueOf(getDesignManager().getOnSecondaryMaterialColor()));
        actionButton.setTextColor(getDesignManager().getOnSecondaryMaterialColor());
        actionButton.setElevation(getDesignManager().getVerySmallSpace());

        return view;
    }

    @Override
    public void updateContent(MarketingCampaign marketingCampaign) {
        // A null url leaves the previously loaded page in place instead of clearing it.
        if(marketingCampaign.url != null) {
            contentView.loadUrl(marketingCampaign.url);
        }
        // Without an action the button is GONE, so it takes no layout space. With an action, the
        // text, icon and visibility are all set again, so a reused button does not keep the
        // previous campaign's label.
        if(marketingCampaign.action != null) {
            actionButton.setText(marketingCampaign.action.text);
            actionButton.setIconResource(marketingCampaign.action.icon());
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }

        // The toolbar is rebuilt on each update because its next/close label depends on the
        // delegate's nextExists. This step is skipped when no toolbar is attached.
        Toolbar toolbar = getToolbar();
        if(toolbar != null) {
            configureToolbar(toolbar);
        }
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        // Without a valid activity nothing happens, because the label strings are read through it.
        final Activity activity = this.getValidActivity();
        if(activity != null) {
            // Clearing first keeps repeated calls from stacking entries, so each call leaves one
            // item.
            if (toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }
            final String buttonTextId;
            if(getDelegate().nextExists()){
                buttonTextId = activity.getString(R.string.lb_string_marketing_campaigns_next);

            } else {
                buttonTextId = activity.getString(R.string.lb_string_marketing_campaigns_close);
            }

            // The title is emptied so the toolbar shows only the action entry.
            toolbar.setTitle("");

            final MenuItem buttonMenuItem;
            // The label gets an explicit span in the toolbar's foreground color, because
            // isToolbarAutoThemingAllowed returns false for this screen.
            if (toolbar.getMenu() != null) {
                // Put the String into a SpannableStringBuilder
                CharSequence sb = new SpannableStringBuilder()
                        .append(buttonTextId, new ForegroundColorSpan(getDesignManager().getOnToolbarColor()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buttonMenuItem = toolbar.getMenu().add(sb).setEnabled(true).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

                // Both the next and close labels route to onNextButtonClicked. Returning true
                // marks the click as handled.
                buttonMenuItem.setOnMenuItemClickListener(item -> {
                    getDelegate().onNextButtonClicked();
                    return true;
                });
            }

            getDesignManager().themeToolbar(toolbar, null);
            // Clearing the navigation listener leaves toolbar navigation taps with no handler on
            // this screen.
            toolbar.setNavigationOnClickListener(null);
        }
    }



    @Override
    public String getScreenTag() {
        return "MARKETING_CAMPAIGNS_SCREEN_TAG";
    }

    /**
     * Every dialog type is refused while this screen is shown.
     */
    @Override
    public boolean isDialogAllowed(String s) {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * Returns false. configureToolbar and updateTheme theme the toolbar explicitly instead.
     */
    @Override
    public boolean isToolbarAutoThemingAllowed() {
        return false;
    }


    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // Only the toolbar is re-themed, and only when one is attached.
        Toolbar toolbar = getToolbar();
        if(toolbar != null) {
            getDesignManager().themeToolbar(toolbar, null);
        }
    }
}
