/*
 * Holds the state of the pre-refresh-password screen for an activity scope: whether a
 * forgot-password step is awaited, a remembered view height and the user name.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public class PreRefreshPasswordDataProvider extends LBDataProvider
{
    private boolean waitingForForgotPassword = false;

    /**
     * 0 until set; nothing here checks that the value is positive.
     */
    private int originalViewHeight = 0;

    /**
     * Starts as an empty string rather than null, but the setter does accept null.
     */
    private String userName = "";

    @Inject
    public PreRefreshPasswordDataProvider()
    {

    }

    public boolean isWaitingForForgotPassword()
    {
        return waitingForForgotPassword;
    }

    public void setWaitingForForgotPassword(boolean waitingForForgotPassword)
    {
        this.waitingForForgotPassword = waitingForForgotPassword;
    }

    public int getOriginalViewHeight()
    {
        return originalViewHeight;
    }

    public void setOriginalViewHeight(int originalViewHeight)
    {
        this.originalViewHeight = originalViewHeight;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }
}
