/*
 * Supplies the texts for an explanation screen about security: a title, a Markdown body, a button
 * label and a checkbox label, with no text above the title. ExplanationFragment reads them through
 * these overridden getters. The screen is tagged SECURITY_HINTS and rejects every dialog tag
 * passed to isDialogAllowed.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.R;
import de.talvivio.navigator.delegates.SecurityHintsDelegate;

import javax.inject.Inject;

public class SecurityHintFragment
        extends ExplanationFragment<SecurityHintsDelegate>
        implements SecurityHintScreen
{

    @Inject
    public SecurityHintFragment(SecurityHintsDelegate delegate)
    {
        super(delegate);
    }

    @Override
    protected String getTitle()
    {
        return this.getString(R.string.lb_string_start_hint_security_title);
    }

    @Override
    protected String getMarkdownText()
    {
        // The body joins the security message and a responsibility section under a level-four
        // Markdown heading. Each newline in the responsibility message becomes two spaces plus a
        // newline, which Markdown renders as a hard line break, so its lines are not merged into
        // one paragraph.
        return this.getString(R.string.lb_string_start_hint_security_message)
                + "\n\n#### "
                + this.getString(R.string.lb_string_start_hint_responsibility_title)
                + "\n"
                + this.getString(R.string.lb_string_start_hint_responsibility_message).replace("\n", "  \n");
    }

    @Override
    protected String getButtonText()
    {
        return this.getString(R.string.lb_string_not_showing_check);
    }

    @Override
    protected boolean isTextNextToButtonACheckbox()
    {
        return true;
    }

    @Override
    protected String getTextNextToButtons()
    {
        return this.getString(R.string.lb_string_not_showing_again);
    }

    @Override
    protected String getTitleAboveTitle()
    {
        return null;
    }

    @Override
    public String getScreenTag()
    {
        return "SECURITY_HINTS";
    }

    @Override
    public boolean isDialogAllowed(String screenTag)
    {
        return false;
    }

}
